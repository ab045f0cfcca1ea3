package solberel.jmc.management;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpSession;

import solberel.jmc.metadata.ClusterMetaData;
import solberel.jmc.metadata.JmcSettingsMetaData;
import solberel.jmc.metadata.PropertyMetaData;
import solberel.jmc.metadata.RemoteServerMetaData;
import solberel.jmc.metadata.ServerMetaData;
import solberel.kernel.JRun;
import solberel.kernel.agents.JRunAdminServiceMBean;
import solberel.server.ServerManagement;
import solberel.util.RB;
import solberel.xml.MetaDataException;

/**
 * This class represents the JMC settings stored in the jmc.xml
 * file of the JRun lib directory (properties, clusters and remote
 * servers), together with the local servers, and is used by the
 * Java MBean Console to manage them.
 */
public class JMCConfiguration {

    /**
     * Session attribute key holding each session's configuration, so every HTTP session gets its
     * own instance and server cache.
     */
    public static final String JMC_CONFIGURATION = "jrun.jmc.JMCConfiguration";
    private static final String JMC_PROPERTIES_FILE="jmc.xml";

    private JmcSettingsMetaData metadata;
    private long metadataTimestamp;
    private Map serverObjCache;

    private Credentials defaultCredentials;


    /**
     * Gets the instance of JMCConfiguration for
     * use in a <CODE>HttpSession</CODE>
     */
    public static JMCConfiguration getInstance(HttpSession session)
        throws MetaDataException {
   
        // The check and the set are not atomic, so two concurrent requests in a new session can
        // each create an instance and the last one stored wins.
        JMCConfiguration instance = 
            (JMCConfiguration)session.getAttribute(JMC_CONFIGURATION);
        if (instance == null) {
            instance = new JMCConfiguration();
            session.setAttribute(JMC_CONFIGURATION, instance);
        }
        return instance;
    }

    public static JMCConfiguration getConfiguration(HttpSession session)
        throws MetaDataException {
        return JMCConfiguration.getInstance(session);
    }


    /**
     * Open the jmc properties file
     * @throws MetaDataException
     */
    private JMCConfiguration()
        throws MetaDataException {
        // Loads the settings before the cache exists, so a MetaDataException leaves no half-built
        // instance.
        refreshMetaData();

        serverObjCache = new HashMap();
    }


    public List getProperties()
        throws MetaDataException {
        refreshMetaData();

        List names = new ArrayList();
        List properties = metadata.getProperties();
        if (properties != null) {
            Iterator it = properties.iterator();
            while (it.hasNext()) {
                PropertyMetaData meta = (PropertyMetaData)it.next();
                names.add(meta.getName());
            }
        }
        return names;
    }

    public String getProperty(String property)
        throws MetaDataException {
        refreshMetaData();
        PropertyMetaData meta = metadata.getProperty(property);
        if (meta != null) {
            return meta.getValue();
        }
        return null;
    }

    public void setProperty(String property, String value)
        throws MetaDataException {
        refreshMetaData();
        PropertyMetaData meta = metadata.getProperty(property);
        // A null value deletes the property, and deleting a missing property is a no-op, but the
        // file is still rewritten.
        if (value != null) {
            if (meta != null) {
                meta.setValue(value);
            } else {
                // Creating the metadata node with the settings as parent attaches it, so the
                // reference is not needed afterwards.
                meta = new PropertyMetaData(metadata, property, value);
            }
        } else if (meta != null) {
            meta.remove();
        }
        metadata.exportDocument();
    }



    /**
     * Returns a list of the clusters in the properties file
     * @return              A list of Strings of domainnames for
     *                      all clusters.
     * @exception MetaDataException
     *		            Problem reading the jmc properties file
     */
    public List getClusters()
        throws MetaDataException {
        refreshMetaData();

        List names = new ArrayList();
        List clusters = metadata.getClusters();
        if (clusters != null) {
            Iterator it = clusters.iterator();
            while (it.hasNext()) {
                ClusterMetaData cmeta = (ClusterMetaData)it.next();
                names.add(cmeta.getDomainName());
            }
            return names;
        }
        return names;
    }

