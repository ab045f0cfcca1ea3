package solberel.jmc.management;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import solberel.util.GeneralizedURLEncoder;

/**
 * Filter that validates server credentials submitted to the JMC security
 * check.
 */
public class ServerAuthenticationServlet implements Filter {

  // ----------------------------------------------------- Instance Variables

  /**
   * The last element of the <code>URI</code> used to request the login.
   */
  public final static String JMC_SECURITY_CHECK = "jmc_security_check";

  /**
   * The session attribute through which this filter stores the client's
   * originally requested URL.
   */
  final static String REQUESTED_URL = "jrun.jmc.security.requestedURL";

  /**
   * The request parameter naming the server to validate.
   */
  private final static String SERVER_PARAM = "jmc_server";

  /**
   * The request parameter used to extract the username when validating a server
   * connection.
   */
  private final static String USERNAME_PARAM = "jmc_username";

  /**
   * The request parameter used to extract the password when validating a server
   * connection.
   */
  private final static String PASSWORD_PARAM = "jmc_password";

  /**
   * The <code>URI</code> used for the page which performs the login.
   */
  private String loginPage;

  /**
   * The <code>URI</code> used if the credentials were rejected
   */
  private String loginErrorPage;

  /**
   * The <code>URI</code> used if they specified no server
   */
  private String noServerSpecifiedPage;

  /**
   * The <code>URI</code> used if the server has no JNDI properties
   */
  private String nonexistentServerDirPage;

  /**
   * The <code>URI</code> used if the server does not exist.
   */
  private String nonexistentServerPage;

  /**
   * The <code>URI</code> used if they specified an uncontactable server
   */
  private String uncontactableServerPage;

  /**
   * Stores the page to return to after a successful security check; authenticateServer reads it
   * and then clears it.
   */
  public static void setRequestedURL(HttpSession session, String page) {
    session.setAttribute(REQUESTED_URL, page);
  }

  // --------------------------------------------------------- Public Methods

  public void init(FilterConfig config) throws ServletException {
    this.loginPage = config.getInitParameter("loginPage");
    this.loginErrorPage = config.getInitParameter("loginErrorPage");
    this.noServerSpecifiedPage = config
        .getInitParameter("noServerSpecifiedPage");
    this.nonexistentServerDirPage = config
        .getInitParameter("nonexistentServerDirPage");
    this.nonexistentServerPage = config.getInitParameter("nonexistentServerPage");
    this.uncontactableServerPage = config
        .getInitParameter("uncontactableServerPage");
  }

  public void destroy() {
  }

  /**
   * Filter
   */
  public void doFilter(ServletRequest request, ServletResponse response,
      FilterChain chain) throws ServletException, IOException {

    // authenticate returns false whenever it has already forwarded or sent an error, so the chain
    // must not run as well.
    boolean shouldService = authenticate(request, response);
    if (shouldService) {
      chain.doFilter(request, response);
    }
  }

  boolean authenticate(ServletRequest sRequest, ServletResponse sResponse)
      throws ServletException, IOException {

    HttpServletRequest request = null;
    HttpServletResponse response = null;

    // Non-HTTP requests pass through unchecked.
    try {
      request = (HttpServletRequest) sRequest;
      response = (HttpServletResponse) sResponse;
    } catch (ClassCastException cce) {
      // allow through if not http requests/responses
      return true;
    }

    if (isJMCSecurityCheck(request)) {
      return authenticateServer(request, response);
    } else {
      // allow access to all other URIs
      return true;
    }
  }

  /**
   * Only the last path segment is compared, with any ;jsessionid suffix removed, so
   * "/jmc/jmc_security_check;jsessionid=AB12" matches.
   */
  public static boolean isJMCSecurityCheck(HttpServletRequest req) {
    String uri = req.getRequestURI();
    // drop dir elements
    int pos = uri.lastIndexOf("/");
    if (pos >= 0) {
      uri = uri.substring(pos + 1);
    }

    // drop session ID embedded in filename
    pos = uri.indexOf(";");
    if (pos >= 0) {
      uri = uri.substring(0, pos);
    }

    return uri.equals(JMC_SECURITY_CHECK);
  }

  /**
   * If enough information has been provided, validate the credentials
   * against the server and forward to the originally requested page.
   * Otherwise, forward control to the matching login or error page.
   */
  public boolean authenticateServer(HttpServletRequest request,
      HttpServletResponse response) throws ServletException, IOException {

      // Must come before the first getParameter call, or non-ASCII server names and passwords are
      // decoded with the container default.
      request.setCharacterEncoding("UTF-8");

    // Default --> don't service, go to default page, different messages.
    // When it works, happily let them through. . ..
    boolean authenticated = false;

    // Extract the necessary authentication information
    String contentPage;
    String serverName = request.getParameter(SERVER_PARAM);
    String username = request.getParameter(USERNAME_PARAM);
    String password = request.getParameter(PASSWORD_PARAM);
    if (serverName == null) {
      contentPage = noServerSpecifiedPage;
    } else if (username == null || password == null) {
      contentPage = loginPage;
    } else {
      try {
        HttpSession session = request.getSession();
        JMCConfiguration jmcConfig = JMCConfiguration.getConfiguration(session);
        Server server = jmcConfig.getServer(serverName);
        // The credentials stay on the Server object whether or not validation succeeds.
        server.setCredentials(username, password);
        server.validateAdministrationConnection();

        // successful login, forward to original request
        contentPage = (String) session.getAttribute(REQUESTED_URL);
        // The saved URL is used once; removing it keeps a later login from returning to the same
        // page.
        session.removeAttribute(REQUESTED_URL);
        // With no page requested first, the server's default page ("/")
        if (contentPage == null) {
          contentPage = "/";
        }

        authenticated = true;
      } catch (MachineConnectionFailedException ex) {
        contentPage = uncontactableServerPage;
      } catch (NoJNDIPropertiesException ex) {
        contentPage = nonexistentServerDirPage;
      } catch (NoSuchServerException ex) {
        contentPage = nonexistentServerPage;
      } catch (ServerSecurityException ex) {
        contentPage = loginErrorPage;
      } catch (Exception ex) {
        // Any other failure ends the request with a 500 and no forward.
        ex.printStackTrace();
        // show generic error page
        response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        return false;
      }
    }

    // Forward to new content page
    StringBuffer requestURIBuff = new StringBuffer(contentPage);
    // The server name is always added, as "?server=" or "&server=" depending on whether the page
    // already has a query, so "/home.jsp" becomes "/home.jsp?server=...". The incoming query
    // string is appended after it.
    if (contentPage.indexOf('?') < 0) {
      requestURIBuff.append("?server=");
    } else {
      requestURIBuff.append("&server=");
    }
    requestURIBuff.append(GeneralizedURLEncoder.encode(serverName));

    String query = request.getQueryString();
    if (query != null) {
      requestURIBuff.append('&');
      requestURIBuff.append(query);
    }

    RequestDispatcher rd = request.getRequestDispatcher(requestURIBuff
        .toString());
    rd.forward(request, response);

    // Always false: even a successful check is served by the forward, never by the rest of the
    // chain.
    return false;
  }
}
