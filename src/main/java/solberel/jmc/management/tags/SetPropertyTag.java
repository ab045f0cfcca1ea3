/*
 * Sets one named attribute on whatever object the context resolves to: a server's service, an
 * MBean, a service, or a configuration setting. Failures are stored under errorId when it is set,
 * otherwise rethrown as a JspException. The tag never evaluates its body.
 */
package solberel.jmc.management.tags;

import javax.servlet.jsp.JspException;

import solberel.jmc.management.JMCConfiguration;
import solberel.jmc.management.MBean;
import solberel.jmc.management.Server;
import solberel.jmc.management.Service;
import solberel.util.RB;

public class SetPropertyTag
	extends ObjectSpecifyingTag
{
  private String name;
  private Object value;
  private String errorId;

  public void setName(String name)
  {
    this.name = name;
  }
  
  public void setValue(Object value)
  {
    this.value = value;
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
      pageContext.removeAttribute(errorId);
    }

    try {
      // A cluster context falls through to the invalid-type branch.
      Object serverObj = getAssociatedServerObject();
      if (serverObj instanceof Server) { // A server's general status.
        Server server = (Server) serverObj;
        // For a server, the value goes to its service object as given, not converted to a string.
        server.getService().setAttribute(name, value);
      } else if (serverObj instanceof MBean) { // An MBean.
        ((MBean) serverObj).setAttribute(name, value);
      } else if (serverObj instanceof Service) { // A service's attribute.
        ((Service) serverObj).setAttribute(name, value);
      } else if (serverObj instanceof JMCConfiguration) { // A setting.
        ((JMCConfiguration) serverObj).setProperty(name, value.toString());
      } else { // Invalid object type.
        // Thrown inside the try, so with errorId set this also becomes a page attribute rather
        // than an exception.
        throw new IllegalArgumentException(RB.getString(this,
          "SetPropertyTag.InvalidObjectType"));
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
