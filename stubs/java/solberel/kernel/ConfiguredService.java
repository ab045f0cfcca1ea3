package solberel.kernel;

import java.io.File;
import java.util.List;

/**
 * Stand-in (stubs/): a running service (JRunServer) whose attributes are the
 * server's offline configuration values of its service path, so what is set
 * is read back.
 */
public class ConfiguredService extends AttributeService {

    private File serverDirectory;
    private String path;

    public ConfiguredService(File serverDirectory, String path) {
        this.serverDirectory = serverDirectory;
        this.path = path;
    }

    public String getName() {
        return path;
    }

    protected String value(String attribute) throws Exception {
        return new OfflineConfig(serverDirectory).getValue(path, attribute);
    }

    protected void store(String attribute, String value) throws Exception {
        new OfflineConfig(serverDirectory).setValue(path, attribute, value);
    }

    protected List names() throws Exception {
        return new OfflineConfig(serverDirectory).getProperties(path);
    }
}
