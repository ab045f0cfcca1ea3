/*
 * Fetches the list of stored values for one named property of the associated service path and puts
 * that list in page scope under id. Any earlier id and errorId attributes are removed first. A
 * failure is stored under errorId when that is set, and is otherwise rethrown as a JspException.
 */
package solberel.jmc.management.tags;

import java.util.List;

import javax.servlet.jsp.JspException;

import solberel.jmc.management.Server;

public class GetOfflinePropertyValuesTag extends ObjectSpecifyingTag
{
    private String name;
    private String errorId;

    public void setName(String name)
    {
        this.name = name;
    }

    public void setId(String id)
    {
        super.setId(id);
    }
    
    public void setErrorId(String id)
    {
        this.errorId = id;
    }

    public int doStartTag() throws JspException
    {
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
            String servicePath = getAssociatedServicePath();
            List values;

            // Both the server and the service path come from the lookups inherited from
            // ObjectSpecifyingTag.
            values = server.getOfflineServicePropertyValues(servicePath,
                                                            name);
            pageContext.setAttribute(id, values);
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
        // Besides name, release also resets id and errorId, so a reused instance starts with no
        // attribute names.
        name = null;
        id = null;
        errorId = null;
        super.release();
    }
}
