package solberel.jmc.management.tags;

import javax.servlet.jsp.JspException;

import solberel.jmc.management.Server;

/** Adds a value to the offline server's service property represented by the
    current Service */
public class AddOfflinePropertyValueTag extends ObjectSpecifyingTag {

    /** Name of the property value to set */
    private String name;
    /** Value to set */
    private String value;
    /** ID of scripting variable storing error exception, if any */
    private String errorId;


    /** Sets name of the property to set */
    public void setName(String name) {
        this.name = name;
    }

    /** Sets value to set */
    public void setValue(String value) {
        this.value = value;
    }

    /** Remembers the error exception */
    public void setErrorId(String id) {
        this.errorId = id;
    }


    /** Sets the property value in the server's service.  If this doesn't
        succeed, the tag either throws a JspException or stores the Exception
        in the scripting variable named by the 'errorId' attribute, if
        given. */
    public int doStartTag() throws JspException {
        // Remove any such scripting variables
        if (this.errorId != null) {
            // A stale error from an earlier use of the tag on the same page is removed so that it
            // cannot be mistaken for a new failure.
            this.pageContext.removeAttribute(this.errorId);
        }

        // Try setting the property value
        try {
            // Get the associated server
            Server server = super.getAssociatedServer();
            // Get the path of the associated service
            String servicePath = super.getAssociatedServicePath();

            // Set the property
            server.addOfflineServicePropertyValue
                (servicePath, this.name, this.value);
        }
        // If there is an error adding the property value...
        catch (Exception e) {
            // If no error variable was specified, throw a JspException
            if (this.errorId == null) {
                e.printStackTrace();
                throw new JspException(e);
            }
            // Otherwise, store the error
            else {
                // When errorId is given, the exception is stored and the page keeps rendering, so
                // the caller has to test the variable.
                this.pageContext.setAttribute(this.errorId, e);
            }
        }

        // The tag has no body to evaluate.
        return SKIP_BODY;
    }

    /** Clears values */
    public void release() {
        this.name = null;
        this.value = null;
        this.errorId = null;
        super.release();
    }
}
