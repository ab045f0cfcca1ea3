/*
 * A remote server entry holding a name, a server name, a host and a port. Only the port can change
 * after construction.
 */
package solberel.jmc.metadata;

import solberel.xml.XMLMetaData;

public class RemoteServerMetaData extends XMLMetaData {

    private String name;
    private String serverName;
    private String host;
    /**
     * The no-argument constructor leaves this at 0 and the strings null.
     */
    private int port;

    public RemoteServerMetaData() {
    }

    public RemoteServerMetaData(XMLMetaData parent, String name, String serverName, String host, int port) {
        super(parent);
        this.name = name;
        this.serverName = serverName;
        this.host = host;
        this.port = port;
        sync();
    }


    public String getName() {
        return name;
    }

    public String getServerName() {
        return serverName;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
        // sync follows each port change, the same step the constructor takes after assigning its
        // fields.
        sync();
    }
}

/* eof */
