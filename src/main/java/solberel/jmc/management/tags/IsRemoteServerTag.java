/*
 * Shows its body only when a server's locality does not match value. The server is the named one,
 * or the one getServer() returns with no name. The body is evaluated only when isLocal() differs
 * from value, so value true shows the body for non-local servers. doAfterBody then copies the
 * buffered body to the enclosing writer once.
 */
package solberel.jmc.management.tags;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.BodyTagSupport;

import solberel.jmc.management.JMCConfiguration;
import solberel.jmc.management.Server;

public class IsRemoteServerTag extends BodyTagSupport
{
    private String name;
    private boolean value;

    public void setName(String name)
    {
        this.name = name;
    }

    public void setValue(boolean value)
    {
        this.value = value;
    }

    public int doStartTag() throws JspException
    {
        try
        {
            JMCConfiguration jmcConfig =
                JMCConfiguration.getConfiguration(pageContext.getSession());
            
            Server server = jmcConfig.getServer();
            
            if (name != null)
            {
                server = jmcConfig.getServer(name);
            }
            
            if (server.isLocal() != value)
            {
                // EVAL_BODY_BUFFERED collects the body in a BodyContent, so it reaches the page
                // only when doAfterBody copies it.
                return EVAL_BODY_BUFFERED;
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            throw new JspException(ex);
        }

        return SKIP_BODY;
    }

    public int doAfterBody() throws JspException
    {
        try
        {
            JspWriter out = getPreviousOut();
            BodyContent body = getBodyContent();
            out.print(body.getString());
            // The buffer is cleared and SKIP_BODY is returned, so body processing ends after a
            // single pass.
            body.clearBody();
        }
        catch (IOException ex)
        {
            throw new JspTagException(ex.getMessage());
        }

        return SKIP_BODY;
    }
}
