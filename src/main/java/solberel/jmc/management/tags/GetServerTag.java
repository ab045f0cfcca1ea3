/*
 * Looks up a named server in the session's JMC configuration and stores it in page scope under id,
 * after removing any earlier value. Any lookup failure is printed and rethrown as a JspException.
 * The tag always skips its body.
 */
package solberel.jmc.management.tags;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

import solberel.jmc.management.JMCConfiguration;
import solberel.jmc.management.Server;

public class GetServerTag extends TagSupport
{
    private String name;

    public void setId(String id)
    {
        super.setId(id);
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public int doStartTag() throws JspException
    {
        if (id != null)
        {
            pageContext.removeAttribute(id);
        }
        
        try
        {
            JMCConfiguration jmcConfig =
                JMCConfiguration.getConfiguration(pageContext.getSession());
            Server server = jmcConfig.getServer(name);

            pageContext.setAttribute(id, server);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            throw new JspException(ex);
        }

        return SKIP_BODY;
    }
}
