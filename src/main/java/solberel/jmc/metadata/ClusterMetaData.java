/*
 * Holds a cluster's domain name and its server entries, offering a read-only view of the servers
 * and lookup of one by name. Lookups match against each entry's name, which ServerMetaData keeps
 * as its element text.
 */
package solberel.jmc.metadata;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import solberel.xml.XMLMetaData;

public class ClusterMetaData extends XMLMetaData {

    private String domainName;
    private List serverMetaData;


    /**
     * Leaves the domain name and server list null.
     */
    public ClusterMetaData() {
    }

    public ClusterMetaData(XMLMetaData parent, String domainName) {
        super(parent);
        this.domainName = domainName;
        // sync runs only after the domain name is assigned.
        sync();
    }

    public String getDomainName() {
        return domainName;
    }

    public void setDomainName(String name) {
        this.domainName = name;
    }

    public List getServers() {
        // Returns null, not an empty list, when no list exists, so callers must check.
        if (serverMetaData != null) {
            return Collections.unmodifiableList(serverMetaData);
        } else {
            return null;
        }
    }

    public ServerMetaData getServer(String name) {
        if (serverMetaData != null) {
            Iterator it = serverMetaData.iterator();
            ServerMetaData server = null;
            while (it.hasNext()) {
                server = (ServerMetaData) it.next();
                // A linear scan where the first matching entry wins if names repeat; a null name
                // never matches, so the method returns null.
                if (server.getName().equals(name)) {
                    return server;
                }
            }
        }
        return null;
    }

}

/* eof */