    /**
     * Get a cluster object by name.
     * @param name          The domainname of the cluster.
     * @return              The cluster with the supplied domainname.
     * @exception IllegalArgumentException
     *                      No cluster with that domainname exists.
     * @exception MetaDataException
     *		            Problem reading the jmc properties file
     */
    public Cluster getCluster(String name)
        throws MetaDataException {
        refreshMetaData();

        ClusterMetaData cmeta = metadata.getCluster(name);
        if (cmeta == null) {
            throw new IllegalArgumentException(
                RB.getString(this, "JMCConfiguration.NoSuchCluster",
                URLEncoder.encode(name)));
        }

        return new Cluster(this, cmeta);   
    }
 
    /**
     * Register a cluster by adding it to the jmc properties file.
     * @param name  The domainname of the cluster.
     * @return      A new cluster with the supplied
     *		    domainname and empty server list.
     * @exception IOException
     *            Problem opening the jmc properties file
     * @exception MetaDataException
     *		            Problem reading the jmc properties file 
     */
    public Cluster registerCluster(String name)
        throws IOException, MetaDataException {
        return registerCluster(name, null);
    }

    /**
     * Registers a cluster with the supplied name and initializes
     * a list of server names to be part of that cluster.
     * @param name	    The domainname of the cluster.
     * @param servers       List of servers to be added.
     * @return              The new <CODE>Cluster</CODE>
     * @exception IOException
     *            Problem opening the jmc properties file
     * @exception MetaDataException
     *		            Problem reading the jmc properties file 
     */
    public Cluster registerCluster(String name, List servers)
        throws IOException, MetaDataException {

        refreshMetaData();
        ClusterMetaData cmeta = metadata.getCluster(name);
        if (cmeta != null) {
            throw new IllegalArgumentException(
                RB.getString(this, "JMCConfiguration.ClusterAlreadyExists", name));
        }

        // All names are checked before anything is created, so one unknown server leaves the file
        // unchanged.
        if (servers != null && servers.size() != 0) {
            List allServers = getServers();
            // containsAll is the fast path, and the loop only runs to find the first missing name
            // for the message.
            if (!allServers.containsAll(servers)) {
                Iterator it = servers.iterator();
                while (it.hasNext()) {
                    String server = (String)it.next();
                    if (!allServers.contains(server)) {
                        throw new IllegalArgumentException(
                            RB.getString(this, "JMCConfiguration.NoSuchServer", server));
                    }
                }
            }
        }

        cmeta = new ClusterMetaData(metadata, name);

        if (servers != null) {
            Iterator it = servers.iterator();
            while (it.hasNext()) {
                // Duplicate names in the list are not filtered and each one adds its own entry.
                new ServerMetaData(cmeta, (String)it.next());
            }
        }
        metadata.exportDocument();
            
        return new Cluster(this, cmeta);
    }

    /**
     * Removes the cluster with the supplied domainname from
     * the jmc properties file.
     * @param name          The domainname of the cluster.
     * @exception MetaDataException
     *		            Problem reading the jmc properties file 
     */
    public void unregisterCluster(String name)
        throws MetaDataException { 
        refreshMetaData();
        ClusterMetaData cmeta = metadata.getCluster(name);
        if (cmeta == null) {
            throw new IllegalArgumentException(
                RB.getString(this, "JMCConfiguration.NoSuchCluster", name));
        }

        cmeta.remove();
        metadata.exportDocument();
    }


