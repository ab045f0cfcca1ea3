package solberel.kernel;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Stand-in (stubs/): the offline configuration of a server's services, kept
 * in SERVER-INF/services.cfg, a line an entry. <code>path=classname</code>
 * declares a service (a dot-separated path such as JRunServer.WebService);
 * <code>path/property=value</code> is a value of its property, and a
 * multi-valued property has a line for each value.
 */
public class OfflineConfig {

    private File file;
    /** String[] {key, value}, in the file's order */
    private List entries = new ArrayList();

    public OfflineConfig(File serverDirectory) throws IOException {
        file = new File(serverDirectory, "SERVER-INF/services.cfg");
        if (file.exists()) {
            BufferedReader in = new BufferedReader(new FileReader(file));
            try {
                for (String line = in.readLine(); line != null; line = in.readLine()) {
                    int eq = line.indexOf('=');
                    if (eq > 0 && !line.startsWith("#")) {
                        entries.add(new String[] {line.substring(0, eq), line.substring(eq + 1)});
                    }
                }
            } finally {
                in.close();
            }
        }
    }

    public List getValues(String path, String property) {
        String key = key(path, property);
        List values = new ArrayList();
        for (Iterator it = entries.iterator(); it.hasNext(); ) {
            String[] entry = (String[])it.next();
            if (entry[0].equals(key)) {
                values.add(entry[1]);
            }
        }
        return values;
    }

    /** The first value, or null */
    public String getValue(String path, String property) {
        List values = getValues(path, property);
        return values.isEmpty() ? null : (String)values.get(0);
    }

    public void setValue(String path, String property, String value) throws IOException {
        removeValues(path, property, null);
        addValue(path, property, value);
    }

    public void addValue(String path, String property, String value) throws IOException {
        entries.add(new String[] {key(path, property), value});
        save();
    }

    /** Removes the property's values equal to value, or all of them when value is null */
    public void removeValues(String path, String property, String value) throws IOException {
        String key = key(path, property);
        for (Iterator it = entries.iterator(); it.hasNext(); ) {
            String[] entry = (String[])it.next();
            if (entry[0].equals(key) && (value == null || entry[1].equals(value))) {
                it.remove();
            }
        }
        save();
    }

    /** The names of the service's properties */
    public List getProperties(String path) {
        String prefix = normalize(path) + "/";
        List names = new ArrayList();
        for (Iterator it = entries.iterator(); it.hasNext(); ) {
            String[] entry = (String[])it.next();
            String name = entry[0].startsWith(prefix) ? entry[0].substring(prefix.length()) : null;
            if (name != null && !names.contains(name)) {
                names.add(name);
            }
        }
        return names;
    }

    /**
     * The paths of the services under the path (its children, or all below it
     * when recursing), of that class when classname is not null.
     */
    public List getServices(String path, String classname, boolean recurse) {
        String prefix = normalize(path) + ".";
        List paths = new ArrayList();
        for (Iterator it = entries.iterator(); it.hasNext(); ) {
            String[] entry = (String[])it.next();
            String service = entry[0];
            if (service.indexOf('/') < 0 && service.startsWith(prefix)
                && (recurse || service.indexOf('.', prefix.length()) < 0)
                && (classname == null || classname.equals(entry[1]))) {
                paths.add(service);
            }
        }
        return paths;
    }

    private void save() throws IOException {
        PrintWriter out = new PrintWriter(new FileWriter(file));
        try {
            for (Iterator it = entries.iterator(); it.hasNext(); ) {
                String[] entry = (String[])it.next();
                out.println(entry[0] + "=" + entry[1]);
            }
        } finally {
            out.close();
        }
    }

    private static String key(String path, String property) {
        return normalize(path) + "/" + property;
    }

    /** "JRunServer.WebService." names the same service as "JRunServer.WebService" */
    private static String normalize(String path) {
        return path.endsWith(".") ? path.substring(0, path.length() - 1) : path;
    }
}
