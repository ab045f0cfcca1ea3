/*
 * Settings tied to a file, holding lists of remote servers, properties and clusters. The
 * constructor records the file as the source and imports XML only if the file exists, so a missing
 * file yields settings whose lists are all null. Each list getter returns a read-only view or
 * null. Each single-item getter scans its list in order and returns the first entry whose name
 * equals the argument.
 */
package solberel.jmc.metadata;

import java.io.File;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import solberel.xml.MetaDataException;
import solberel.xml.XMLMetaData;

public class JmcSettingsMetaData extends XMLMetaData {

    /**
     * Each list stays null until filled, and the getters pass that null on rather than an empty
     * list.
     */
    private List remoteServerMetaData;
    private List propertyMetaData;
    private List clusterMetaData;


    public JmcSettingsMetaData(File file) throws MetaDataException {
        setMetaDataSource(file);
        // A missing file is not an error; it simply leaves nothing imported.
        if (file.exists()) {
            importXML(getMetaDataSource());
        }
    }

    public List getRemoteServers() {
        if (remoteServerMetaData != null) {
            return Collections.unmodifiableList(remoteServerMetaData);
        } else {
            return null;
        }
    }

    public RemoteServerMetaData getRemoteServer(String name) throws MetaDataException {
        if (remoteServerMetaData != null) {
            Iterator it = remoteServerMetaData.iterator();
            RemoteServerMetaData svr = null;
            while (it.hasNext()) {
                svr = (RemoteServerMetaData) it.next();
                // The first matching remote server wins if names repeat; a null name never
                // matches.
                if (svr.getName().equals(name)) {
                    return svr;
                }
            }
        }
        return null;
    }

    public List getClusters() {
        if (clusterMetaData != null) {
            return Collections.unmodifiableList(clusterMetaData);
        } else {
            return null;
        }
    }

    public ClusterMetaData getCluster(String name) {
        if (clusterMetaData != null) {
            Iterator it = clusterMetaData.iterator();
            ClusterMetaData cluster = null;
            while (it.hasNext()) {
                cluster = (ClusterMetaData) it.next();
                // Clusters are matched by domain name: getCluster("prod") returns the first
                // cluster whose getDomainName() is "prod".
                if (cluster.getDomainName().equals(name)) {
                    return cluster;
                }
            }
        }
        return null;
    }

    public List getProperties() {
        if (propertyMetaData != null) {
            return Collections.unmodifiableList(this.propertyMetaData);
        } else {
            return null;
        }
    }

    public PropertyMetaData getProperty(String name) {
        if (propertyMetaData != null) {
            Iterator it = propertyMetaData.iterator();
            PropertyMetaData prop = null;
            while (it.hasNext()) {
                prop = (PropertyMetaData) it.next();
                // The first matching property wins if names repeat; a null name never matches.
                if (prop.getName().equals(name)) {
                    return prop;
                }
            }
        }
        return null;
    }

}

/* eof */