    /**
     * Get the <CODE>Cluster</CODE> that the supplied
     * server is registered in.
     * @param server        The name of the server.
     * @return              The cluster that the server is
     *			    registered in or <CODE>null</CODE> if the
     *			    server is in no clusters.
     * @exception MetaDataException
     *		            Problem reading the jmc properties file 
     */
    public Cluster getServerCluster(String server)
        throws MetaDataException {
        refreshMetaData();
        // The first cluster that lists the server wins, so a server listed in two clusters
        // reports only the first.
        ClusterMetaData cmeta;
        ServerMetaData smeta;

        List clusters = metadata.getClusters();
        if (clusters != null) {
            Iterator it = clusters.iterator();
            while (it.hasNext()) {
                cmeta = (ClusterMetaData)it.next();
                if (cmeta.getServers() == null) {
                    continue;
                }
                Iterator it2 = cmeta.getServers().iterator();
                while (it2.hasNext()) {
                    smeta = (ServerMetaData)it2.next();
                    // Throws NullPointerException if server is null.
                    if (server.equals(smeta.getName())) {
                        return new Cluster(this, cmeta);
                    }
                }
            }
        }

        return null;
    }


    /**
     * Gets a list of all the server names, local
     * and remote.
     * @return              A list of Strings of server
     *                      names
     */
    public List getServers()
        throws IOException, MetaDataException {
        // Local names come first, so callers see local servers ahead of remote ones and a name
        // used in both appears twice.
        List names = new ArrayList();
        names.addAll(getLocalServers());
        names.addAll(getRemoteServers());
        return names;
    }


    /**
     * Gets the <CODE>Server</CODE> for the
     * server by name, looking first at the local
     * servers and then at the remote servers.
     * @param name          The name of the server.
     * @return              The server matching the
     *			    supplied name.
     * @exception IOException
     *            Problem opening the jmc properties file
     * @exception MetaDataException
     *		            Problem reading the jmc properties file
     */
    public Server getServer(String name)
        throws MetaDataException, IOException {

        // Refresh the local servers, and of all the local
        // servers, see if the supplied name matches one
        solberel.server.metadata.ServerMetaData serverMeta =
            ServerManagement.refreshServersMetaData().getServer(name);
        // Local servers take priority, so a remote entry with the same name as a local server is
        // never returned here.
        if (serverMeta != null) {
            return fetchServerObject(serverMeta);
        }

        // See if the supplied name matches any of
        // the remote servers listed in the jmc properties file
        refreshMetaData();
        RemoteServerMetaData remoteMeta = metadata.getRemoteServer(name);
        if (remoteMeta != null) {
            return fetchServerObject(remoteMeta);
        }


        // The supplied name does not match any local or
        // known remote servers.
        throw new NoSuchServerException(URLEncoder.encode(name));
    }

    /**
     * Returns a list of Strings of servers
     * that are registered in the jmc properties file.
     * @return              A list of Strings of server
     *                      names in the jmc properties file
     */
    public List getRemoteServers()
        throws MetaDataException {
        refreshMetaData();

        List names = new ArrayList();
        List remoteServers = metadata.getRemoteServers();
        if (remoteServers != null) {
            Iterator it = remoteServers.iterator();
            while (it.hasNext()) {
                RemoteServerMetaData meta = (RemoteServerMetaData)it.next();
                names.add(meta.getName());
            }
            return names;
        }
        return names;
    }


    /**
     * Get a remote server known to jmc by name.
     * @param name	The name of the server.
     * @return		A Server with the supplied name.
     * @exception MetaDataException
     *		            Problem opening the jmc properties file
     */
    public Server getRemoteServer(String name)
        throws MetaDataException {

        refreshMetaData();
        RemoteServerMetaData remoteMeta = metadata.getRemoteServer(name);
        if (remoteMeta == null) {
            throw new IllegalArgumentException(
                RB.getString(this, "JMCConfiguration.NoSuchServer", name));
        }

       return fetchServerObject(remoteMeta);
    }

