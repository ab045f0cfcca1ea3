package solberel.kernel.agents;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.management.Attribute;
import javax.management.AttributeList;
import javax.management.MBeanInfo;
import javax.management.ObjectName;
import javax.management.QueryExp;

import solberel.kernel.ServiceMBean;

/**
 * Stand-in (stubs/) of the application server's admin service, with the
 * members that the console calls: the MBeans of its server, the offline
 * configuration and the files of the servers on its host, and the servers
 * themselves.
 */
public interface JRunAdminServiceMBean extends ServiceMBean {

    boolean isRegistered(ObjectName name) throws IOException;

    Object invoke(ObjectName name, String operation, Object[] params, String[] signature)
        throws Exception;

    Object getAttribute(ObjectName name, String attribute) throws Exception;

    void setAttribute(ObjectName name, Attribute attribute) throws Exception;

    AttributeList getAttributes(ObjectName name, String[] attributes) throws Exception;

    MBeanInfo getMBeanInfo(ObjectName name) throws Exception;

    Set queryMBeans(ObjectName name, QueryExp query) throws IOException;

    void createService(String parent, String classname, String name, Map attributes)
        throws Exception;

    List getOfflineServices(String server, String servicePath, String classname,
                            boolean recurseServices) throws IOException;

    String getOfflineServiceProperty(String server, String servicePath, String property)
        throws IOException;

    void setOfflineServiceProperty(String server, String servicePath, String property,
                                   String value) throws IOException;

    List getOfflineServicePropertyValues(String server, String servicePath, String property)
        throws IOException;

    void addOfflineServicePropertyValue(String server, String servicePath, String property,
                                        String value) throws IOException;

    void removeOfflineServicePropertyValue(String server, String servicePath, String property,
                                           String value) throws IOException;

    void removeAllOfflineServicePropertyValues(String server, String servicePath,
                                               String property) throws IOException;

    String getOfflineJNDIProperty(String server, String property) throws IOException;

    void setOfflineJNDIProperty(String server, String property, String value)
        throws IOException;

    String getJVMConfigProperty(String property) throws IOException;

    void setJVMConfigProperty(String property, String value) throws IOException;

    String[] listRoots();

    String getFileName(String server, String path);

    boolean isDirectory(String server, String path);

    String getParentFile(String server, String path);

    String[] listFiles(String server, String path);

    String[] listReadOnlyFiles(String server, String path) throws IOException;

    boolean pathExists(String server, String path) throws IOException;

    String getServerPath(String server);

    boolean serverStatus(String server, Boolean refresh) throws IOException;

    List listServers() throws IOException;

    void addServer(String name, String directory) throws IOException;

    void createServer(String name, String directory, String template) throws IOException;

    void deleteServer(String name, boolean removeDirectory) throws IOException;
}
