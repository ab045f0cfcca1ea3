/*
 * Tests JMCConfiguration's settings, clusters, and remote and local servers in a home that
 * TestHome makes before each test. Many checks read back through a further configuration taken
 * from TestHome after a change, so they test what was written to the home rather than what one
 * object holds. Refused input is expected as IllegalArgumentException through expectRefused, and
 * an unknown server name as NoSuchServerException.
 */
package solberel.jmc.management;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;

import solberel.jmc.TestHome;

/** The settings in jmc.xml and the servers, through the configuration of a session. */
public class JMCConfigurationTest {

    /**
     * The home folder of the current test; setUp replaces it before each test, and
     * settingsAreWrittenAndReadBack looks for lib/jmc.xml under it.
     */
    private File home;

    @Before
    public void setUp() throws Exception {
        home = TestHome.create();
    }

    @Test
    public void settingsAreWrittenAndReadBack() throws Exception {
        JMCConfiguration config = TestHome.configuration();
        // A new home starts with no settings, so the list is empty before the first setProperty.
        assertEquals(Collections.emptyList(), config.getProperties());
        config.setProperty("refresh", "30");
        config.setProperty("theme", "plain");
        // Setting refresh a second time replaces its value instead of adding an entry: the
        // read-back below lists refresh once, with 60.
        config.setProperty("refresh", "60");
        // The setProperty calls alone leave lib/jmc.xml under the home; no separate save call is
        // made.
        assertTrue(new File(home, "lib/jmc.xml").exists());

        JMCConfiguration fresh = TestHome.configuration();
        assertEquals(Arrays.asList("refresh", "theme"), fresh.getProperties());
        assertEquals("60", fresh.getProperty("refresh"));
        // A null value removes the setting: afterwards getProperty gives null and, once theme is
        // gone too, the list is empty.
        fresh.setProperty("refresh", null);
        fresh.setProperty("theme", null);
        assertNull(TestHome.configuration().getProperty("refresh"));
        assertEquals(Collections.emptyList(), TestHome.configuration().getProperties());
    }

    @Test
    public void clustersAreRegisteredChangedAndUnregistered() throws Exception {
        JMCConfiguration config = TestHome.configuration();
        config.registerCluster("empty");
        // With a list, the named servers become members at once; with the name alone the cluster
        // starts empty.
        config.registerCluster("web", Arrays.asList("admin", "default"));
        assertEquals(Collections.emptyList(), config.getCluster("empty").getServers());
        // getServerCluster answers the other way round, from a member server to the cluster
        // holding it.
        assertEquals("web", config.getServerCluster("default").getName());

        Cluster web = TestHome.configuration().getCluster("web");
        // A change made through a Cluster object is written too: the next configuration sees web
        // with only default, and admin can then join empty.
        web.removeServer("admin");
        assertEquals(Arrays.asList("default"), TestHome.configuration().getCluster("web").getServers());
        TestHome.configuration().getCluster("empty").addServer("admin");
        assertEquals(Arrays.asList("admin"), TestHome.configuration().getCluster("empty").getServers());

        // Refused in turn: a second web, a member named nosuch, a cluster named nosuch, default
        // added to web again, and admin taken from web after it left; the list check after them
        // shows that other was not created.
        expectRefused(() -> TestHome.configuration().registerCluster("web"));
        expectRefused(() -> TestHome.configuration().registerCluster("other", Arrays.asList("nosuch")));
        expectRefused(() -> TestHome.configuration().getCluster("nosuch"));
        expectRefused(() -> TestHome.configuration().getCluster("web").addServer("default"));
        expectRefused(() -> TestHome.configuration().getCluster("web").addServer("nosuch"));
        expectRefused(() -> TestHome.configuration().getCluster("web").removeServer("admin"));
        assertEquals(Arrays.asList("empty", "web"), TestHome.configuration().getClusters());

        TestHome.configuration().unregisterCluster("web");
        assertEquals(Arrays.asList("empty"), TestHome.configuration().getClusters());
        expectRefused(() -> TestHome.configuration().unregisterCluster("web"));
    }

    @Test
    public void remoteServersAreRegisteredByHostAndUnregistered() throws Exception {
        JMCConfiguration config = TestHome.configuration();
        // The arguments are the name in the console, the server's name on its host, the host and
        // the port, as getServerName and getPort show below for far.
        config.registerRemoteServer("far", "default", "farhost", 2918);
        config.registerRemoteServer("far2", "admin", "farhost", 2908);
        config.registerRemoteServer("near", "default", "nearhost", 2918);
        config.registerCluster("remote", Arrays.asList("far"));
        // A remote server cannot take a name that is already registered, here far.
        expectRefused(() -> TestHome.configuration().registerRemoteServer("far", "x", "h", 1));

        JMCConfiguration fresh = TestHome.configuration();
        assertEquals(Arrays.asList("far", "far2", "near"), fresh.getRemoteServers());
        // getServers gives the local admin and default together with the three remote names.
        assertEquals(Arrays.asList("admin", "default", "far", "far2", "near"), fresh.getServers());
        assertEquals(Arrays.asList("localhost", "farhost", "nearhost"), fresh.getHosts());
        assertEquals(Arrays.asList("far", "far2"), fresh.getServersOnHost("farhost"));
        // localhost stands for the local servers, which getServersOnHost lists like the remote
        // ones of a host.
        assertEquals(Arrays.asList("admin", "default"), fresh.getServersOnHost("localhost"));
        Server far = fresh.getServer("far");
        assertEquals("default", far.getServerName());
        assertEquals(2918, far.getPort());

        // Unregistering far also drops it from the remote cluster, whose member list is empty
        // afterwards.
        fresh.unregisterRemoteServer("far");
        JMCConfiguration after = TestHome.configuration();
        assertEquals(Arrays.asList("far2", "near"), after.getRemoteServers());
        assertEquals(Collections.emptyList(), after.getCluster("remote").getServers());
        // Unregistering a name that is no longer registered is refused as well.
        expectRefused(() -> after.unregisterRemoteServer("far"));
    }

    @Test
    public void localServersComeFromTheRegistry() throws Exception {
        JMCConfiguration config = TestHome.configuration();
        // The local servers are those in the test home's registry, admin and default.
        assertEquals(Arrays.asList("admin", "default"), config.getLocalServers());
        assertTrue(config.getLocalServer("default").isLocal());
        // Without a name, getServer gives admin.
        assertEquals("admin", config.getServer().getName());
        try {
            // An unknown name gives NoSuchServerException here, not the IllegalArgumentException
            // that the registering methods throw.
            config.getServer("nosuch");
            fail();
        } catch (NoSuchServerException expected) {
        }
    }

    /**
     * Lets the tests pass lambdas that throw checked exceptions, which Runnable would not allow;
     * ServerTest.expect takes the same type.
     */
    interface Call {
        void run() throws Exception;
    }

    /**
     * Passes only when the call throws IllegalArgumentException; any other exception propagates
     * and fails the test, and the AssertionError from fail is not caught because it is not an
     * IllegalArgumentException.
     */
    static void expectRefused(Call call) throws Exception {
        try {
            call.run();
            fail("accepted");
        } catch (IllegalArgumentException expected) {
        }
    }
}
