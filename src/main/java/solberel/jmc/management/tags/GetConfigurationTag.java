package solberel.jmc.management.tags;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

import solberel.jmc.management.JMCConfiguration;

/** Stores JMCConfiguration as a scripting variable with the specified id */
public class GetConfigurationTag extends TagSupport {

    /** Sets the scripting variable ID */
    public void setId(String id) {
        super.setId(id);
    }


    public int doStartTag() throws JspException {
        // If there was an old scripting variable, remove it
        if (super.id != null) {
            // removeAttribute(null) throws, so this guard only helps the removal; a null id would
            // still fail in setAttribute below.
            this.pageContext.removeAttribute(super.id);
        }

        try {
            // Get the associated configuration
            JMCConfiguration jmcConfig = JMCConfiguration.getConfiguration
                (this.pageContext.getSession());

            // Remember this object with the specified id
            this.pageContext.setAttribute(super.id, jmcConfig);
        }
        catch (Exception e) {
            e.printStackTrace();
            throw new JspException(e);
        }

        return SKIP_BODY;
    }
}
