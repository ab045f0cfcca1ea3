/*
 * Answers the admin calls of one RunningServer. MBean calls pass straight to that server's
 * MBeanServer, and createService instantiates a class by name, registers it through the server so
 * lookups see it, then sets each given attribute. The offline configuration calls open a new
 * OfflineConfig or properties file on every call, so nothing is cached between calls, and an
 * unknown server name gives IllegalArgumentException from serverDir. The file calls read this
 * machine's file system and ignore their server argument. The server calls go through
 * ServerManagement's registry: createServer writes only SERVER-INF/jndi.properties, with a port
 * one above the highest named by any registered server (so at least 2901), and deleteServer makes
 * RunningServer forget the folder before it may delete it.
 */
package solberel.kernel.agents;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.management.Attribute;
import javax.management.AttributeList;
import javax.management.MBeanInfo;
import javax.management.ObjectName;
import javax.management.QueryExp;

import solberel.kernel.JRun;
import solberel.kernel.OfflineConfig;
import solberel.kernel.RunningServer;
import solberel.server.ServerManagement;
import solberel.server.metadata.ServerMetaData;

/**
 * Stand-in (stubs/) of a running server's admin service: MBean calls go to
 * its server's MBeanServer; the offline configuration, the files and the
 * servers are those of the home on this machine.
 */
public class JRunAdminService implements JRunAdminServiceMBean {

    private static final String PROVIDER_URL = "java.naming.provider.url";

    private RunningServer server;

    public JRunAdminService(RunningServer server) {
        this.server = server;
    }

    public String getName() {
        return "JRunAdminService";
    }

    // MBeans of this server

    public boolean isRegistered(ObjectName name) {
        return server.getMBeanServer().isRegistered(name);
    }

    public Object invoke(ObjectName name, String operation, Object[] params,
                         String[] signature) throws Exception {
        return server.getMBeanServer().invoke(name, operation, params, signature);
    }

    public Object getAttribute(ObjectName name, String attribute) throws Exception {
        return server.getMBeanServer().getAttribute(name, attribute);
    }

    public void setAttribute(ObjectName name, Attribute attribute) throws Exception {
        server.getMBeanServer().setAttribute(name, attribute);
    }

    public AttributeList getAttributes(ObjectName name, String[] attributes) throws Exception {
        return server.getMBeanServer().getAttributes(name, attributes);
    }

    public MBeanInfo getMBeanInfo(ObjectName name) throws Exception {
        return server.getMBeanServer().getMBeanInfo(name);
    }

    public Set queryMBeans(ObjectName name, QueryExp query) {
        return server.getMBeanServer().queryMBeans(name, query);
    }

    /**
     * Makes an instance of the class (an MBean with a no-argument
     * constructor), registers it at parent:service=name and sets the
     * attributes.
     */
    public void createService(String parent, String classname, String name, Map attributes)
        throws Exception {
        Object service = Class.forName(classname, true, getClass().getClassLoader())
            .newInstance();
        server.register(new ObjectName(parent, "service", name), service);
        if (attributes != null) {
            for (Iterator it = attributes.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry entry = (Map.Entry)it.next();
                server.getMBeanServer().setAttribute(new ObjectName(parent, "service", name),
                    new Attribute((String)entry.getKey(), entry.getValue()));
            }
        }
    }

    // Offline configuration

    public List getOfflineServices(String server, String servicePath, String classname,
                                   boolean recurseServices) throws IOException {
        return config(server).getServices(servicePath, classname, recurseServices);
    }

    public String getOfflineServiceProperty(String server, String servicePath,
                                            String property) throws IOException {
        return config(server).getValue(servicePath, property);
    }

    public void setOfflineServiceProperty(String server, String servicePath, String property,
                                          String value) throws IOException {
        config(server).setValue(servicePath, property, value);
    }

    public List getOfflineServicePropertyValues(String server, String servicePath,
                                                String property) throws IOException {
        return config(server).getValues(servicePath, property);
    }

    public void addOfflineServicePropertyValue(String server, String servicePath,
                                               String property, String value) throws IOException {
        config(server).addValue(servicePath, property, value);
    }

    public void removeOfflineServicePropertyValue(String server, String servicePath,
                                                  String property, String value) throws IOException {
        config(server).removeValues(servicePath, property, value);
    }

    public void removeAllOfflineServicePropertyValues(String server, String servicePath,
                                                      String property) throws IOException {
        config(server).removeValues(servicePath, property, null);
    }

    public String getOfflineJNDIProperty(String server, String property) throws IOException {
        return ServerManagement.load(jndiFile(server)).getProperty(property);
    }

    public void setOfflineJNDIProperty(String server, String property, String value)
        throws IOException {
        File file = jndiFile(server);
        Properties props = ServerManagement.load(file);
        props.setProperty(property, value);
        store(props, file);
    }

    public String getJVMConfigProperty(String property) throws IOException {
        return ServerManagement.load(jvmFile()).getProperty(property);
    }

    public void setJVMConfigProperty(String property, String value) throws IOException {
        Properties props = ServerManagement.load(jvmFile());
        props.setProperty(property, value);
        store(props, jvmFile());
    }

    // Files of this machine

