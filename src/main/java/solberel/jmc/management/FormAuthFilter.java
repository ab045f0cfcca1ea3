/*
 * Captures the login form's j_username and j_password as the default server credentials of this
 * session's JMCConfiguration. It then passes the request on down the filter chain. Any failure
 * ends the request with a 500 instead of passing it on.
 */
package solberel.jmc.management;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class FormAuthFilter implements Filter {

    public void init(FilterConfig filterConfig)
        throws ServletException {
    }

    public void doFilter(ServletRequest request, ServletResponse response,
        FilterChain chain)
        throws ServletException, IOException {

        HttpServletRequest hrequest = null;
        HttpServletResponse hresponse = null;

        try { 
            // The response is cast first. If this cast fails, hresponse stays null and nothing is
            // sent back; if only the request cast fails, a 500 is still sent.
            hresponse = (HttpServletResponse)response;
            hrequest = (HttpServletRequest)request;
        } catch (ClassCastException ccex) {
            ccex.printStackTrace();
            if (hresponse != null) {
                hresponse.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
            }
            return;
        }

        String username = request.getParameter("j_username");
        String password = request.getParameter("j_password");
        
        try {
            // getInstance builds the configuration on the session's first use, which reads
            // jmc.xml, so a read error also lands in the catch below.
            JMCConfiguration.getInstance(hrequest.getSession())
                .setDefaultCredentials(username, password);
        } catch (Exception ex) {
            ex.printStackTrace();
            hresponse.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
            return;
        }

        chain.doFilter(request, response);
    }

    public void destroy() {
    }

}