    /**
     * Register a remote server with jmc and add it to
     * the jmc properties file.
     * @param name        The name under which the server is registered
     * @param serverName  The name of the server on its host
     * @param host        The host the server runs on
     * @param port        The port used to connect to the server
     * @return          The registered server.
     * @exception MetaDataException
     *		            Problem reading the jmc properties file 
     */
    public Server registerRemoteServer(String name, String serverName, String host, int port)
        throws MetaDataException {
        refreshMetaData();
        RemoteServerMetaData remoteMeta = metadata.getRemoteServer(name);
        if (remoteMeta != null) {
            throw new IllegalArgumentException(
                RB.getString(this, "JMCConfiguration.ServerAlreadyExists", name));
        }


        // Only the registered name is checked for duplicates, and the same host and port may be
        // registered twice.
        remoteMeta = new RemoteServerMetaData(metadata, name, serverName, host, port);
        metadata.exportDocument();

        return fetchServerObject(remoteMeta);     

    }

    /**
     * Removes the server matching the name supplied
     * from the jmc properties file and from its cluster.
     * @param     name          The name of the server.
     * @exception MetaDataException
     *		            Problem reading the jmc properties file
     */
    public void unregisterRemoteServer(String name)
        throws MetaDataException {

        refreshMetaData();
        RemoteServerMetaData remoteMeta = metadata.getRemoteServer(name);
        if (remoteMeta == null) {
            throw new IllegalArgumentException(
                RB.getString(this, "JMCConfiguration.NoSuchServer", name));
        }

        remoteMeta.remove();
        metadata.exportDocument();

        // Still finds the cluster after the removal, because cluster membership lives under the
        // cluster nodes and not under the remote server node.
        Cluster cluster = getServerCluster(name);
        if (cluster != null) {
            cluster.removeServer(name);
        }

    }

    /**
     * Returns a list of local server names.
     * @return              A list of Strings of local server
     *                      names
     */
    public List getLocalServers()
        throws IOException, MetaDataException {
        List names = new ArrayList();
        Iterator it = ServerManagement.refreshServersMetaData().getServers();
        while (it.hasNext()) {
            solberel.server.metadata.ServerMetaData serverMeta =
                (solberel.server.metadata.ServerMetaData)it.next();
            names.add(serverMeta.getName());
        }
        return names;
    }


    /**
     * Get a local server by name.
     * @param name	The name of the server.
     * @return		A Server with the supplied name.
     * @exception IOException
     *            Problem opening the jmc properties file
     * @exception MetaDataException
     *		            Problem reading the jmc properties file
     */
    public Server getLocalServer(String name)
        throws IOException, MetaDataException {

        solberel.server.metadata.ServerMetaData serverMeta = 
            ServerManagement.refreshServersMetaData().getServer(name);
        if (serverMeta == null) {
            throw new IllegalArgumentException(
                RB.getString(this, "JMCConfiguration.NoSuchServer", name));
        }

        return fetchServerObject(serverMeta);
    }

 
    /**
     * Adds a server to this machine by name.
     * @param name	The name of the server.
     * @param serverDir The directory of the
     *			server.
     * @return		The added server.
     * @exception Exception
     *            Problem adding the server
     */
    public Server addLocalServer(String name, String serverDir)
        throws Exception {
        solberel.server.metadata.ServerMetaData serverMeta =
            ServerManagement.refreshServersMetaData().getServer(name);
        if (serverMeta != null) {
            throw new IllegalArgumentException(
                RB.getString(this, "JMCConfiguration.ServerAlreadyExists", name));
        }

        // Adding is delegated to the local admin service, and the lookup below re-reads the server
        // list so the new server can be found.
        getJRunAdminService().addServer(name, serverDir);

        return getLocalServer(name);
    }

    
    /**
     * Removes the server on the local machine
     * matching the supplied name and optionally
     * removes the server directory from disk.
     * @param name	 The name of the server.
     * @param removeDir  Whether to delete all
     *			 files associated with
     *			 the server.
     * @exception MetaDataException
     *		            Problem reading the jmc properties file
     */
    public void removeLocalServer(String name, boolean removeDir)
        throws Exception {

        solberel.server.metadata.ServerMetaData serverMeta = 
            ServerManagement.refreshServersMetaData().getServer(name);
        if (serverMeta == null) {
            throw new IllegalArgumentException(
                RB.getString(this, "JMCConfiguration.NoSuchServer", name));
        }

        // The server is deleted before its cluster membership is removed, so a failure here leaves
        // the cluster entry in place.
        getJRunAdminService().deleteServer(name, removeDir);

        // If the server was part of a cluster,
        // remove that reference.
        Cluster cluster = getServerCluster(name);
        if (cluster != null) {
            cluster.removeServer(name);
        }
    }



