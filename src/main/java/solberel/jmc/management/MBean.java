package solberel.jmc.management;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.management.Attribute;
import javax.management.MBeanAttributeInfo;
import javax.management.MBeanException;
import javax.management.MBeanInfo;
import javax.management.ObjectName;
import javax.management.ReflectionException;
import javax.management.RuntimeMBeanException;
import javax.management.RuntimeOperationsException;

import solberel.kernel.agents.JRunAdminServiceMBean;
import solberel.util.RB;

/**
 * A class representing an MBean from
 * a server. Includes methods for performing
 * management operations.
 */

public class MBean {

    private Server server;
    private ObjectName objectName;

    /**
     * Constructs an MBean object for the
     * server with the matching <CODE>objectName</CODE>.
     * @param server       The server that the MBean belongs to.
     * @param objectName   The ObjectName of this MBean.
     * @exception Exception Problem from the server while checking
     *			for the MBean.
     */
    public MBean(Server server, ObjectName objectName)
	throws Exception {

	 // The fields are set before the check, but if the check throws, the object is never returned.
	 this.server = server;
	 this.objectName = objectName;  

	 // Make sure that this mbean exists in the server.
	 JRunAdminServiceMBean service = server.getJRunAdminService();
	 // Checks existence once at construction, so later calls can still fail if the MBean is
	 // unregistered afterwards.
	 if (!service.isRegistered(objectName)) {
	     throw new IllegalArgumentException(
		RB.getString(this, "MBean.NoSuchMBean",
			     objectName, server.getName()));
	 }
    }

    /**
     * The ObjectName of this MBean.
     * @return The MBean's ObjectName
     */
    public ObjectName getObjectName() {
	return objectName;
    }

    /**
     * The <CODE>Server</CODE> for 
     * this MBean.
     * @return The server.
     */
    public Server getServer() {
	return server;
    }

    /**
     * Invokes the specified method on this MBean on the server.
     * @param methodName  Name of the method to invoke.
     * @param params      The parameters for the method.
     * @param signature   Signature of the method being invoked
     * @return The return value of the invocation.
     * @exception Exception The target exception of a management
     *			  exception thrown by the server.
     */
    public Object invoke(String methodName, Object[] params, String[] signature)
	throws Exception {
	JRunAdminServiceMBean service = server.getJRunAdminService();
	try {
	    // Each management wrapper is unwrapped and its target rethrown, so callers see the
	    // server's own exception.
	    return service.invoke(objectName, methodName, params, signature);
	} catch (RuntimeOperationsException ex) {
	   throw ex.getTargetException();
	} catch (MBeanException ex) {
	    throw ex.getTargetException();
	} catch (ReflectionException ex) {
	    throw ex.getTargetException();
        } catch (RuntimeMBeanException ex) {
            throw ex.getTargetException();
        }
            
    }

    /**
     * Set an attribute of this MBean on the server.
     * @param name The name of the attribute.
     * @param value The attribute's value.
     * @exception Exception The target exception of a management
     *			exception thrown by the server.
     */
    public void setAttribute(String name, Object value)
	throws Exception {
	JRunAdminServiceMBean service = server.getJRunAdminService();
	try {
	    Attribute attribute = new Attribute(name, value);
	    service.setAttribute(objectName, attribute); 
	} catch (ReflectionException ex) {
	    throw ex.getTargetException();
	} catch (MBeanException ex) {
	    throw ex.getTargetException();
	}
    }

    /**
     * Get an attribute for this MBean on the server
     * @param name The name of the attribute.
     * @return The value of the attribute.
     * @exception Exception The target exception of a management
     *			exception thrown by the server.
     */
    public Object getAttribute(String name)
	throws Exception { 
	JRunAdminServiceMBean service = server.getJRunAdminService();
	try {
	    return service.getAttribute(objectName, name);
	} catch (ReflectionException ex) {
	    throw ex.getTargetException();
	} catch (MBeanException ex) {
	   throw ex.getTargetException();
        } catch (RuntimeMBeanException ex) {
            throw ex.getTargetException();
        }
    }

    /**
     * Get all the values of a list of attributes for this MBean
     * on the server.
     * @param names The names of the attributes.
     * @return A map of the names to the values of the attributes
     *	       that were retrieved from the MBean.  
     * @exception Exception The target exception of a management
     *			exception thrown by the server.
     */
    public Map getAttributes(String[] names) 
	throws Exception {
	JRunAdminServiceMBean service = server.getJRunAdminService();
	try {
	    // Attributes that cannot be read are left out of the result list, so the map may hold
	    // fewer names than were requested.
	    List attributes = service.getAttributes(objectName, names);

	    Map attrs = new HashMap();
	    Iterator it = attributes.iterator();
	    while (it.hasNext()) {
		Attribute attribute = (Attribute)it.next();
		// A name repeated in the result keeps its last value.
		attrs.put(attribute.getName(), attribute.getValue());
	    }
	    return attrs;
	} catch (ReflectionException ex) {
	    throw ex.getTargetException();
        } catch (RuntimeMBeanException ex) {
            throw ex.getTargetException();
	} 
    }

 
    /**
     * Get all the values of all attributes for this MBean
     * on the server.
     * @return A map of the names to the values of the attributes
     *         that were retrieved from the MBean.
     * @exception Exception The target exception of a management
     *			exception thrown by the server.
     */
    public Map getAttributes() 
	throws Exception {
	JRunAdminServiceMBean service = server.getJRunAdminService();
	try {
	    MBeanInfo info = service.getMBeanInfo(objectName); 

	    // get names from the MBeanInfo
	    MBeanAttributeInfo attrs[] = info.getAttributes();
	    List nameList = new ArrayList();
	    for (int i = 0; i < attrs.length; i++) {
	      nameList.add(attrs[i].getName());
	    }
	    String names[] = (String[])nameList.toArray(new String[0]);

	   // Names come from MBeanInfo, so every declared attribute is requested. Unreadable ones are
	   // simply absent from the result.
	   return getAttributes(names);
	} catch (ReflectionException ex) {
	    throw ex.getTargetException();
        } catch (RuntimeMBeanException ex) {
            throw ex.getTargetException();
	}
    }
}
