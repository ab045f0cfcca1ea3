package solberel.jmc.management;

import java.util.Iterator;
import java.util.List;

import javax.naming.InitialContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import solberel.kernel.agents.JRunAdminServiceMBean;

/** Intercepts startup of the Management web application in a J2EE server.  It
    attempts to acquire all the configuration settings of servers.  This is
    useful for minimizing the latency that users find when viewing configured
    servers in the onscreen tree. */
public class WebApplicationListener implements ServletContextListener {

    /**
     * All failures are swallowed on purpose, so that application startup never fails; this only
     * warms configuration caches.
     */
    public void contextInitialized(ServletContextEvent e) {
        try {
            // Context to get MBeans
            InitialContext jndiContext = new InitialContext();

            // Get the local JRunAdminService
            JRunAdminServiceMBean adminService = (JRunAdminServiceMBean)
                jndiContext.lookup("jrun:service/JRunAdminService");

            // Try to touch all the configured servers -- ignoring any
            // exceptions thrown (due to potential permission problems)
            List servers = adminService.listServers();
            for (Iterator i = servers.iterator(); i.hasNext(); ) {
                // Each server is tried in its own try block, so one unreadable server does not
                // stop the rest from being touched.
                try {
                    // The value read is discarded; reading it only loads that server's offline
                    // configuration ahead of time.
                    adminService.getOfflineServiceProperty((String) i.next(),
                                                           "JRunServer",
                                                           "ProductName");
                }
                catch (Exception err) {
                }
            }
        }
        catch (Exception err) {
        }
    }

    public void contextDestroyed(ServletContextEvent e) {
    }
}
