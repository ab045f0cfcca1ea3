package solberel.jmc.management;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import solberel.jmc.WebConsole;
import solberel.util.GeneralizedURLEncoder;
import solberel.jmc.WebConsole.Browser;

/** Each job of the console over HTTP, in the web application as the container starts it. */
public class WebConsoleTest {

    private static Browser admin;

    @BeforeClass
    public static void start() throws Exception {
        WebConsole.start();
        admin = new Browser();
        admin.login("admin", "admin");
    }

    private static void assertHas(String page, String... parts) {
        for (String part : parts) {
            assertTrue("no " + part + " in:\n" + page, page.contains(part));
        }
    }

    @Test
    public void contextStartReadsEveryServersProductName() {
        assertHas(WebConsole.namingCalls.toString(),
                  "lookup[jrun:service/JRunAdminService]", "listServers",
                  "getOfflineServiceProperty[admin, JRunServer, ProductName]",
                  "getOfflineServiceProperty[default, JRunServer, ProductName]");
    }

    @Test
    public void loginKeepsTheCredentialsForTheServers() throws Exception {
        Browser browser = new Browser();
        assertHas(browser.get("/server/admin/"), "Console login");
        assertHas(browser.login("admin", "admin"), "Server admin", "running");
        assertHas(new Browser().login("admin", "wrong"), "Console login failed");
    }

    @Test
    public void serverCheckerForwardsEachCaseToItsPage() throws Exception {
        Browser browser = new Browser();
        browser.login("admin", "admin");
        assertHas(browser.get("/server/default"), "Server default", "running");
        assertHas(browser.get("/server/default/pages/offline/echo.jsp?x=1"), "echo server=default x=1");
        assertHas(browser.get("/server/" + GeneralizedURLEncoder.encode("odd name&co") + "/pages/offline/echo.jsp"),
                  "echo server=odd name&amp;co");
        assertHas(browser.get("/server/idle/"), "Server offline");
        assertHas(browser.get("/server/idle/pages/offline/echo.jsp"), "echo server=idle");
        assertHas(browser.get("/server/nodir/"), "No server folder");
        assertHas(browser.get("/server/nosuch/"), "No such server");
        assertHas(browser.get("/server/gone/"), "Server not contactable");
        assertHas(browser.get("/server/guarded/"), "Server login", "guarded");
        Browser viewer = new Browser();
        viewer.login("viewer", "viewer");
        assertHas(viewer.get("/server/guarded/"), "Host login", "guarded");
        browser.get("/server/");
        assertEquals(404, browser.status);
    }

    @Test
    public void serverLoginChecksTheCredentialsAndGoesOn() throws Exception {
        Browser browser = new Browser();
        browser.login("admin", "admin");
        assertHas(browser.get("/server/locked/"), "Host login", "locked");
        String check = "/server/locked/jmc_security_check";
        assertHas(browser.post(check, "jmc_server", "locked", "jmc_username", "deploy", "jmc_password", "wrong"),
                  "Server login failed");
        assertHas(browser.post(check, "jmc_server", "locked", "jmc_username", "deploy", "jmc_password", "secret"),
                  "Server locked", "running");
        assertHas(browser.get("/server/locked/"), "Server locked", "running");

        assertHas(browser.post(check, "jmc_username", "deploy", "jmc_password", "secret"), "No server given");
        assertHas(browser.post(check, "jmc_server", "guarded", "jmc_username", "deploy"), "Server login");
        assertHas(browser.post(check, "jmc_server", "nosuch", "jmc_username", "a", "jmc_password", "b"), "No such server");
        assertHas(browser.post(check, "jmc_server", "gone", "jmc_username", "a", "jmc_password", "b"), "Server not contactable");
        assertHas(browser.post(check, "jmc_server", "nodir", "jmc_username", "a", "jmc_password", "b"), "No server folder");
    }
}
