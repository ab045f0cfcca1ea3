package solberel.jmc.management.tags;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.management.ObjectName;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TryCatchFinally;

import solberel.jmc.management.JMCConfiguration;
import solberel.jmc.management.MBean;
import solberel.jmc.management.Server;
import solberel.jmc.management.Service;
import solberel.kernel.agents.JRunAdminServiceMBean;
import solberel.util.RB;

/**
 * Custom action tag which invokes a method of a JRun Service.
 *
 * The method to be invoked is specified with the <i>method</i> attribute.
 * Optional parameters can be defined using nested <i>param</i> elements.
 *
 * The variable which holds the return value can be given an
 * arbitrary name using the <i>id</i> attribute. This attribute is optional.
 * If it is not set, the return value is not stored. If an exception occurs
 * and the <i>errorId</i> attribute is set, the error is stored under that
 * name.
 *
 * If the <i>type</i> attribute is not set, the return value is stored as
 * its string form; otherwise the returned object is stored as is. The
 * <i>type</i> attribute is ignored if no <i>id</i> attribute is set.
 *
 * See <code>ParameterizedObjectSpecifyingTag</code> for more information
 * on the parameters and an explanation of the different ways of accessing
 * the JRun Service on which the method is invoked.
 */
public class InvokeTag extends ParameterizedObjectSpecifyingTag
    implements TryCatchFinally
{
    private String method;
    private String errorId;
    private String host;
    private String type;
    private boolean useAdminServer;

    /**
     * Set the name of the variable which will contain the method's
     * return value.
     */
    public void setId(String id)
    {
        super.setId(id);
    }

    /**
     * Set the name of the method of the JRun Service to be invoked.
     */
    public void setMethod(String method)
    {
        this.method = method;
    }

    /**
     * Set the name of the variable which will be set if an error occurs.
     */
    public void setErrorId(String id)
    {
    	this.errorId = id;
    }

    /**
     * Sets the name of the host on which to invoke the method.
     * @param host the name of the host
     */
    public void setHost(String host)
    {
        this.host = host;
    }

    /**
     * Set the type of the variable which will contain the
     * method's return value.
     */
    public void setType(String type)
    {
        this.type = type;
    }

    /**
     * Sets if another server's AdminServer should be used to
     * call the method.
     * @param useAdminServer use another admin server?
     */
    public void setUseAdminServer(boolean useAdminServer)
    {
        this.useAdminServer = useAdminServer;
    }

    /**
     * Calls the method and returns the result of the superclass's
     * <code>doEndTag</code>.
     */
    public int doEndTag() throws JspException
    {
        // Both names are cleared first, so a failed or null-returning call leaves neither a stale
        // result nor a stale error.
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
            // With no nested parameters, params and signature stay null and the method is called
            // with no arguments.
            Object[] params = null;
            String[] signature = null;
            if (parameters != null)
            {
                params = new Object[parameters.size()];
                signature = new String[parameters.size()];
                for (int i = 0; i < parameters.size(); i++)
                {
                    // Each value and its type name share index i, so params and signature line up
                    // one to one.
                    params[i] = ((Parameter)parameters.get(i)).getValue();
                    signature[i] = ((Parameter)parameters.get(i)).getType();
                }
            }
            
            Object returnValue;
            // A host attribute takes precedence over the object the tag is bound to.
            if (host != null)
            {// 1: invoke through the admin service on the given host
                JMCConfiguration jmcConfig =
                    JMCConfiguration.getConfiguration(pageContext.getSession());
                JRunAdminServiceMBean adminService =
                    jmcConfig.getJRunAdminServiceOnHost(host);
                if (adminService == null)
                {
                    // This JspException is thrown inside the try, so the catch below also routes
                    // it to errorId.
                    throw new JspException(
                                 RB.getString(this,
                                               "InvokeTag.NoAdminServiceOnHost",
                                               host));
                }
                
                ObjectContext context = getObjectContext();
                if (context.service == null)
                {// 1a: just call the specified method of the host's admin service
                    returnValue = invokeUsing(adminService,
                                              method, params, signature);
                }
                else
                {// 1b: create an object name, invoke and return the response
                    // Builds the name from the service. For example, service Foo gives
                    // DefaultDomain:service="Foo". A name that makes a malformed ObjectName fails
                    // here and is handled as an error.
                    returnValue = adminService.invoke(new ObjectName(
                                                    "DefaultDomain:service=\"" +
                                                     context.service + "\""),
                                                    method, params, signature);
                }
            }
            else
            {
                Object serverObj = getAssociatedServerObject();
                if (serverObj instanceof Server)
                {
                    Server server = (Server)serverObj;
                    // useAdminServer applies only when the bound object is a Server.
                    if (useAdminServer)
                    {
                        JRunAdminServiceMBean adminService =
                            server.getOtherJRunAdminServiceOnHost();
                        if (adminService == null)
                        {
                            throw new JspException(
                                         RB.getString(this,
                                                      "InvokeTag.NoAdminServer",
                                                      server.getName()));
                        }
                        
                        returnValue = invokeUsing(adminService,
                                                  method, params, signature);
                    }
                    else
                    {
                        returnValue = server.getService()
                                            .invoke(method, params, signature);
                    }
                }
                else if (serverObj instanceof MBean)
                {
                    returnValue = ((MBean)serverObj)
                                    .invoke(method, params, signature);
                }
                else if (serverObj instanceof Service)
                {
                    returnValue = ((Service)serverObj)
                                    .invoke(method, params, signature);
                }
                else
                {
                    throw new IllegalArgumentException(
                                RB.getString(this,
                                              "InvokeTag.InvalidObjectType"));
                }
            }
            // A null return stores nothing, so id stays removed even when the call succeeded.
            if (id != null && returnValue != null)
            {
	            // Without a type the string form is stored. Otherwise the returned object is kept.
	            if (type == null)
	            {
	                returnValue = returnValue.toString();
	            }
	            pageContext.setAttribute(id, returnValue);
            }
        }
        catch (Throwable t)
        {
        	if (errorId == null)
        	{
        		t.printStackTrace();
        		throw new JspException(t);
        	}
        	else
        	{
        		pageContext.setAttribute(errorId, t);
        	}
        }

        // The result comes from the superclass. This method adds no return code of its own.
        return super.doEndTag();
    }
    
    /**
     * Clears all state from this tag.
     */
    protected void clearServiceState()
    {
        method = null;
        errorId = null;
        host = null;
        type = null;
        useAdminServer = false;
        clearParameters();
    }

    /**
     * Stores the exception into the pageContext under the error name.
     * If a name has not been set, the exception is thrown, wrapped
     * as a JspException if it is not already a JspException.
     * @param throwable the exception
     * @exception Throwable will wrap the exception in a JspException if it is
     * not already one.
     */
    public void doCatch(Throwable throwable) throws Throwable
    {
        // Without an error name a JspException is rethrown unchanged, so it is not wrapped twice.
        if (throwable instanceof JspException && errorId == null)
        {
            throw throwable;
        }
        else if (errorId == null)
        {
            throwable.printStackTrace();
            throw new JspException(throwable);
        }
        // Reached only when errorId is set, so the page continues with the error stored.
        pageContext.setAttribute(errorId, throwable);
    }

    /**
     * Clears all state from this tag.
     */
    public void doFinally()
    {
        // Runs after every use, even one that failed, so no attribute or parameter carries over.
        clearServiceState();
    }

    /**
     * Calls a method of the admin service interface by reflection, looked up by name and parameter
     * types.
     */
    private static Object invokeUsing(JRunAdminServiceMBean adminService,
    								  String method, Object[] params,
    								  String[] signature)
        throws Throwable
    {
        Class[] sigClasses = null;
        if (signature != null)
        {
            sigClasses = new Class[signature.length];
            for (int i = 0; i < signature.length; i++)
            {
                // Each signature entry is resolved with Class.forName, so it must name a class
                // loadable here.
                sigClasses[i] = Class.forName(signature[i]);
            }
        }

        Method adminMethod = JRunAdminServiceMBean.class.getMethod(method, sigClasses);
        try
        {
            return adminMethod.invoke(adminService, params);
        }
        catch (InvocationTargetException ex)
        {
            // Unwraps the target exception so the caller sees the method's own exception, not the
            // reflection wrapper.
            throw ex.getTargetException();
        }
    }

    /**
     * Clears all internal state.
     */
    public void release()
    {
        clearServiceState();
        super.release();
    }
}
