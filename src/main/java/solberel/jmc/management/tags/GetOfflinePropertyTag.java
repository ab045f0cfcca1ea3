/*
 * Reads one stored (offline) property of a server, then prints it or puts it in page scope. The
 * flags pick the source: the JVM configuration through the host's admin service, the server's JNDI
 * properties, or a property of the associated service path. A null value falls back to the
 * default. With no id the value is printed; with an id it is stored as a string, unless a type is
 * given. Failures are stored under errorId when that is set, and rethrown otherwise.
 */
package solberel.jmc.management.tags;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;

import solberel.jmc.management.Server;
import solberel.util.RB;

public class GetOfflinePropertyTag extends ObjectSpecifyingTag
{
    private String name;
    private String defaultValue;
    private String type;
    private boolean jndiProperty;
    private boolean jvmProperty;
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
    
    public void setJndiProperty(boolean jndiProperty)
    {
        this.jndiProperty = jndiProperty;
    }
    
    public void setJvmProperty(boolean jvmProperty)
    {
        this.jvmProperty = jvmProperty;
    }
    
    public void setErrorId(String id)
    {
        this.errorId = id;
    }

    public int doStartTag() throws JspException
    {
        // Earlier results are removed first, so a failed or empty lookup leaves no value from an
        // earlier use of the tag.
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
            Server server = getAssociatedServer();
            Object value;
            // jvmProperty is checked before jndiProperty, so when both flags are true the JVM
            // configuration is read.
            if (jvmProperty)
            {
                value = server.getJRunAdminServiceOnHost()
                              .getJVMConfigProperty(name);
            }
            else if (jndiProperty)
            {
                value = server.getOfflineJNDIProperty(name);
            }
            else
            {
                String servicePath = getAssociatedServicePath();
	            value = server.getOfflineServiceProperty(servicePath, name);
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
	                                               "GetOfflinePropertyTag.genericException",
	                                               ex.getMessage()));
                    }
	            }
	        }
	        else
	        {
	            if (value == null)
	            {
	                pageContext.removeAttribute(id);
	            }
	            else
	            {
	                // Without a type the value is stored in its toString form, so an Integer 8080
	                // becomes the string "8080". With any type it is stored unchanged.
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
        	// With no errorId the failure ends the page as a JspException. With one, the exception
        	// is stored and the tag still returns SKIP_BODY.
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
