/*
 * Shows or hides its body depending on whether the associated server is running, and can publish
 * that running state to the page under a chosen attribute name. doStartTag fetches the server
 * object, compares its running state with the configured available flag and picks whether the body
 * is buffered. doAfterBody then copies the buffered body to the enclosing writer.
 */
package solberel.jmc.management.tags;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.BodyTag;
import javax.servlet.jsp.tagext.Tag;

import solberel.jmc.management.Server;
import solberel.util.RB;

public class StatusTag extends ObjectSpecifyingTag {

    /**
     * Name of the page attribute that receives the running state; null means nothing is published.
     */
    private String availableId;
    /**
     * Running state for which the body is shown; it defaults to false, so without a setter call
     * the body appears only while the server is stopped.
     */
    private boolean available;

    public void setAvailableId(String id) {
        availableId = id;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }

    public int doStartTag() throws JspException {
        if (availableId != null) {
            // Removed before the lookup, so if the lookup fails or the object has the wrong type,
            // no stale value from earlier use stays on the page.
            pageContext.removeAttribute(availableId);
        }

        Object serverObj = null;
        boolean running = false;

        try {
            serverObj = getAssociatedServerObject();
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new JspException(ex);
        }

        // The instanceof test also rejects a null result.
        if (!(serverObj instanceof Server)) {
            throw new JspTagException(RB.getString(this, "StatusTag.invalidObjectType"));
        }

        Server server = (Server) serverObj;
        running = server.isRunning();
        if (availableId != null) {
            pageContext.setAttribute(availableId, new Boolean(running));
        }

        // With available=true, running=true gives EVAL_BODY_BUFFERED, while running=false gives
        // SKIP_BODY.
        if (available == running) {
            return BodyTag.EVAL_BODY_BUFFERED;
        } else {
            return Tag.SKIP_BODY;
        }
    }

    public int doAfterBody() throws JspException {
        try {
            // The body was buffered, so it reaches the page only if it is written to the outer
            // writer here.
            getPreviousOut().print(getBodyContent().getString());
            getBodyContent().clearBody();
        } catch (IOException ex) {
            throw new JspTagException(RB.getString(this, "StatusTag.genericException", ex.getMessage()));
        }
        // Returning SKIP_BODY means the body is evaluated at most once.
        return Tag.SKIP_BODY;
    }

}

/* eof */
