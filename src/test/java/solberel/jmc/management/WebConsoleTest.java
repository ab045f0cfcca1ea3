package solberel.jmc.management;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import solberel.jmc.WebConsole;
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
}
