package solberel.kernel;

import java.util.Properties;

/** Stand-in (stubs/): creates and removes a server's data sources. */
public interface ResourceDeployerMBean extends ServiceMBean {

    void createDataSource(Properties properties) throws Exception;

    void removeDataSource(String name) throws Exception;
}
