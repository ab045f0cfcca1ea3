package solberel.kernel;

/** Stand-in (stubs/): the modules deployed in a server, as object names. */
public interface DeployerServiceMBean extends ServiceMBean {

    String[] getWARs() throws Exception;

    String[] getEJBs() throws Exception;

    String[] getEARs() throws Exception;

    String[] getRARs() throws Exception;
}
