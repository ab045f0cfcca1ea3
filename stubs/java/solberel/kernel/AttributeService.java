/*
 * Exposes a subclass's String attributes through the JMX DynamicMBean interface: reads go through
 * value, where null becomes AttributeNotFoundException, and writes go through store after
 * String.valueOf, with checked failures wrapped in MBeanException. The bulk calls drop failing
 * attributes, and getMBeanInfo lists every name from names as a readable, writable String beside
 * the single getName operation.
 */
package solberel.kernel;

import java.util.List;

import javax.management.Attribute;
import javax.management.AttributeList;
import javax.management.AttributeNotFoundException;
import javax.management.DynamicMBean;
import javax.management.MBeanAttributeInfo;
import javax.management.MBeanException;
import javax.management.MBeanInfo;
import javax.management.MBeanOperationInfo;
import javax.management.ReflectionException;

/**
 * Stand-in (stubs/): a service whose attributes are String values that a
 * subclass keeps. Its one operation is getName.
 */
public abstract class AttributeService implements DynamicMBean, ServiceMBean {

    /** The value of the attribute, or null */
    protected abstract String value(String attribute) throws Exception;

    protected abstract void store(String attribute, String value) throws Exception;

    /** The names of the attributes */
    protected abstract List names() throws Exception;

    public Object getAttribute(String attribute)
        throws AttributeNotFoundException, MBeanException {
        String value;
        try {
            value = value(attribute);
        } catch (Exception ex) {
            throw new MBeanException(ex);
        }
        if (value == null) {
            throw new AttributeNotFoundException(attribute);
        }
        return value;
    }

    public void setAttribute(Attribute attribute) throws MBeanException {
        try {
            store(attribute.getName(), String.valueOf(attribute.getValue()));
        } catch (Exception ex) {
            throw new MBeanException(ex);
        }
    }

    public AttributeList getAttributes(String[] attributes) {
        AttributeList list = new AttributeList();
        for (int i = 0; i < attributes.length; i++) {
            try {
                list.add(new Attribute(attributes[i], getAttribute(attributes[i])));
            } catch (Exception ex) {
                // left out, as an MBean server does
            }
        }
        return list;
    }

    public AttributeList setAttributes(AttributeList attributes) {
        AttributeList set = new AttributeList();
        for (int i = 0; i < attributes.size(); i++) {
            try {
                setAttribute((Attribute)attributes.get(i));
                set.add(attributes.get(i));
            } catch (Exception ex) {
            }
        }
        return set;
    }

    public Object invoke(String operation, Object[] params, String[] signature)
        throws ReflectionException {
        if ("getName".equals(operation) && (params == null || params.length == 0)) {
            return getName();
        }
        throw new ReflectionException(new NoSuchMethodException(operation));
    }

    public MBeanInfo getMBeanInfo() {
        List names;
        try {
            names = names();
        } catch (Exception ex) {
            throw new IllegalStateException(ex.toString());
        }
        MBeanAttributeInfo[] attributes = new MBeanAttributeInfo[names.size()];
        for (int i = 0; i < attributes.length; i++) {
            attributes[i] = new MBeanAttributeInfo((String)names.get(i), "java.lang.String",
                                                   "", true, true, false);
        }
        MBeanOperationInfo[] operations = new MBeanOperationInfo[] {
            new MBeanOperationInfo("getName", "", null, "java.lang.String",
                                   MBeanOperationInfo.INFO)};
        return new MBeanInfo(getClass().getName(), getName(), attributes, null, operations, null);
    }
}
