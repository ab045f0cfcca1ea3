/*
 * Saves the posted j_username and j_password as the session's default server credentials. It then
 * answers with a page whose form posts the same two values to j_security_check as soon as the page
 * loads. This hands the login on to the container's form login, while the console keeps a copy for
 * connecting to servers. If storing fails, a 500 is sent and no page is written.
 */
package solberel.jmc.management;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class JMCSession extends HttpServlet {

    protected void service(HttpServletRequest request, HttpServletResponse response)
        throws ServletException, IOException {

        String username = request.getParameter("j_username");
        String password = request.getParameter("j_password");

        try {
            JMCConfiguration.getInstance(request.getSession())
                .setDefaultCredentials(username, password);
        } catch (Exception ex) {
            ex.printStackTrace();
            response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
            return;
        }

        response.setContentType("text/html");
        PrintWriter out = response.getWriter();
        out.println("<html><body onload=\"document.forms[0].submit()\">");
        out.println("<form method=\"post\" action=\""
            + escape(response.encodeURL("j_security_check")) + "\">");
        // String.valueOf turns a missing parameter into the text "null", so escape never gets null
        // and that word is posted instead.
        out.println("<input type=\"hidden\" name=\"j_username\" value=\""
            + escape(String.valueOf(username)) + "\"/>");
        out.println("<input type=\"hidden\" name=\"j_password\" value=\""
            + escape(String.valueOf(password)) + "\"/>");
        // Without script the onload submit never runs, so a visible button lets the user post the
        // form by hand.
        out.println("<noscript><input type=\"submit\"/></noscript>");
        out.println("</form></body></html>");
        out.flush();

    }

    // Escapes a value for use inside an HTML attribute
    private static String escape(String value) {
        // Each of the five listed characters becomes an entity and the rest are copied, so a"b<c
        // is written as a&quot;b&lt;c and cannot end the attribute early.
        StringBuffer sb = new StringBuffer(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

}
