package solberel.jmc.management;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.naming.NamingSecurityException;
import javax.servlet.RequestDispatcher;
import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import solberel.util.GeneralizedURLDecoder;
import solberel.util.GeneralizedURLEncoder;
import solberel.util.StringUtils;

/** Forwards requests to the appropriate pages depending on whether the
    server is valid/online */
public class ServerCheckerServlet extends HttpServlet {

    /** Web page containing the content for the URL with no pathInfo */
    private String defaultContentPage;
    /** Web page for displaying the "Server offline" page */
    private String offlineServerPage;
    /** Web page displaying the "No such directory" page */
    private String nonexistentServerDirPage;
    /** Web page displaying the "No such server" page */
    private String nonexistentServerPage;
    /** Web page displaying the "Uncontactable server" page */
    private String uncontactableServerPage;
    /** Web page displaying the "Server authentication" page */
    private String serverAuthenticationPage;
    /** Web page displaying the "Machine authentication" page */
    private String hostAuthenticationPage;
    /** List of pages (possibly containing '*' wildcards) which can perform
        administration when the server is offline */
    private List offlineAdministrationPages;


    /** Caches configuration settings */
    public void init(ServletConfig servletConfig) throws ServletException {
        super.init(servletConfig);
        this.defaultContentPage =
            servletConfig.getInitParameter("defaultContentPage");
        this.offlineServerPage =
            servletConfig.getInitParameter("offlineServerPage");
        this.nonexistentServerDirPage =
            servletConfig.getInitParameter("nonexistentServerDirPage");
        this.nonexistentServerPage =
            servletConfig.getInitParameter("nonexistentServerPage");
        this.uncontactableServerPage =
            servletConfig.getInitParameter("uncontactableServerPage");
        this.serverAuthenticationPage =
            servletConfig.getInitParameter("serverAuthenticationPage");
        this.hostAuthenticationPage =
            servletConfig.getInitParameter("hostAuthenticationPage");

        // Every init parameter whose name starts with "offlineAdministrationPage" is collected, so
        // any suffix works (e.g. "offlineAdministrationPage1", "offlineAdministrationPageFoo"),
        // and the list order follows the container's enumeration order.
        this.offlineAdministrationPages = new ArrayList();
        for (Enumeration names = this.getInitParameterNames();
             names.hasMoreElements(); ) {
            String name = (String) names.nextElement();
            if (name.startsWith("offlineAdministrationPage")) {
                this.offlineAdministrationPages.add
                    (servletConfig.getInitParameter(name));
            }
        }
    }

