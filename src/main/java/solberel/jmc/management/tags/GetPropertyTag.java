/*
 * Reads a named attribute from the object the tag context resolves to, then prints it or stores it
 * in page scope. A Server is read through its service, an MBean or Service directly, and a
 * JMCConfiguration through getProperty; any other object is rejected. A null result falls back to
 * the default value. With no id the value is printed; with an id it is stored as a string, unless
 * a type is given. Failures are stored under errorId when that is set, and rethrown otherwise.
 */
package solberel.jmc.management.tags;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;

import solberel.jmc.management.JMCConfiguration;
import solberel.jmc.management.MBean;
import solberel.jmc.management.Server;
import solberel.jmc.management.Service;
import solberel.util.RB;

public class GetPropertyTag extends ObjectSpecifyingTag
{
    private String name;
    private String type;
    private String defaultValue;
    private String errorId;

    public void setId(String id)
    {
        super.setId(id);
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setType(String type)
    {
        this.type = type;
    }

    public void setDefault(String defaultValue)
    {
        this.defaultValue = defaultValue;
    }
    
    public void setErrorId(String id)
    {
        this.errorId = id;
    }

    public int doStartTag() throws JspException
    {
        // Both attributes are removed up front, so the page never sees a value or error left over
        // from an earlier use of the tag.
        if (id != null)
        {
            pageContext.removeAttribute(id);
        }

        if (errorId != null)
        {
        	pageContext.removeAttribute(errorId);
        }
        
        try
        {
            Object serverObj = getAssociatedServerObject();
            Object value;
            // The first matching type wins, so an object that is a Server is always read through
            // getService rather than directly.
            if (serverObj instanceof Server)
            {
                value = ((Server)serverObj).getService()
                                           .getAttribute(name);
            }
            else if (serverObj instanceof MBean)
            {
                value = ((MBean)serverObj).getAttribute(name);
            }
            else if (serverObj instanceof Service)
            {
                value = ((Service)serverObj).getAttribute(name);
            }
            else if (serverObj instanceof JMCConfiguration)
            {
                value = ((JMCConfiguration)serverObj).getProperty(name);
            }
            else
            {
                // This exception is caught by the handler below like any other failure, so it is
                // stored under errorId when that is set.
                throw new IllegalArgumentException(
                            RB.getString(this,
                                         "GetPropertyTag.InvalidObjectType"));
            }
	        if (value == null)
	        {
	            value = defaultValue;
	        }
	        if (id == null)
	        {
	            if (value != null)
	            {
	                try
	                {
	                    pageContext.getOut().print(value);
	                }
	                catch (IOException ex)
	                {
	                    throw new JspTagException(RB.getString(this,
	                                                    "GetPropertyTag.genericException",
	                                                    ex.getMessage()));
                    }
	            }
	        }
	        else
	        {
	            // When neither the lookup nor the default gives a value, the id attribute stays
	            // removed rather than being set to null.
	            if (value == null)
	            {
	                pageContext.removeAttribute(id);
	            }
	            else
	            {
	                if (type == null)
	                {
	                    value = value.toString();
	                }
	                pageContext.setAttribute(id, value);
	            }
	        }
        }
        catch (Exception ex)
        {
        	if (errorId == null)
        	{
        		ex.printStackTrace();
        		throw new JspException(ex);
        	}
        	else
        	{
        		pageContext.setAttribute(errorId, ex);
        	}
        }
        return SKIP_BODY;
    }

    public void release()
    {
        name = null;
        type = null;
        super.release();
    }
}