    /**
     * Gets a list of servers on the
     * supplied host.
     * @param host	 The name or address of the host;
     *		         "localhost" or "127.0.0.1" for the
     *			 local machine.
     * @return           A list of local server
     *			 names, if <CODE>host</CODE>
     *			 is the local machine, otherwise
     *			 a list of remote servers.
     * @exception IOException
     *		              Problem opening the jmc properties file  
     * @exception MetaDataException
     *		              Problem reading the jmc properties file        
     */
    public List getServersOnHost(String host)
        throws IOException, MetaDataException {
        // Return the local servers if the host is localhost...
        if (host.equals("localhost") || host.equals("127.0.0.1")) {
            // Matches only these literal strings, so "LOCALHOST" or "::1" fall through to the
            // address scan.
            return getLocalServers();
        }

        // See if the host was specified as one of our machine's addresses...
        try {
            String machineName = InetAddress.getLocalHost().getHostName();
            InetAddress inetAddrs[] = InetAddress.getAllByName(machineName);
            for (int i = 0; i < inetAddrs.length; i++) {
                // Compares textual IP addresses only, so the machine's own host name given as host
                // does not match here.
                if (host.equals(inetAddrs[i].getHostAddress())) {
                    return getLocalServers();
                }
            }            
        } catch (Exception ex) {
            // We couldn't figure out who we are.
        }
        
        List names = new ArrayList();
        // Get the remote servers list from the jmc properties file.
        refreshMetaData();
        List remoteServers = metadata.getRemoteServers();
        if (remoteServers != null) {
            Iterator it = remoteServers.iterator();
            while (it.hasNext()) {
                RemoteServerMetaData meta = (RemoteServerMetaData)it.next();
                // Exact, case-sensitive match on the stored host string.
                if (meta.getHost().equals(host)) {
                    names.add(meta.getName());
                }
            }
            return names;
        }
        return names;
    }


    /**
     * Gets a list of hosts
     * registered in the jmc properties file.
     * @return    A list of hosts
     * @exception IOException
     *            Problem opening the jmc properties file
     * @exception MetaDataException
     *		            Problem reading the jmc properties file
     */
    public List getHosts()
        throws IOException, MetaDataException {

        // The set removes duplicate hosts shared by several remote servers.
        refreshMetaData();
        Set hostSet = new HashSet();

        List remoteServers = metadata.getRemoteServers();
        if (remoteServers != null) {
            Iterator it = remoteServers.iterator();
            while (it.hasNext()) {
                RemoteServerMetaData meta = (RemoteServerMetaData)it.next();
                hostSet.add(meta.getHost());
            }    
        }

        // Convert it to a sorted list
        List hostList = new ArrayList(hostSet);
        Collections.sort(hostList);
        // Put "localhost" first
        hostList.add(0, "localhost");

        return hostList;
    }


    // Utility method to dig through the list of servers on any
    // targeted machine and get the Service object.
    public Service getAdminServiceOnHost(String host) throws Exception {
        // First get the AdminService for the hostname passed in...
        Service service = null;
        if (host.equals("localhost") || host.equals("127.0.0.1")) {
            service = getAdminService();
        } else {
            // It wasn't the localhost, so go through and
            // pick off an AdminService.
            List remoteServers = getServersOnHost(host);
            Iterator it = remoteServers.iterator();
            // Tries each server on the host in order and stops at the first one whose admin
            // service is reachable. It returns null if none answers or the host has no servers.
            while (it.hasNext() && service == null) {
                // getServer can still throw for a name, and that exception is not caught by the
                // try below.
                Server server = getServer((String)it.next());
                try {
                    service = server.getAdminService();
                } catch (Exception ex) {
                    // This one won't work, try the next one...
                }
            }
        }

        return service;
    }

