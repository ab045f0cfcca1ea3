package solberel.server;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

import solberel.kernel.JRun;
import solberel.server.metadata.ServerMetaData;
import solberel.server.metadata.ServersMetaData;

/**
 * Stand-in (stubs/) of the application server's registry of servers:
 * lib/servers.properties in the home, one line a server,
 * <code>name=folder</code> (relative to the home or absolute), with
 * <code>,running</code> after the folder when the server runs.
 */
public class ServerManagement {

    private static final String RUNNING = ",running";

    private static File cachedFile;
    private static long cachedStamp;
    private static ServersMetaData cached;

    public static File getRegistryFile() {
        return new File(JRun.getRootLibDirectory(), "servers.properties");
    }

    /**
     * Reads the registry again only when its file changed, and otherwise
     * hands back the same objects.
     */
    public static synchronized ServersMetaData refreshServersMetaData() throws IOException {
        File file = getRegistryFile();
        if (cached != null && file.equals(cachedFile) && file.lastModified() == cachedStamp) {
            return cached;
        }
        long stamp = file.lastModified();
        Properties registry = load(file);
        Map servers = new TreeMap();
        for (Iterator it = registry.keySet().iterator(); it.hasNext(); ) {
            String name = (String)it.next();
            String value = registry.getProperty(name);
            boolean running = value.endsWith(RUNNING);
            if (running) {
                value = value.substring(0, value.length() - RUNNING.length());
            }
            File dir = new File(value);
            if (!dir.isAbsolute()) {
                dir = new File(JRun.getRootDirectory(), value);
            }
            dir = dir.getAbsoluteFile();
            // an unchanged entry keeps its object
            ServerMetaData old = (cached == null) ? null : cached.getServer(name);
            if (old == null || !old.getDirectory().equals(dir) || old.isRunning() != running) {
                old = new ServerMetaData(name, dir, running);
            }
            servers.put(name, old);
        }
        cached = new ServersMetaData(servers);
        cachedFile = file;
        cachedStamp = stamp;
        return cached;
    }

    /** The server's folder, or null when the registry has no such server */
    public static String getServerRootDirectory(String name) {
        try {
            ServerMetaData server = refreshServersMetaData().getServer(name);
            return (server == null) ? null : server.getDirectory().getPath();
        } catch (IOException ex) {
            throw new IllegalStateException(ex.getMessage());
        }
    }

    /** Adds (dir not null) or removes (dir null) a server; a new server does not run. */
    public static synchronized void updateRegistry(String name, String dir) throws IOException {
        File file = getRegistryFile();
        Properties registry = load(file);
        if (dir == null) {
            registry.remove(name);
        } else {
            registry.setProperty(name, dir);
        }
        OutputStream out = new FileOutputStream(file);
        try {
            registry.store(out, "name=folder, with ,running when the server runs");
        } finally {
            out.close();
        }
        cachedStamp = -1;
    }

    public static Properties load(File file) throws IOException {
        Properties props = new Properties();
        if (file.exists()) {
            InputStream in = new FileInputStream(file);
            try {
                props.load(in);
            } finally {
                in.close();
            }
        }
        return props;
    }
}
