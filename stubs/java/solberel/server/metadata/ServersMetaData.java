package solberel.server.metadata;

import java.util.Iterator;
import java.util.Map;

/** Stand-in (stubs/): the servers of the registry, by name. */
public class ServersMetaData {

    private Map servers;

    public ServersMetaData(Map servers) {
        this.servers = servers;
    }

    public ServerMetaData getServer(String name) {
        return (ServerMetaData)servers.get(name);
    }

    /** An Iterator of ServerMetaData, in the order of their names */
    public Iterator getServers() {
        return servers.values().iterator();
    }
}
