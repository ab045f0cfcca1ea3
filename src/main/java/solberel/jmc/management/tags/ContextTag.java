package solberel.jmc.management.tags;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;

import solberel.util.RB;

/** Provides access to a particular server in JRun */
public class ContextTag extends ObjectSpecifyingTag {

    /** Returns the object context specified by this tag */
    public ObjectContext getContainedContext() throws JspTagException {
        // Exposes the context that this tag defines to the tags nested inside it.
        return this.getObjectContext();
    }


    /** Only output the rendered content of body if there are no exceptions */
    public int doAfterBody() throws JspException {
        try {
            // The body is written only after it has been fully evaluated, so an exception during
            // evaluation leaves no partial output.
            this.getPreviousOut().print(this.getBodyContent().getString());
            this.getBodyContent().clearBody();
        }
        // If printing the body content results in an IOException...
        catch (IOException e) {
            // Throw a JspTagException
            throw new JspTagException
                (RB.getString(this, "ContextTag.genericException",
                              e.getMessage()));
        }

        // SKIP_BODY stops the body from being evaluated a second time.
        return SKIP_BODY;
    }
}
