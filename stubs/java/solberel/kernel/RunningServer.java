package solberel.kernel;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.ObjectName;

import solberel.kernel.agents.JRunAdminService;
import solberel.server.ServerManagement;
import solberel.server.metadata.ServerMetaData;

/**
 * Stand-in (stubs/): a running server of the home. The registry says which
 * servers run; each one lives in this JVM with its own MBeanServer holding
 * DefaultDomain:service=JRunServer, JRunAdminService, DeployerService and
 * ResourceDeployer.
 */
public class RunningServer {

    /** The servers reached so far, by folder */
    private static Map servers = new HashMap();

    private String name;
    private File directory;
    private MBeanServer mbeanServer;
    private Map services = new HashMap();

    /** The running server of that name, or null when it does not run */
    public static synchronized RunningServer get(String name) throws IOException {
        ServerMetaData meta = ServerManagement.refreshServersMetaData().getServer(name);
        if (meta == null || !meta.isRunning()) {
            return null;
        }
        RunningServer server = (RunningServer)servers.get(meta.getDirectory());
        if (server == null) {
            server = new RunningServer(name, meta.getDirectory());
            servers.put(meta.getDirectory(), server);
        }
        return server;
    }

    /** The running server whose jndi.properties names the port, or null */
    public static RunningServer atPort(int port) throws IOException {
        Iterator it = ServerManagement.refreshServersMetaData().getServers();
        while (it.hasNext()) {
            ServerMetaData meta = (ServerMetaData)it.next();
            if (meta.isRunning() && port(meta.getDirectory()) == port) {
                return get(meta.getName());
            }
        }
        return null;
    }

    /** The port of the server's provider URL, or -1 without jndi.properties */
    public static int port(File directory) throws IOException {
        File file = new File(directory, "SERVER-INF/jndi.properties");
        String url = ServerManagement.load(file).getProperty("java.naming.provider.url");
        return (url == null) ? -1 : Integer.parseInt(url.substring(url.lastIndexOf(':') + 1).trim());
    }

    /** Forgets a server whose folder is gone */
    public static synchronized void forget(File directory) {
        servers.remove(directory);
    }

    private RunningServer(String name, File directory) {
        this.name = name;
        this.directory = directory;
        this.mbeanServer = MBeanServerFactory.newMBeanServer("DefaultDomain");
        try {
            register("JRunAdminService", new JRunAdminService(this));
            register("JRunServer", new ConfiguredService(directory, "JRunServer"));
            register("DeployerService", new DeployerService(this));
            register("ResourceDeployer", new ResourceDeployer(mbeanServer));
        } catch (Exception ex) {
            throw new IllegalStateException(ex.toString());
        }
    }

    /** Registers the MBean at DefaultDomain:service=name and binds it for lookups */
    public void register(String service, Object mbean) throws Exception {
        register(new ObjectName("DefaultDomain", "service", service), mbean);
    }

    public void register(ObjectName objectName, Object mbean) throws Exception {
        mbeanServer.registerMBean(mbean, objectName);
        services.put(objectName.getKeyProperty("service"), mbean);
    }

    /** The service bound under that name, or null */
    public Object getService(String service) {
        return services.get(service);
    }

    public String getName() {
        return name;
    }

    public File getDirectory() {
        return directory;
    }

    public MBeanServer getMBeanServer() {
        return mbeanServer;
    }

    /**
     * Whether the user may reach this server: anyone when its folder holds no
     * SERVER-INF/users.properties, else a user of that file with its password.
     */
    public boolean accepts(Object user, Object password) throws IOException {
        File file = new File(directory, "SERVER-INF/users.properties");
        if (!file.exists()) {
            return true;
        }
        Properties users = ServerManagement.load(file);
        return user != null && password != null
            && password.toString().equals(users.getProperty(user.toString()));
    }
}