    protected void service(HttpServletRequest request,
                           HttpServletResponse response)
        throws ServletException, IOException {

        // Process UTF-8 POSTed forms
        request.setCharacterEncoding("UTF-8");

        // getPathInfo() returns null when the URL has no path beyond the servlet mapping; that
        // case falls through to the 500 branch below.
        String requestPath = request.getPathInfo();
        // If there is a leading slash
        if (requestPath != null && requestPath.charAt(0) == '/') {
            // Remove the leading slash
            requestPath = requestPath.substring(1);

            String contentURL;
            // The first '/' after the stripped leading slash separates the encoded server name
            // from the page to forward to; e.g. "srv1/config.jsp?x=1" gives server "srv1" and
            // content "/config.jsp?x=1".
            int index = requestPath.indexOf('/');
            // An empty path (request was just "/") or a second leading slash ("//page") carries no
            // server name, so nothing can be looked up.
            if (requestPath.length() == 0 || index == 0) {
                // If the request path has no server name
                System.err.println("ServerCheckerServlet: requestPath="
                                   + requestPath);
                response.sendError(HttpServletResponse.SC_NOT_FOUND);
                return;
            }
            else if (index < 0) {
                contentURL = this.defaultContentPage;
            }
            else {
                // The content URL keeps its leading '/', which makes it context-relative when
                // handed to getRequestDispatcher.
                contentURL = requestPath.substring(index);
                requestPath = requestPath.substring(0, index);
                // The web application's protected folders are not forwarded to.
                String folder = contentURL.replaceFirst("^/+", "/").toUpperCase();
                if (folder.startsWith("/WEB-INF") || folder.startsWith("/META-INF")) {
                    response.sendError(HttpServletResponse.SC_NOT_FOUND);
                    return;
                }
            }

            // Get the server name
            String serverName = GeneralizedURLDecoder.decode(requestPath);

            // Convert serverName to a Server object representing them
            JMCConfiguration jmcConfig = null;
            Server server = null;
            // Host authentication is the default target; it is switched to server authentication
            // only after the machine connection has been validated in the NamingSecurityException
            // handler.
            String gotoAuthenticationURL = this.hostAuthenticationPage;
            try {
                // Get the associated Configuration
                jmcConfig = JMCConfiguration.getConfiguration
                    (request.getSession());
                // Get the corresponding Server
                server = jmcConfig.getServer(serverName);
                // If the requested page requires JRunAdminService (the
                // server is online)...
                if (requiresOnlineAccess(contentURL)) {
                    // Only a NamingSecurityException means the server answered and refused the
                    // credentials; any other failure is treated as the server being unreachable,
                    // with the running state decided below.
                    try {
                        // Try communicating with the server
                        server.getJRunAdminService();
                    }
                    // If no JNDI credentials or the ones specified don't have
                    // sufficient privileges...
                    catch (NamingSecurityException e) {
                        // Check whether machine credentials work, and check if
                        // that's a machine credential problem
                        server.validateAdministrationConnection();
                        // validateAdministrationConnection must complete first: if it throws, the
                        // machine credentials are at fault and the host authentication page
                        // remains the target.
                        gotoAuthenticationURL = this.serverAuthenticationPage;
                        throw new ServerSecurityException(serverName, e);
                    }
                    // If the server is simply unreachable (offline)...
                    catch (Exception e) {
                        // Check whether machine credentials and connection
                        // property settings work
                        server.validateAdministrationConnection();
                    }
                    // If the server isn't running...
                    if (!server.isRunning()) {
                        // Give the offline page
                        contentURL = this.offlineServerPage;
                    }
                }
                // Else (if requested page can be accessed with the server
                // offline)...
                else {
                    // Still check machine credentials and connection property
                    // settings
                    server.validateAdministrationConnection();
                }
                // If the server is remote...
                if (!server.isLocal()) {
                    // Autoguess the JNDI port
                    server.autocorrectJNDIPort();
                }
            }
            // If we were unable to even connect to the computer...
            catch (MachineConnectionFailedException e) {
                // These handlers replace contentURL, but serverName stays as requested, so the
                // error page still receives the server parameter.
                contentURL = this.uncontactableServerPage;
            }
            // Local server configuration not found for the server requested
            catch (NoJNDIPropertiesException e) {
                contentURL = this.nonexistentServerDirPage;
            }
            // Server configuration not found for the server requested
            catch (NoSuchServerException e) {
                contentURL = this.nonexistentServerPage;
            }
            // If we got a "Bad Credentials" exception...
            catch (ServerSecurityException e) {
                // Remember the URL which was requested initially
                ServerAuthenticationServlet.setRequestedURL
                    (request.getSession(), contentURL);
                // Goto the appropriate authentication page
                contentURL = gotoAuthenticationURL;
                // The server name is taken from the exception so that the authentication page
                // names the server whose credentials failed.
                serverName = e.getServer();
            }
            // If the exception wasn't an expected type, display unknown error
            // message
            catch (Exception e) {
                // Any unexpected failure ends the request with a 500 instead of forwarding.
                e.printStackTrace();
                response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
                return;
            }

            // Add target server onto URL
            StringBuffer requestURIBuff = new StringBuffer(contentURL);
            // The server name is appended as a query parameter, using '&' when the target URL
            // already has a query string; e.g. "/a.jsp?x=1" becomes "/a.jsp?x=1&server=srv1".
            if (contentURL.indexOf('?') < 0)
                requestURIBuff.append("?server=");
            else
                requestURIBuff.append("&server=");
            requestURIBuff.append
                (GeneralizedURLEncoder.encode(serverName));
           RequestDispatcher rd =
                request.getRequestDispatcher(requestURIBuff.toString());
            rd.forward(request, response);
        }
        else {

            // Reached when pathInfo is null or does not begin with '/'.
            System.err.println
                ("ServerCheckerServlet: No / - requestPath=" + requestPath);
            response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        }
    }

    /** Returns true if the given URL is an administration page which requires
        online access (e.g. accesses JRunAdminService) -- it doesn't need to
        handle offline administration */
    private boolean requiresOnlineAccess(String url) {
        // Any query string is removed before matching, so only the page path is compared with the
        // configured patterns.
        int argStart = url.indexOf('?');
        String contentTarget;
        if (argStart < 0) {
            contentTarget = url;
        }
        else {
            contentTarget = url.substring(0, argStart);
        }

        // The first entry that matches exactly, or matches as a '*' wildcard pattern, marks the
        // page as usable offline; if nothing matches, online access is required.
        for (Iterator i = this.offlineAdministrationPages.iterator();
             i.hasNext(); ) {
            String offlineAdministrationTarget = (String) i.next();
            // If the name of the offline administration page matches...
            if (offlineAdministrationTarget.equals(contentTarget)) {
                return false;
            }
            // Else, if the name contains a wildcard (indicating a group of
            // pages), and if the target page matches the wildcard
            // pattern...
            else if (offlineAdministrationTarget.indexOf('*') > -1 &&
                     StringUtils.matchString(offlineAdministrationTarget,
                                             contentTarget)) {
                return false;
            }
        }

        // With no offlineAdministrationPage parameters configured, every page requires the server
        // to be online.
        return true;
    }
}
