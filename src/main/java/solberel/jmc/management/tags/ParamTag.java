/*
 * Passes one parameter from a nested tag to the nearest enclosing
 * ParameterizedObjectSpecifyingTag, which keeps the parameters in the order they arrive. The
 * setters hold the tag's attributes until doStartTag runs. doStartTag then finds that ancestor,
 * fills in a type when none was given, and adds the Parameter.
 */
package solberel.jmc.management.tags;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.TagSupport;

import solberel.util.RB;

/**
 * Hands a parameter (name, value and type) to the enclosing add or invoke
 * tag. Without a type, the value's class names the type.
 */
public class ParamTag extends TagSupport
{
    private String name;
    private Object value;
    private String type;

    public void setName(String name)
    {
        this.name = name;
    }

    public void setValue(Object value)
    {
        this.value = value;
    }

    public void setType(String type)
    {
        this.type = type;
    }

    public int doStartTag() throws JspException
    {
        ParameterizedObjectSpecifyingTag parent = (ParameterizedObjectSpecifyingTag)
            findAncestorWithClass(this, ParameterizedObjectSpecifyingTag.class);
        // Outside any parameterized tag there is no list to add to, so the page fails with a
        // localized message instead of losing the value.
        if (parent == null)
        {
            throw new JspTagException(RB.getString(this, "ParamTag.NoEnclosingTag"));
        }
        String parameterType = type;
        if (parameterType == null)
        {
            // A null value has no class, so it falls back to String. For example, the Integer 5
            // given without a type gets "java.lang.Integer".
            parameterType = (value == null) ? "java.lang.String" : value.getClass().getName();
        }
        parent.addParameter(new ParameterizedObjectSpecifyingTag.Parameter(name, value,
                                                                           parameterType));
        // The parameter is given fully by attributes, so any body is skipped.
        return SKIP_BODY;
    }

    public void release()
    {
        // Clearing the attributes keeps a reused tag instance from carrying a value into its next
        // use.
        name = null;
        value = null;
        type = null;
        super.release();
    }
}
