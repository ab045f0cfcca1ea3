/*
 * Removes every offline value of the named property from the service the context selects on the
 * associated server. That service is the explicit service, JRunServer for a named server,
 * otherwise JRunAdminService. Failures are stored under errorId when it is set, otherwise rethrown
 * as a JspException.
 */
package solberel.jmc.management.tags;

import javax.servlet.jsp.JspException;

import solberel.jmc.management.Server;

public class RemoveAllOfflinePropertyValuesTag
	extends ObjectSpecifyingTag
{
  private String name;
  private String errorId;

  public void setName(String name)
  {
    this.name = name;
  }
  
  public void setErrorId(String id)
  {
    this.errorId = id;
  }  
  
  public int doStartTag()
    throws JspException
  {
    /* Remove the object instance in the error variable, if
       applicable */
    if (errorId != null) {
      // Clears an earlier error, so a later success leaves errorId unset.
      pageContext.removeAttribute(errorId);
    }

    try {
      Server server = getAssociatedServer();
      String servicePath = getAssociatedServicePath();
      server.removeAllOfflineServicePropertyValues(servicePath, name);
    } catch (Exception ex) {
      if (errorId == null) { // Is an errorId name specified?
        ex.printStackTrace();
        throw new JspException(ex);
      } else {
        pageContext.setAttribute(errorId, ex);
      }
    }
    return SKIP_BODY;
  }
  
  public void release()
  {
    name = null;
    errorId = null;
    super.release();
  }
}
