/*
 * Tests the Server objects of the configuration that TestHome builds: the running, contactable and
 * administratable flags, the exception each administration check throws, reading, setting and
 * invoking services and MBeans, creating and removing data sources, services and local servers,
 * and offline service, JNDI and JVM properties. setUp makes a new home and a configuration with
 * default credentials admin/admin, which config keeps for the whole test. Where a test needs no
 * credentials, it takes a second configuration from TestHome instead. Expected failures go through
 * expect, which checks the exception's type.
 */
package solberel.jmc.management;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.management.ObjectInstance;
import javax.naming.InitialContext;

import org.junit.Before;
import org.junit.Test;

import solberel.jmc.TestHome;
import solberel.kernel.agents.JRunAdminServiceMBean;

/** Servers, their MBeans, services and offline configuration against the stand-in. */
public class ServerTest {

    private File home;
    /**
     * Used by all methods of one test after setUp; it carries the default credentials, unlike
     * configurations taken later from TestHome.
     */
    private JMCConfiguration config;

    @Before
    public void setUp() throws Exception {
        home = TestHome.create();
        config = TestHome.configuration();
        // Without these default credentials the check on default fails with
        // ServerSecurityException, as administrationConnectionOutcomes shows with a configuration
        // that lacks them.
        config.setDefaultCredentials("admin", "admin");
    }

    @Test
    public void runningAndStoppedServers() throws Exception {
        Server running = config.getServer("default");
        assertTrue(running.isRunning());
        assertTrue(running.isContactable());
        assertTrue(running.isAdministratable());
        // getSpecifiedDirectory gives the server's folder under the home as a file path.
        assertEquals(new File(home, "servers/default").getPath(), running.getSpecifiedDirectory());

        // Dropping ,running from default's registry entry makes the next getServer report it as
        // stopped.
        TestHome.editRegistry(home, "default=servers/default,running", "default=servers/default");
        Server stopped = config.getServer("default");
        assertFalse(stopped.isRunning());
        // A stopped local server still counts as contactable and administratable, and its
        // administration connection validates.
        assertTrue(stopped.isContactable());
        assertTrue(stopped.isAdministratable());
        stopped.validateAdministrationConnection();

        config.registerRemoteServer("far", "default", "farhost", 2918);
        Server far = config.getServer("far");
        assertFalse(far.isRunning());
        assertFalse(far.isContactable());
        assertFalse(far.isAdministratable());
        // A remote server has no folder here, so the directory is null.
        assertNull(far.getSpecifiedDirectory());

        // the server answers, but refuses a console without credentials
        config.registerRemoteServer("locked", "admin", "lockhost", 2908);
        // anonymousRemote reads locked through a configuration without default credentials, and
        // isRunning is true regardless.
        assertTrue(anonymousRemote().isRunning());
    }

    @Test
    public void administrationConnectionOutcomes() throws Exception {
        JMCConfiguration anonymous = TestHome.configuration();
        try {
            // This configuration has no credentials, so the check fails with
            // ServerSecurityException.
            anonymous.getServer("default").validateAdministrationConnection();
            fail("the console's own server has a users file");
        } catch (ServerSecurityException expected) {
        }
        // Credentials set on admin decide default's check: wrong ones fail it and right ones pass.
        // They also hold for later getServer calls on the same configuration.
        anonymous.getServer("admin").setCredentials("admin", "wrong");
        expect(ServerSecurityException.class, () -> anonymous.getServer("default").validateAdministrationConnection());
        anonymous.getServer("admin").setCredentials(new Credentials("admin", "admin"));
        anonymous.getServer("default").validateAdministrationConnection();

        config.getServer("default").validateAdministrationConnection();
        config.registerRemoteServer("far", "default", "farhost", 2918);
        // Each registration below leads to a different failure: a server name the host lacks gives
        // NoSuchServerException, a host and port where nothing answers give
        // MachineConnectionFailedException, and locked without credentials gives
        // ServerSecurityException.
        config.getServer("far").validateAdministrationConnection();
        config.registerRemoteServer("ghost", "ghost", "farhost", 2918);
        expect(NoSuchServerException.class, () -> config.getServer("ghost").validateAdministrationConnection());
        config.registerRemoteServer("gone", "default", "gonehost", 2999);
        expect(MachineConnectionFailedException.class, () -> config.getServer("gone").validateAdministrationConnection());
        config.registerRemoteServer("locked", "admin", "lockhost", 2908);
        expect(ServerSecurityException.class, () -> anonymousRemote().validateAdministrationConnection());

        // Without SERVER-INF/jndi.properties the check throws NoJNDIPropertiesException, while
        // isAdministratable reports false instead of throwing.
        new File(home, "servers/default/SERVER-INF/jndi.properties").delete();
        expect(NoJNDIPropertiesException.class, () -> config.getServer("default").validateAdministrationConnection());
        assertFalse(config.getServer("default").isAdministratable());
    }

