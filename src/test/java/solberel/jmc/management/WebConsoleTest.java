/*
 * Tests the console through HTTP requests made by Browser objects against the web application that
 * WebConsole.start runs once for the class. A shared admin Browser, logged in once, fetches job
 * pages under /jobs that print key=value text, and assertHas checks each expected fragment. Other
 * tests make their own Browser to follow the console login, the server checker's choice of page
 * and the server login. The tests share WebConsole.home, so files and servers they make there stay
 * for later tests of the class.
 */
package solberel.jmc.management;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.URLEncoder;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

import solberel.jmc.TestHome;
import solberel.jmc.WebConsole;
import solberel.server.ServerManagement;
import solberel.util.GeneralizedURLEncoder;
import solberel.jmc.WebConsole.Browser;

/** Each job of the console over HTTP, in the web application as the container starts it. */
public class WebConsoleTest {

    /**
     * Logged in once before any test; its session carries the console login into every job page
     * request.
     */
    private static Browser admin;

    @BeforeClass
    public static void start() throws Exception {
        WebConsole.start();
        admin = new Browser();
        admin.login("admin", "admin");
    }

    /**
     * Checks each part in turn and fails at the first one missing, with the whole page in the
     * message.
     */
    private static void assertHas(String page, String... parts) {
        for (String part : parts) {
            assertTrue("no " + part + " in:\n" + page, page.contains(part));
        }
    }

    @Test
    public void contextStartReadsEveryServersProductName() {
        // namingCalls records what the context did on start: the admin service lookup,
        // listServers, then a read of JRunServer's ProductName for admin and for default.
        assertHas(WebConsole.namingCalls.toString(),
                  "lookup[jrun:service/JRunAdminService]", "listServers",
                  "getOfflineServiceProperty[admin, JRunServer, ProductName]",
                  "getOfflineServiceProperty[default, JRunServer, ProductName]");
    }

    @Test
    public void loginKeepsTheCredentialsForTheServers() throws Exception {
        Browser browser = new Browser();
        // Without a console login, a server page gives the login page.
        assertHas(browser.get("/server/admin/"), "Console login");
        // login returns the page it ends on, here admin's server page.
        assertHas(browser.login("admin", "admin"), "Server admin", "running");
        assertHas(new Browser().login("admin", "wrong"), "Console login failed");
    }

    @Test
    public void serverCheckerForwardsEachCaseToItsPage() throws Exception {
        Browser browser = new Browser();
        browser.login("admin", "admin");
        // The checker picks the page from the server's state: default runs, idle is stopped, nodir
        // has no folder, nosuch is unknown, gone cannot be reached and guarded asks for a server
        // login.
        assertHas(browser.get("/server/default"), "Server default", "running");
        // Pages under pages/offline are forwarded to with the server name and the query
        // parameters.
        assertHas(browser.get("/server/default/pages/offline/echo.jsp?x=1"), "echo server=default x=1");
        // The name is encoded into the path and decoded back; the page escapes its & as &amp;.
        assertHas(browser.get("/server/" + GeneralizedURLEncoder.encode("odd name&co") + "/pages/offline/echo.jsp"),
                  "echo server=odd name&amp;co");
        assertHas(browser.get("/server/idle/"), "Server offline");
        // Offline pages are still served for a stopped server.
        assertHas(browser.get("/server/idle/pages/offline/echo.jsp"), "echo server=idle");
        assertHas(browser.get("/server/nodir/"), "No server folder");
        assertHas(browser.get("/server/nosuch/"), "No such server");
        assertHas(browser.get("/server/gone/"), "Server not contactable");
        assertHas(browser.get("/server/guarded/"), "Server login", "guarded");
        Browser viewer = new Browser();
        viewer.login("viewer", "viewer");
        // Logged in as viewer, the console asks for a host login for guarded instead of the server
        // login that admin gets.
        assertHas(viewer.get("/server/guarded/"), "Host login", "guarded");
        browser.get("/server/");
        // A path without a server name is not found.
        assertEquals(404, browser.status);
        // WEB-INF stays hidden behind a server path, also with a doubled slash; status holds the
        // code of the last request.
        for (String hidden : new String[] {"/WEB-INF/web.xml", "//WEB-INF/jmc.tld"}) {
            browser.get("/server/default" + hidden);
            assertEquals(hidden, 404, browser.status);
        }
    }

