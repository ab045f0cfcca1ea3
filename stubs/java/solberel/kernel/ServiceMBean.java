package solberel.kernel;

/** Stand-in (stubs/): what every service of the application server answers. */
public interface ServiceMBean {

    String getName();
}