    public String[] listRoots() {
        File[] roots = File.listRoots();
        String[] paths = new String[roots.length];
        for (int i = 0; i < roots.length; i++) {
            paths[i] = roots[i].getPath();
        }
        return paths;
    }

    public String getFileName(String server, String path) {
        String name = new File(path).getName();
        return (name.length() == 0) ? path : name;
    }

    public boolean isDirectory(String server, String path) {
        return new File(path).isDirectory();
    }

    public String getParentFile(String server, String path) {
        return new File(path).getParent();
    }

    public String[] listFiles(String server, String path) {
        File[] files = new File(path).listFiles();
        if (files == null) {
            return null;
        }
        String[] paths = new String[files.length];
        for (int i = 0; i < files.length; i++) {
            paths[i] = files[i].getAbsolutePath();
        }
        return paths;
    }

    /**
     * The files below the path that their own write bit marks read-only
     * (this machine runs as root, for whom every file is writable).
     */
    public String[] listReadOnlyFiles(String server, String path) throws IOException {
        File dir = new File(path);
        if (!dir.exists()) {
            throw new FileNotFoundException(path);
        }
        List readOnly = new ArrayList();
        collectReadOnly(dir, readOnly);
        return (String[])readOnly.toArray(new String[0]);
    }

    private static void collectReadOnly(File file, List readOnly) throws IOException {
        File[] children = file.listFiles();
        if (children != null) {
            for (int i = 0; i < children.length; i++) {
                collectReadOnly(children[i], readOnly);
            }
        } else if (!Files.getPosixFilePermissions(file.toPath())
                   .contains(PosixFilePermission.OWNER_WRITE)) {
            readOnly.add(file.getPath());
        }
    }

    public boolean pathExists(String server, String path) {
        return new File(path).exists();
    }

    // Servers of this machine

    public String getServerPath(String server) {
        return ServerManagement.getServerRootDirectory(server);
    }

    public boolean serverStatus(String server, Boolean refresh) throws IOException {
        ServerMetaData meta = ServerManagement.refreshServersMetaData().getServer(server);
        return meta != null && meta.isRunning();
    }

    public List listServers() throws IOException {
        List names = new ArrayList();
        Iterator it = ServerManagement.refreshServersMetaData().getServers();
        while (it.hasNext()) {
            names.add(((ServerMetaData)it.next()).getName());
        }
        return names;
    }

    /** Registers an existing server folder under the name; the server does not run. */
    public void addServer(String name, String directory) throws IOException {
        checkNewServer(name);
        if (!new File(directory).isDirectory()) {
            throw new FileNotFoundException(directory);
        }
        ServerManagement.updateRegistry(name, new File(directory).getAbsolutePath());
    }

    /**
     * Makes a new server folder from the stand-in template, a
     * SERVER-INF/jndi.properties naming a port that no other server names,
     * and registers it; the template archive is not read.
     */
    public void createServer(String name, String directory, String template)
        throws IOException {
        checkNewServer(name);
        File dir = new File(directory).getAbsoluteFile();
        File serverInf = new File(dir, "SERVER-INF");
        if (!serverInf.isDirectory() && !serverInf.mkdirs()) {
            throw new IOException(serverInf.getPath());
        }
        int port = 2900;
        Iterator it = ServerManagement.refreshServersMetaData().getServers();
        while (it.hasNext()) {
            port = Math.max(port, RunningServer.port(((ServerMetaData)it.next()).getDirectory()));
        }
        Properties jndi = new Properties();
        jndi.setProperty(PROVIDER_URL, "localhost:" + (port + 1));
        store(jndi, new File(serverInf, "jndi.properties"));
        ServerManagement.updateRegistry(name, dir.getPath());
    }

    public void deleteServer(String name, boolean removeDirectory) throws IOException {
        String path = ServerManagement.getServerRootDirectory(name);
        if (path == null) {
            throw new IllegalArgumentException("No such server: " + name);
        }
        ServerManagement.updateRegistry(name, null);
        RunningServer.forget(new File(path));
        if (removeDirectory) {
            removeDir(new File(path));
        }
    }

    private static void removeDir(File file) throws IOException {
        File[] children = file.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            removeDir(children[i]);
        }
        if (file.exists() && !file.delete()) {
            throw new IOException("Cannot delete " + file);
        }
    }

    private static void checkNewServer(String name) throws IOException {
        if (ServerManagement.refreshServersMetaData().getServer(name) != null) {
            throw new IllegalArgumentException("The server exists already: " + name);
        }
    }

    private static File serverDir(String server) {
        String path = ServerManagement.getServerRootDirectory(server);
        if (path == null) {
            throw new IllegalArgumentException("No such server: " + server);
        }
        return new File(path);
    }

    private static OfflineConfig config(String server) throws IOException {
        return new OfflineConfig(serverDir(server));
    }

    private static File jndiFile(String server) {
        return new File(serverDir(server), "SERVER-INF/jndi.properties");
    }

    private static File jvmFile() {
        return new File(JRun.getRootLibDirectory(), "jvm.config");
    }

    private static void store(Properties props, File file) throws IOException {
        OutputStream out = new FileOutputStream(file);
        try {
            props.store(out, null);
        } finally {
            out.close();
        }
    }
}