    // Utility method to dig through the list of servers on any
    // targeted machine and get the JRunAdminServiceMBean.
    public JRunAdminServiceMBean getJRunAdminServiceOnHost(String host) throws Exception {
        // First get the AdminService for the hostname passed in...
        JRunAdminServiceMBean service = null;
        if (host.equals("localhost") || host.equals("127.0.0.1")) {
            service = getJRunAdminService();
        } else {
            // It wasn't the localhost, so go through and
            // pick off an AdminService.
            List remoteServers = getServersOnHost(host);
            Iterator it = remoteServers.iterator();
            while (it.hasNext() && service == null) {
                Server server = getServer((String)it.next());
                try {
                    service = server.getJRunAdminService();
                } catch (Exception ex) {
                    // This one won't work, try the next one...
                }
            }
        }

        return service;
    }


    /**
     * Gets the server object for the server
     * on which this method is called.
     * @return The local (<CODE>this</CODE>) server.
     * @exception IOException
     *            Problem opening the jmc properties file
     * @exception MetaDataException
     *		            Problem reading the jmc properties file
     */
    public Server getServer()
        throws IOException, MetaDataException {
        // Looks up the server this code runs in by its own name, so it always resolves through the
        // local list first.
        return getServer(JRun.getServerName()); 
    }    


    /**
     * Gets the <CODE>Service</CODE> object
     * for local <I>JRunAdminService</I>.
     * @return The service object for local
     *		<I>JRunAdminService</I>.
     * @exception Exception
     *		   Problems connecting to the local
     *		   <I>JRunAdminService</I>.
     */
    public Service getAdminService()
        throws Exception {
        return getServer().getService("JRunAdminService");
    }

    public JRunAdminServiceMBean getJRunAdminService()
	throws Exception {
	return getServer().getJRunAdminService();
    }

    /**
     * Set the default user name and password
     * for servers to connect to.
     * @param username	The default user name.
     * @param password	The default user password.
     */
    public void setDefaultCredentials(String username, String password) {
	// Replaces any earlier credentials, and null username or password values are kept.
	defaultCredentials = new Credentials(username, password);
    }

    /**
     * Get the credentials for the specified
     * server, or the default user/pass if the
     * server has none.
     * @param server    The name of the server
     * @return          The user and password of the
     *                  specified server or the default ones.
     */
    public Credentials getCredentials(String server)
        throws IOException, MetaDataException {

        // Dig up the connect user/pass for that server first
        Credentials cred = getServer(server).getCredentials();
        // If it's null, use the default
        if (cred == null) {
            cred = defaultCredentials;
        }

        return cred;
    }

    /**
     * Reloads jmc.xml only when its modification time is newer than the last load. A missing file
     * has lastModified 0, so it loads once and is never reloaded while absent.
     */
    private void refreshMetaData()
        throws MetaDataException {
        File file = new File(JRun.getRootLibDirectory(), JMC_PROPERTIES_FILE);
        long timestamp = file.lastModified();
        if (metadata == null ||
            metadataTimestamp < timestamp) {
            metadata = new JmcSettingsMetaData(file);
            metadataTimestamp = timestamp;
        }
    }

    /**
     * Caches Server objects per metadata object, so repeated lookups return the same instance.
     * Keys rely on the metadata's equals and hashCode, and entries are never evicted.
     */
    private Server fetchServerObject(solberel.server.metadata.ServerMetaData serverMeta) {
        Server server = (Server)serverObjCache.get(serverMeta);
        if (server == null) {
            server = new Server(this, serverMeta);
            serverObjCache.put(serverMeta, server);
        }
        return server;
    }

    private Server fetchServerObject(RemoteServerMetaData remoteMeta) {
        Server server = (Server)serverObjCache.get(remoteMeta);
        if (server == null) {
            server = new Server(this, remoteMeta);
            serverObjCache.put(remoteMeta, server);
        }
        return server;
    }
}
