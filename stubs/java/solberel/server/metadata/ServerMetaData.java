package solberel.server.metadata;

import java.io.File;

import solberel.xml.XMLMetaData;

/** Stand-in (stubs/): one server of the registry in the home's lib folder. */
public class ServerMetaData extends XMLMetaData {

    private String name;
    private File directory;
    private boolean running;

    public ServerMetaData(String name, File directory, boolean running) {
        this.name = name;
        this.directory = directory;
        this.running = running;
    }

    public String getName() {
        return name;
    }

    public File getDirectory() {
        return directory;
    }

    public boolean isRunning() {
        return running;
    }
}