    /**
     * Takes a configuration without default credentials; locked must already be registered through
     * config, and the new configuration still sees it because the registration is written to the
     * home.
     */
    private Server anonymousRemote() throws Exception {
        return TestHome.configuration().getServer("locked");
    }

    @Test
    public void servicesAndMBeansAreReadSetAndInvoked() throws Exception {
        Server server = config.getServer("default");
        // Without a name, getService gives the JRunServer service, whose getName operation returns
        // JRunServer.
        Service jrunServer = server.getService();
        assertEquals("Application Server (stand-in)", jrunServer.getAttribute("ProductName"));
        // Setting an attribute on the running service also writes it to the offline configuration,
        // and getAttributes sees the new value.
        jrunServer.setAttribute("ProductName", "Renamed");
        assertEquals("Renamed", server.getOfflineServiceProperty("JRunServer", "ProductName"));
        assertEquals("Renamed", server.getService().getAttributes().get("ProductName"));
        assertEquals("JRunServer", jrunServer.invoke("getName"));

        MBean admin = server.getMBean("DefaultDomain:service=JRunAdminService");
        assertEquals("JRunAdminService", admin.getAttribute("Name"));
        // An operation with arguments takes the values and a signature of their type names; this
        // one reads the offline property for server default and service JRunServer.
        assertEquals("Renamed", admin.invoke("getOfflineServiceProperty",
            new Object[] {"default", "JRunServer", "ProductName"},
            new String[] {"java.lang.String", "java.lang.String", "java.lang.String"}));
        // An unknown service name throws IllegalArgumentException, while an unknown operation on a
        // known service throws NoSuchMethodException.
        expect(IllegalArgumentException.class, () -> server.getService("NoSuchService"));
        try {
            jrunServer.invoke("noSuchOperation");
            fail();
        } catch (NoSuchMethodException expected) {
        }
    }

    @Test
    public void dataSourcesAndServicesAreCreatedListedAndRemoved() throws Exception {
        Server server = config.getServer("default");
        Properties props = new Properties();
        props.setProperty("dbname", "orders");
        props.setProperty("url", "jdbc:mysql://dbhost:3306/orders");
        // createDataSource takes the settings as Properties; the dbname orders yields the service
        // JRunDataSource-orders.
        server.getResourceDeployerService().invoke("createDataSource",
            new Object[] {props}, new String[] {"java.util.Properties"});
        assertEquals("jdbc:mysql://dbhost:3306/orders",
                     server.getService("JRunDataSource-orders").getAttribute("url"));
        boolean listed = false;
        for (Object o : server.queryMBeansByDomain("DefaultDomain")) {
            ObjectInstance mbean = (ObjectInstance) o;
            // The |= keeps listed true once any MBean of the domain is a DataSourceService with
            // the service key JRunDataSource-orders.
            listed |= mbean.getClassName().equals("jrun.sql.management.DataSourceService")
                && mbean.getObjectName().getKeyProperty("service").equals("JRunDataSource-orders");
        }
        assertTrue(listed);
        // removeDataSource takes the dbname; afterwards the service's ObjectName is no longer
        // registered.
        server.getResourceDeployerService().invoke("removeDataSource", "orders");
        assertFalse(server.getJRunAdminService().isRegistered(
            new javax.management.ObjectName("DefaultDomain:service=JRunDataSource-orders")));

        Map<String, Object> attrs = new HashMap<>();
        attrs.put("dbname", "extra");
        // createService takes the domain, the class, the service name and its attributes; the name
        // Extra is what getService uses afterwards.
        server.getJRunAdminService().createService("DefaultDomain",
            "jrun.sql.management.DataSourceService", "Extra", attrs);
        assertEquals("extra", server.getService("Extra").getAttribute("dbname"));
        // The WARs attribute is a String array holding ObjectNames as text.
        assertEquals(Arrays.asList("DefaultDomain:service=examples.war"),
                     Arrays.asList((String[]) server.getDeployerService().getAttribute("WARs")));
    }