    @Test
    public void serverLoginChecksTheCredentialsAndGoesOn() throws Exception {
        Browser browser = new Browser();
        browser.login("admin", "admin");
        assertHas(browser.get("/server/locked/"), "Host login", "locked");
        // The check takes the server, user name and password as the form fields jmc_server,
        // jmc_username and jmc_password.
        String check = "/server/locked/jmc_security_check";
        assertHas(browser.post(check, "jmc_server", "locked", "jmc_username", "deploy", "jmc_password", "wrong"),
                  "Server login failed");
        // Correct credentials lead on to the server page, and later requests in the same session
        // go straight there.
        assertHas(browser.post(check, "jmc_server", "locked", "jmc_username", "deploy", "jmc_password", "secret"),
                  "Server locked", "running");
        assertHas(browser.get("/server/locked/"), "Server locked", "running");
        // A new session can post the server credentials without first getting the host login page.
        Browser direct = new Browser();
        direct.login("admin", "admin");
        assertHas(direct.post(check, "jmc_server", "locked", "jmc_username", "deploy", "jmc_password", "secret"),
                  "Server locked", "running");

        // Without jmc_server the page says No server given, and without a password it shows the
        // server login again; the other cases give the same pages as the checker.
        assertHas(browser.post(check, "jmc_username", "deploy", "jmc_password", "secret"), "No server given");
        assertHas(browser.post(check, "jmc_server", "guarded", "jmc_username", "deploy"), "Server login");
        assertHas(browser.post(check, "jmc_server", "nosuch", "jmc_username", "a", "jmc_password", "b"), "No such server");
        assertHas(browser.post(check, "jmc_server", "gone", "jmc_username", "a", "jmc_password", "b"), "Server not contactable");
        assertHas(browser.post(check, "jmc_server", "nodir", "jmc_username", "a", "jmc_password", "b"), "No server folder");
    }

    /**
     * Resolves a path under the console's home folder to a file path, in the form the pages print
     * it.
     */
    private static String home(String path) {
        return new File(WebConsole.home, path).getPath();
    }

    @Test
    public void settingsThroughTheTags() throws Exception {
        // settings.jsp with v=30 sets refresh to 30 and shows none for a setting never set; the
        // value then appears in lib/jmc.xml.
        assertHas(admin.get("/jobs/settings.jsp?v=30"), "refresh=30", "absent=none");
        assertHas(new String(Files.readAllBytes(new File(home("lib/jmc.xml")).toPath()), "UTF-8"),
                  "<property name=\"refresh\">30</property>");
    }

    @Test
    public void clustersThroughTheTags() throws Exception {
        // clusters.jsp reports a refused add, the cluster web with members default and idle, and
        // the member lists after its changes.
        assertHas(admin.get("/jobs/clusters.jsp"), "addError=true", "clusters=[web]",
                  "members=[default, idle]", "free=true", "after=[default]", "left=[]");
    }

    @Test
    public void remoteServersThroughTheTags() throws Exception {
        // onHost lists farhost's servers, here far, drift and far2; hosts begins with localhost.
        assertHas(admin.get("/jobs/remote.jsp"), "onHost=[far, drift, far2]",
                  "hosts=[localhost, farhost, gonehost, lockhost]", "remote=[gone, locked, far, drift] local=false");
        // No servers/scratch folder is left under the home after the page.
        assertFalse(new File(home("servers/scratch")).exists());
        // the console finds the port that drift's own jndi.properties names
        assertHas(admin.get("/server/drift/"), "Server drift", "running");
        // A configuration taken afterwards reads 2918 for drift, so the port found on that visit
        // was stored.
        assertEquals(2918, TestHome.configuration().getServer("drift").getPort());
    }

    @Test
    public void localServersThroughTheTags() throws Exception {
        new File(home("servers/existing")).mkdirs();
        // url is checked only as the prefix localhost:29, so any port whose digits start with 29,
        // such as 2919, passes.
        assertHas(admin.get("/jobs/local.jsp"), "all=true", "url=localhost:29", "left=false");
        // After the page, made's folder is gone, while existing, created before the page, is kept.
        assertFalse(new File(home("servers/made")).exists());
        assertTrue(new File(home("servers/existing")).exists());
    }

