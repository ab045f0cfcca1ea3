package solberel.kernel;

/** Stand-in (stubs/): a module deployed in a server. */
public interface DeployedModuleMBean extends ServiceMBean {

    String getPath();
}