    @Test
    public void localServersAreAddedCreatedAndRemoved() throws Exception {
        File existing = new File(home, "servers/extra");
        // addLocalServer is given a folder that already holds SERVER-INF; the added server is not
        // running.
        new File(existing, "SERVER-INF").mkdirs();
        Server added = config.addLocalServer("extra", existing.getPath());
        assertEquals(existing.getPath(), added.getSpecifiedDirectory());
        assertFalse(added.isRunning());
        // A second addLocalServer with the same name is refused.
        expect(IllegalArgumentException.class, () -> config.addLocalServer("extra", existing.getPath()));

        File created = new File(home, "servers/made");
        // createServer builds a new server folder from the template zip, and the configuration
        // then knows it as a local server.
        config.getJRunAdminService().createServer("made", created.getPath(),
                                                  "{jrun.home}/servers/template.zip");
        Server made = config.getLocalServer("made");
        assertTrue(made.isAdministratable());
        // The created server answers on 2919, not on the 2918 that default's jndi.properties
        // names.
        assertEquals(2919, made.getPort());

        config.registerCluster("both", Arrays.asList("extra", "made"));
        // With true the server's folder is deleted and the server leaves the cluster it was in, so
        // both keeps only extra; with false the folder stays.
        config.removeLocalServer("made", true);
        assertFalse(created.exists());
        assertEquals(Arrays.asList("admin", "default", "extra"), config.getLocalServers());
        assertEquals(Arrays.asList("extra"), config.getCluster("both").getServers());
        config.removeLocalServer("extra", false);
        assertTrue(existing.exists());
    }

    @Test
    public void offlinePropertiesOfEachKind() throws Exception {
        Server server = config.getServer("default");
        server.setOfflineServiceProperty("JRunServer.WebService", "port", "8200");
        // A trailing dot after the service name reads the same service that the plain name set.
        assertEquals("8200", server.getOfflineServiceProperty("JRunServer.WebService.", "port"));
        // deniedHosts holds several values and starts with spammer.example. After adding b.example
        // and c.example and removing b.example, the list is spammer.example, then c.example.
        server.addOfflineServicePropertyValue("JRunServer.WebService", "deniedHosts", "b.example");
        server.addOfflineServicePropertyValue("JRunServer.WebService", "deniedHosts", "c.example");
        server.removeOfflineServicePropertyValue("JRunServer.WebService", "deniedHosts", "b.example");
        assertEquals(Arrays.asList("spammer.example", "c.example"),
                     server.getOfflineServicePropertyValues("JRunServer.WebService", "deniedHosts"));
        // removeAllOfflineServicePropertyValues leaves an empty list, not null.
        server.removeAllOfflineServicePropertyValues("JRunServer.WebService", "deniedHosts");
        assertEquals(Collections.emptyList(),
                     server.getOfflineServicePropertyValues("JRunServer.WebService", "deniedHosts"));

        // With a null class, the services under JRunServer are only JRunServer.WebService; naming
        // the Logger class with true returns the nested JRunServer.WebService.Logger.
        assertEquals(Arrays.asList("JRunServer.WebService"), server.getOfflineServices("JRunServer", null));
        assertEquals(Arrays.asList("JRunServer.WebService.Logger"),
                     server.getOfflineServices("JRunServer", "jrun.logging.Logger", true));

        // The port comes from the provider URL in jndi.properties: localhost:2918 gives 2918, and
        // setting localhost:2928 makes getPort return 2928.
        assertEquals("localhost:2918", server.getOfflineJNDIProperty("java.naming.provider.url"));
        server.setOfflineJNDIProperty("java.naming.provider.url", "localhost:2928");
        assertEquals(2928, server.getPort());

        // JVM settings are set and read through the admin service that getJRunAdminServiceOnHost
        // returns.
        JRunAdminServiceMBean admin = server.getJRunAdminServiceOnHost();
        admin.setJVMConfigProperty("java.args", "-Xmx1g");
        assertEquals("-Xmx1g", admin.getJVMConfigProperty("java.args"));
    }

    @Test
    public void theOwnServerAnswersWithoutProviderURL() throws Exception {
        // No environment is passed here; given no provider URL, JRunContext.lookup answers from
        // the server that JRun.getServerName() names and checks no credentials.
        JRunAdminServiceMBean admin = (JRunAdminServiceMBean)
            new InitialContext().lookup("jrun:service/JRunAdminService");
        assertEquals(Arrays.asList("admin", "default"), admin.listServers());
    }

    /**
     * Passes only when the thrown exception is an instance of type; any other is rethrown. The
     * AssertionError from fail is an Error, not an Exception, so the catch does not swallow it.
     */
    static void expect(Class<? extends Exception> type, JMCConfigurationTest.Call call) throws Exception {
        try {
            call.run();
            fail("no " + type.getSimpleName());
        } catch (Exception ex) {
            if (!type.isInstance(ex)) {
                throw ex;
            }
        }
    }
}