    @Test
    public void serverStateThroughTheTags() throws Exception {
        String page = admin.get("/jobs/state.jsp");
        // Each name is paired with its state word; the check after this one makes sure idle is not
        // reported running and default is not reported remote.
        assertHas(page, "default-running up=true", "idle-stopped", "gone-remote",
                  "gone: running=false contactable=false administratable=false",
                  "validate=MachineConnectionFailedException", "idle: running=false dir=" + home("servers/idle"),
                  "active=[admin, default]", "one=[admin]");
        assertFalse(page.contains("idle-running") || page.contains("default-remote"));
    }

    @Test
    public void mbeansAndServicesThroughTheTags() throws Exception {
        assertHas(admin.get("/jobs/mbeans.jsp"), "product=Application Server (stand-in)", "version=4.1",
                  "adminName=JRunAdminService", "owner=ops", "invoked=JRunServer", "path=" + home("servers/default"),
                  "hostPath=" + home("servers/idle"), "listed=true", "nested=Application Server (stand-in)",
                  "deployers=[DefaultDomain:service=ResourceDeployer]", "failed=true");
    }

    @Test
    public void deployedModulesThroughTheTags() throws Exception {
        // The ear is a folder with META-INF, while the jar and rar are empty files; each is listed
        // under its own kind as a DefaultDomain service.
        new File(home("servers/default/orders.ear/META-INF")).mkdirs();
        WebConsole.write("servers/default/billing.jar", "");
        WebConsole.write("servers/default/pool.rar", "");
        assertHas(admin.get("/jobs/modules.jsp"), "wars=[DefaultDomain:service=examples.war]",
                  "ejbs=[DefaultDomain:service=billing.jar]", "ears=[DefaultDomain:service=orders.ear]",
                  "rars=[DefaultDomain:service=pool.rar]", "path=" + home("servers/default/orders.ear"));
    }

    @Test
    public void dataSourcesThroughTheTags() throws Exception {
        assertHas(admin.get("/jobs/datasources.jsp"), "sources=[orders]",
                  "url=jdbc:postgresql://dbhost:5432/orders", "dup=true", "after=[]");
    }

    @Test
    public void servicesThroughTheTags() throws Exception {
        assertHas(admin.get("/jobs/services.jsp"), "cache=cache", "dup=true",
                  "offline=[JRunServer.WebService] loggers=[JRunServer.WebService.Logger]");
    }

    @Test
    public void offlineConfigurationThroughTheTags() throws Exception {
        assertHas(admin.get("/jobs/offline.jsp"), "port=8300", "product=Application Server (stand-in)",
                  "jndi=localhost:2949", "jvm=-Xmx512m", "added=[spammer.example, b.example]",
                  "removed=[b.example]", "none=[]");
    }

    @Test
    public void filesThroughTheTags() throws Exception {
        new File(home("files/b")).mkdirs();
        new File(home("files/A")).mkdirs();
        WebConsole.write("files/c.txt", "c");
        WebConsole.write("files/a.txt", "a");
        WebConsole.write("servers/default/SERVER-INF/locked.cfg", "x");
        // A file that cannot be written is what the page must report in readOnly.
        new File(home("servers/default/SERVER-INF/locked.cfg")).setWritable(false);
        // vanished is registered with a folder that does not exist, which the page reports as
        // vanished=false.
        ServerManagement.updateRegistry("vanished", home("servers/vanished"));
        // Folders come first, each with a trailing slash, then files; c.txt is written before
        // a.txt yet listed after it, so the list is sorted, not in creation order.
        String files = "files=A/,b/,a.txt,c.txt,";
        // The path is URL-encoded because it goes into a query parameter.
        assertHas(admin.get("/jobs/files.jsp?path=" + URLEncoder.encode(home("files"), "UTF-8")),
                  "roots=/,", files, "parent=" + WebConsole.home.getPath(),
                  "readOnly=[" + home("servers/default/SERVER-INF/locked.cfg") + "] exists=true", "vanished=false");
        // Given a file, the page lists that file's folder, with the same entries as for files
        // itself.
        assertHas(admin.get("/jobs/files.jsp?path=" + URLEncoder.encode(home("files/c.txt"), "UTF-8")), files);
    }

    @Test
    public void configurationAndServerThroughTheTags() throws Exception {
        // config.jsp shows admin as the console's own server and gone as a remote server on
        // gonehost.
        assertHas(admin.get("/jobs/config.jsp"), "own=admin", "gone=gone local=false host=gonehost");
    }
}
