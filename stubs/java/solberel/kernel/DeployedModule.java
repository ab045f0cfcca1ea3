package solberel.kernel;

/** Stand-in (stubs/): a module deployed in a server, by its file. */
public class DeployedModule implements DeployedModuleMBean {

    private String name;
    private String path;

    public DeployedModule(String name, String path) {
        this.name = name;
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }
}
