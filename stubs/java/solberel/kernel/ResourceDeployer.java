/*
 * Registers a data source's properties as an MBean named after its dbname, and unregisters it by
 * that name.
 */
package solberel.kernel;

import java.util.Properties;

import javax.management.MBeanServer;
import javax.management.ObjectName;

import jrun.sql.management.DataSourceService;

/**
 * Stand-in (stubs/): registers a data source (its property dbname names it)
 * as DefaultDomain:service=JRunDataSource-dbname, holding the properties.
 */
public class ResourceDeployer implements ResourceDeployerMBean {

    private MBeanServer mbeanServer;

    public ResourceDeployer(MBeanServer mbeanServer) {
        this.mbeanServer = mbeanServer;
    }

    public String getName() {
        return "ResourceDeployer";
    }

    public void createDataSource(Properties properties) throws Exception {
        String name = properties.getProperty("dbname");
        if (name == null) {
            throw new IllegalArgumentException("dbname");
        }
        mbeanServer.registerMBean(new DataSourceService(properties), objectName(name));
    }

    public void removeDataSource(String name) throws Exception {
        mbeanServer.unregisterMBean(objectName(name));
    }

    private static ObjectName objectName(String name) throws Exception {
        return new ObjectName("DefaultDomain", "service", "JRunDataSource-" + name);
    }
}
