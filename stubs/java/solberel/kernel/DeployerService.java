package solberel.kernel;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.management.ObjectName;

/**
 * Stand-in (stubs/): finds the modules in the server's folder by their
 * suffix (.war, .jar, .ear, .rar; a file or an unpacked folder), registers
 * each one as DefaultDomain:service=file name and lists their object names.
 */
public class DeployerService implements DeployerServiceMBean {

    private RunningServer server;

    public DeployerService(RunningServer server) {
        this.server = server;
    }

    public String getName() {
        return "DeployerService";
    }

    public String[] getWARs() throws Exception {
        return modules(".war");
    }

    public String[] getEJBs() throws Exception {
        return modules(".jar");
    }

    public String[] getEARs() throws Exception {
        return modules(".ear");
    }

    public String[] getRARs() throws Exception {
        return modules(".rar");
    }

    private String[] modules(String suffix) throws Exception {
        List names = new ArrayList();
        String[] files = server.getDirectory().list();
        if (files != null) {
            Arrays.sort(files);
            for (int i = 0; i < files.length; i++) {
                if (files[i].endsWith(suffix)) {
                    ObjectName name = new ObjectName("DefaultDomain", "service", files[i]);
                    if (!server.getMBeanServer().isRegistered(name)) {
                        server.register(name, new DeployedModule(files[i],
                            new File(server.getDirectory(), files[i]).getPath()));
                    }
                    names.add(name.toString());
                }
            }
        }
        return (String[])names.toArray(new String[0]);
    }
}
