/*
 * Writes one offline setting on the context's server, chosen by flags. It sets a JVM property
 * through the host's admin service, a JNDI property, or otherwise a service property at the
 * context's service path. Errors are stored under errorId when it is given, else rethrown.
 */
package solberel.jmc.management.tags;

import javax.servlet.jsp.JspException;

import solberel.jmc.management.Server;

public class SetOfflinePropertyTag
	extends ObjectSpecifyingTag
{
  private String name;
  private Object value;
  private boolean jndiProperty;
  private boolean jvmProperty;
  private String errorId;

  public void setName(String name)
  {
    this.name = name;
  }
  
  public void setValue(Object value)
  {
    this.value = value;
  }
  
  public void setJndiProperty(boolean state)
  {
    this.jndiProperty = state;
  }
  
  public void setJvmProperty(boolean state)
  {
    this.jvmProperty = state;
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
      // Clears a prior error so the attribute reflects only this call.
      pageContext.removeAttribute(errorId);
    }

    try {
      Server server = getAssociatedServer();
      // jvmProperty wins when both flags are true. A null value throws inside the try when
      // stringified and is reported like any other failure.
      if (jvmProperty) { // Is property a JVM property?
        server.getJRunAdminServiceOnHost().setJVMConfigProperty(name,
          value.toString());
      } else if (jndiProperty) { // Is property a JNDI property?
        server.setOfflineJNDIProperty(name, value.toString());
      } else { // Set offline service property.
        String servicePath = getAssociatedServicePath();
        server.setOfflineServiceProperty(servicePath, name, value.toString());
      }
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
}
