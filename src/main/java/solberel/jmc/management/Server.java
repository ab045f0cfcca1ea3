package solberel.jmc.management;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import javax.management.ObjectName;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingSecurityException;

import solberel.jmc.metadata.RemoteServerMetaData;
import solberel.kernel.ServiceMBean;
import solberel.kernel.agents.JRunAdminServiceMBean;
import solberel.server.ServerManagement;
import solberel.server.metadata.ServerMetaData;
import solberel.util.RB;
import solberel.util.WindowsUtils;
import solberel.xml.XMLMetaData;

/**
 * Represents a server in a running J2EE system. This class tracks certain
 * information a server to look up attributes, service MBeans, list the contents
 * of directories,and so on, and to make interactions with a server more
 * convenient.
 */
public class Server {

  private JMCConfiguration configuration;
  private XMLMetaData metadata;
  /**
   * Modification time of the jndi.properties file last read. It stays 0 until the first read, so
   * the first refresh always loads the file.
   */
  private long timestamp;
  private String name;
  private String serverName;
  private String host;
  private int port;
  private Credentials credentials;
  /**
   * adminService is this server's own handle. adminServiceOnHost is whichever handle on the same
   * host answered. otherAdminServiceOnHost comes from another server configured on that host, and
   * may be the very object held in adminServiceOnHost. Every cached handle is re-verified before
   * reuse.
   */
  private JRunAdminServiceMBean adminService;
  private JRunAdminServiceMBean adminServiceOnHost;
  private JRunAdminServiceMBean otherAdminServiceOnHost;

  private ObjectName jmxName;

  private static String JRUN_INTERNAL_COMPONENTS = "JRun 4.0 Internal J2EE Components:service=JRun 4.0 Internal J2EE Components";

  public Server(JMCConfiguration configuration, RemoteServerMetaData metadata) {
    this.configuration = configuration;
    this.metadata = metadata;
    refreshNames();
  }

  public Server(JMCConfiguration configuration, ServerMetaData metadata) {
    this.configuration = configuration;
    this.metadata = metadata;
    refreshNames();
  }

  public JMCConfiguration getConfiguration() {
    return configuration;
  }

  /**
   * @return the name under which this server is configured
   */
  public String getName() {
    refreshNames();
    return name;
  }

  public String getServerName() {
    refreshNames();
    return serverName;
  }

  public String getHost() throws Exception {
    refreshJNDIInfo();
    return host;
  }

  public List getInetAddresses() throws Exception {
    // might be localhost
    String host = getHost();
    // getAllByName("localhost") would give only loopback addresses. The machine's host name yields
    // its network addresses.
    if (host.equals("localhost"))
      host = InetAddress.getLocalHost().getHostName();
    InetAddress[] addresses = InetAddress.getAllByName(host);
    return Arrays.asList(addresses);
  }

  public int getPort() throws Exception {
    refreshJNDIInfo();
    return port;
  }

  /**
   * Sets the JNDI port of a remote server and saves it to the metadata.
   *
   * @param port
   *          the new port
   */
  public void setPort(int port) throws Exception {
    if (!(metadata instanceof RemoteServerMetaData)) {
      throw new UnsupportedOperationException(RB.getString(this,
          "Server.RemoteServerOperationOnly"));
    }

    // Dropping the cached handle makes the next lookup use the new port.
    adminService = null;
    refreshJNDIInfo();

    // modify metadata
    RemoteServerMetaData remoteMD = (RemoteServerMetaData) metadata;
    remoteMD.setPort(port);
    // The new port is written out before the fields are refreshed from the metadata.
    remoteMD.exportDocument();

    // reinitialize
    refreshJNDIInfo();
  }

  /** Sets credentials for this system and server. */
  public void setCredentials(Credentials credentials) {
    this.credentials = credentials;
  }

  /** Sets credentials for this system and server. */
  public void setCredentials(String user, String password) {
    credentials = new Credentials(user, password);
  }

  public Credentials getCredentials() {
    return credentials;
  }

  public void invalidateCredentials() {
    this.credentials = null;
  }

  public boolean isLocal() {
    return metadata instanceof ServerMetaData;
  }

  /** Return a general MBean wrapper for this MBean. */
  public MBean getMBean(ObjectName objectName) throws Exception {
    return new MBean(this, objectName);
  }

  public MBean getMBean(String objectNameStr) throws Exception {
    ObjectName objectName = new ObjectName(objectNameStr);
    return new MBean(this, objectName);
  }

  public Service getService(ObjectName objectName) throws Exception {
      return new Service(this, objectName);
  }

  /** Return a hierarchically nested service by dot-separated name. */
  public Service getService(String name) throws Exception {
    return new Service(this, name);
  }

  /** Return the JRunServer service. */
  public Service getService() throws Exception {
    return new Service(this, "JRunServer");
  }

  /** Gets the ResourceDeployer service. */
  public Service getResourceDeployerService() throws Exception {
    return new Service(this, "ResourceDeployer");
  }

  /** Gets the DeployerService. */
  public Service getDeployerService() throws Exception {
    return new Service(this, "DeployerService");
  }

  /** Gets a list of JRun MBeans on the server. */
  public Set queryMBeans(String name) throws Exception {
    ObjectName objectName = null;
    // A null name stays a null ObjectName instead of being parsed.
    if (name != null) {
      objectName = new ObjectName(name);
    }

    JRunAdminServiceMBean adminService = getJRunAdminService();
    return adminService.queryMBeans(objectName, null);
  }

  public Set queryMBeansByDomain(String domain) throws Exception {
    // A domain of "jrun" becomes the pattern "jrun:*", matching every MBean in that domain.
    return queryMBeans(domain + ":*");
  }

  public Service getAdminService() throws Exception {
    return getService("JRunAdminService");
  }

  public JRunAdminServiceMBean getJRunAdminService() throws Exception {
      // Check that the reference we have still works. 
      if (adminService != null && !verifyAdminService(adminService)) {
          adminService = null;
      }
      
    if (adminService == null) {
      // The lookup may return null when the Windows port probe finds nothing listening.
      adminService = (JRunAdminServiceMBean) getJNDIService("JRunAdminService");
    }
    return adminService;
  }

  /**
   * Security refusals become null here. Callers such as the offline-property methods therefore
   * report them as no admin server available, not as a security error.
   */
  public JRunAdminServiceMBean getJRunAdminServiceOnHost() throws Exception {
    try {
      return getJRunAdminServiceOnHost2();
    } catch (ServerSecurityException ex) {
      return null;
    }
  }

  public JRunAdminServiceMBean getJRunAdminServiceOnHost2() throws Exception,
      ServerSecurityException {
    if (isLocal()) {
      // A local server uses the configuration's admin service and never caches it in these fields.
      return getConfiguration().getJRunAdminService();
    }

      // Check that adminServiceOnHost still is a live reference
      if (adminServiceOnHost != null && !verifyAdminService(adminServiceOnHost)) {
          // It's not live; drop it (and the shared reference) so a new one is looked up.
          if (adminServiceOnHost == otherAdminServiceOnHost) {
              // Both fields hold the same object when this server's handle came from another
              // server on the host. Clearing only one would keep the dead handle reachable through
              // the other.
              otherAdminServiceOnHost = null;
          }
          adminServiceOnHost = null;
      }
      
    if (adminServiceOnHost == null) {
      // Candidates are tried in order: this server's own admin service, then any other server on
      // the same host. Only security refusals are remembered; other lookup failures just move on
      // to the next candidate.
      NamingSecurityException securityException = null;
      // try this server
      try {
        adminServiceOnHost = getJRunAdminService();
      } catch (NamingSecurityException ex) {
        securityException = ex;
      } catch (Exception ex) {
      }

      // try other servers on the same host
      if (adminServiceOnHost == null) {
        try {
          adminServiceOnHost = getOtherJRunAdminServiceOnHost2();
        } catch (ServerSecurityException ex) {
          // throw up security exceptions
          if (securityException == null) {
            // A security error from another server is rethrown only if this server raised none
            // itself. Otherwise this server's own refusal is reported just below.
            throw ex;
          }
        }
      }

      // Reaching here with a recorded refusal means no handle was found anywhere, so it is
      // reported under this server's name. Without one, a null return means nothing answered.
      if (adminServiceOnHost == null && securityException != null) {
        throw new ServerSecurityException(name, securityException);
      }
    }

    return adminServiceOnHost;
  }

  public JRunAdminServiceMBean getOtherJRunAdminServiceOnHost()
      throws Exception {
    try {
      return getOtherJRunAdminServiceOnHost2();
    } catch (ServerSecurityException ex) {
      return null;
    }
  }

  public JRunAdminServiceMBean getOtherJRunAdminServiceOnHost2()
      throws Exception, ServerSecurityException {
        // Verify that the otherAdminServiceOnHost is a live reference. 
      if (otherAdminServiceOnHost != null && !verifyAdminService(otherAdminServiceOnHost)) {
          // Same rule as in getJRunAdminServiceOnHost2: a dead handle shared by both fields is
          // dropped from both.
          if (adminServiceOnHost == otherAdminServiceOnHost) {
              adminServiceOnHost = null;
          }
          otherAdminServiceOnHost = null;
      }

    if (otherAdminServiceOnHost == null) {
      JMCConfiguration jmcConfig = getConfiguration();
      List serversOnHost = jmcConfig.getServersOnHost(getHost());
      // Excludes this server so that only other servers on the host are tried. The match is on
      // getName(), not getServerName().
      serversOnHost.remove(getName());

      NamingSecurityException securityException = null;
      String securityExceptionServerName = null;
      // Stops at the first server whose admin service is found. Only the last security refusal
      // seen is kept, together with that server's name.
      for (Iterator it = serversOnHost.iterator(); it.hasNext()
          && otherAdminServiceOnHost == null;) {
        String remoteServerName = (String) it.next();
        Server remoteServer = jmcConfig.getServer(remoteServerName);
        try {
          otherAdminServiceOnHost = remoteServer.getJRunAdminService();
        } catch (NamingSecurityException ex) {
          // record one of the security errors
          securityException = ex;
          securityExceptionServerName = remoteServerName;
        } catch (Exception ex) {
        }
      }

      // A security error is raised only when no other server answered at all.
      if (otherAdminServiceOnHost == null && securityException != null) {
        throw new ServerSecurityException(securityExceptionServerName,
            securityException);
      }
    }

    return otherAdminServiceOnHost;
  }

  /**
   * Gets the instantiatable services configured in this server, not merely
   * those instantiated.
   * 
   * @param servicePath
   *          the dot-separated service path under which to browse for offline
   *          services
   * @return a List of services
   */
  public List getOfflineServices(String servicePath, String classname)
      throws Exception {
    return getOfflineServices(servicePath, classname, false);
  }

  public List getOfflineServices(String servicePath, String classname,
      boolean recurseServices) throws Exception {
    // Offline calls name the server by serverName, so they can go through an admin service
    // belonging to another server on the same host.
    JRunAdminServiceMBean adminService = getJRunAdminServiceOnHost();
    if (adminService != null) {
      return adminService.getOfflineServices(getServerName(), servicePath,
          classname, recurseServices);
    } else {
      throw new IllegalStateException(RB.getString(this,
          "Server.NoAdminServerAvailable", name));
    }
  }

  /**
   * Modifies an offline service property.
   * 
   * @param servicePath
   *          the dot-separated service path, e.g., "JRunServer.ServletEngines."
   * @param attribute
   *          a dot-separated property, e.g., "port", "loggedEvents", or
   *          "JMSActions"
   * @param value
   *          the new value of the property
   */
  public void setOfflineServiceProperty(String servicePath, String attribute,
      String value) throws Exception {
    JRunAdminServiceMBean adminService = getJRunAdminServiceOnHost();
    if (adminService != null)
      adminService.setOfflineServiceProperty(getServerName(), servicePath,
          attribute, value);
    else
      throw new IllegalStateException(RB.getString(this,
          "Server.NoAdminServerAvailable", name));
  }

  public String getOfflineServiceProperty(String servicePath, String attribute)
      throws Exception {
    JRunAdminServiceMBean adminService = getJRunAdminServiceOnHost();
    if (adminService != null)
      return adminService.getOfflineServiceProperty(getServerName(),
          servicePath, attribute);
    else
      throw new IllegalStateException(RB.getString(this,
          "Server.NoAdminServerAvailable", name));
  }

  public void addOfflineServicePropertyValue(String servicePath,
      String property, String value) throws Exception {
    JRunAdminServiceMBean adminService = getJRunAdminServiceOnHost();
    if (adminService != null)
      adminService.addOfflineServicePropertyValue(getServerName(), servicePath,
          property, value);
    else
      throw new IllegalStateException(RB.getString(this,
          "Server.NoAdminServerAvailable", name));
  }

  public void removeOfflineServicePropertyValue(String servicePath,
      String property, String value) throws Exception {
    JRunAdminServiceMBean adminService = getJRunAdminServiceOnHost();
    if (adminService != null)
      adminService.removeOfflineServicePropertyValue(getServerName(),
          servicePath, property, value);
    else
      throw new IllegalStateException(RB.getString(this,
          "Server.NoAdminServerAvailable", name));
  }

  public void removeAllOfflineServicePropertyValues(String servicePath,
      String property) throws Exception {
    JRunAdminServiceMBean adminService = getJRunAdminServiceOnHost();
    if (adminService != null)
      adminService.removeAllOfflineServicePropertyValues(getServerName(),
          servicePath, property);
    else
      throw new IllegalStateException(RB.getString(this,
          "Server.NoAdminServerAvailable", name));
  }

  public List getOfflineServicePropertyValues(String servicePath,
      String property) throws Exception {
    JRunAdminServiceMBean adminService = getJRunAdminServiceOnHost();
    if (adminService != null)
      return adminService.getOfflineServicePropertyValues(getServerName(),
          servicePath, property);
    else
      throw new IllegalStateException(RB.getString(this,
          "Server.NoAdminServerAvailable", name));
  }

  public void setOfflineJNDIProperty(String property, String value)
      throws Exception {
    JRunAdminServiceMBean adminService = getJRunAdminServiceOnHost();
    if (adminService != null)
      adminService.setOfflineJNDIProperty(getServerName(), property, value);
    else
      throw new IllegalStateException(RB.getString(this,
          "Server.NoAdminServerAvailable", name));
  }

  public String getOfflineJNDIProperty(String property) throws Exception {
    JRunAdminServiceMBean adminService = getJRunAdminServiceOnHost();
    if (adminService != null)
      return adminService.getOfflineJNDIProperty(getServerName(), property);
    else
      throw new IllegalStateException(RB.getString(this,
          "Server.NoAdminServerAvailable", name));
  }

  /**
   * Tests to see if there is enough information to administer this server
   * through JMC.
   */
    public void validateAdministrationConnection()
	throws MachineConnectionFailedException, NoSuchServerException,
	NoJNDIPropertiesException, ServerSecurityException {
	// A local server is checked on this machine's file system, a remote one through an admin
	// service on its host. Both follow the same order, server root then
	// SERVER-INF/jndi.properties, and each step has its own exception.
	if (isLocal()) {
	    // Just check to see that all of the relevant properties are there and
	    // try out the connection.
	    refreshNames();
            String rootPath = ServerManagement.getServerRootDirectory(name);
            if (rootPath == null) {
	        throw new NoSuchServerException(name);
            }
        
            // Make sure SERVER-INF/jndi.properties exists
            File serverInfoDir = new File(rootPath, "SERVER-INF"); 
            File jndiPropsFile = new File(serverInfoDir, "jndi.properties");
            if (!jndiPropsFile.exists()) {
                throw new NoJNDIPropertiesException(name);
            }
                
	    try {
		// Unlike the remote branch, a null admin service is accepted here; only exceptions count
		// as failures.
		getJRunAdminServiceOnHost();
	    } catch (NamingSecurityException ex) {
		    throw new ServerSecurityException(name, ex);
		} catch (Exception ex) {
		    // Dump, then generalize the exception.
		    ex.printStackTrace();
		    throw new MachineConnectionFailedException(name);
		}
	    } else {
		JRunAdminServiceMBean adminService = null;
		
		try {
		    // Try to get an admin service on the server's host.
		    adminService = getJRunAdminServiceOnHost2();

		    // We're a remote server. If we don't have a
		    // reference, there must be a problem.
		    if (adminService == null) {
			throw new MachineConnectionFailedException(name);
		    }
		} catch (final ServerSecurityException ex) {
		    // Just let this through
		    throw ex;
		} catch (final MachineConnectionFailedException ex) {
		    throw ex;
		} catch (Exception ex) {
		    ex.printStackTrace();
		    throw new MachineConnectionFailedException(name);
		}

		String rootPath = null;
		// Asks the admin service whether it knows serverName. Any failure is reported as a missing
		// server.
		try {
		    // Make sure that the server exists in the context
		    // of the admin service we are dealing with.
		    rootPath = adminService.getServerPath(serverName);
		} catch (Exception ex) {
		    ex.printStackTrace();
		    // rootPath will be null
		}
		    
		if (rootPath == null) {
		    throw new NoSuchServerException(name);
		}

		// The server exists; now see if it has
		// the jndi.properties file
		final String jndiPropsPath = rootPath + "/" + 
		    "SERVER-INF" + "/jndi.properties";   

		// The path is tested by the remote admin service on its own host, so it is built with
		// forward slashes rather than File. An IOException from the check counts the same as a
		// missing file.
		try {
		    if (!adminService.pathExists(serverName, jndiPropsPath)) {
			throw new NoJNDIPropertiesException(name);
		    }
		} catch (IOException ex) {
		    throw new NoJNDIPropertiesException(name);
		}
	    }
    }

    /**
     * Gets whether the server can currently be contacted.
     */
    public boolean isContactable() throws Exception {
        // A local server counts as contactable without any connection attempt.
        if (isLocal())
            return true;
        JRunAdminServiceMBean adminService = getJRunAdminServiceOnHost();
	    return adminService != null;
    }

    /**
     * Gets the root directory specified for this server, or null if no
     * admin service can report it.
     */
	public String getSpecifiedDirectory() throws Exception {
		if (isLocal()) {
			refreshNames();
			return ServerManagement.getServerRootDirectory(name);
		} else {
			JRunAdminServiceMBean adminService = getJRunAdminServiceOnHost();
			if (adminService == null) {
				return null;
			}
			try {
				return adminService.getServerPath(serverName);
			} catch (Exception ex) {
				ex.printStackTrace();
				return null;
			}
		}
	}


    /**
     * Runs the same checks as validateAdministrationConnection but answers true or false instead
     * of throwing. Security refusals give false because they arrive as a null admin service.
     */
    public boolean isAdministratable() throws Exception {
	if (isLocal()) {
	     refreshNames();

             String rootPath = ServerManagement.getServerRootDirectory(name);
             if (rootPath == null)
                 return false;
            
             // Make sure SERVER-INF/jndi.properties exists
             File serverInfoDir = new File(rootPath, "SERVER-INF"); 
             File jndiPropsFile = new File(serverInfoDir, "jndi.properties");
             if (!jndiPropsFile.exists())
                 return false;
            
             return true;
    	}
          
	JRunAdminServiceMBean adminService = getJRunAdminServiceOnHost();
	if (adminService == null) {
	    return false;
	}
        
        String rootPath = null;
        try {
            rootPath = adminService.getServerPath(serverName);
            }
        catch (Exception ex)
            {
                // rootPath will be null
            }
        if (rootPath == null)
            return false;

        // If it's not null, check for the jndi.properties file. . .
        final String jndiPropsPath =  rootPath + "/" + "SERVER-INF" + "/jndi.properties";   

        if (!adminService.pathExists(serverName, jndiPropsPath)) 
            return false;
        else
            return true;
    }

    /**
     * Gets whether the server is running. A security error while
     * contacting it counts as running.
     */
    public boolean isRunning() {
        boolean running = false;

        try {
            // Uses the variant that throws security errors, since a refusal shows the server is up
            // and answering.
            JRunAdminServiceMBean adminService = getJRunAdminServiceOnHost2();
            if (adminService != null)
                running = adminService.serverStatus(getServerName(), Boolean.TRUE);
            else
                running = false;
        } catch (Exception ex) {
            if (ex instanceof NamingSecurityException || ex instanceof ServerSecurityException)
                running = true; // the server answered, but refused access
            else
                running = false;
        }
        return running;
    }

    public void autocorrectJNDIPort() {
	try {
	    // For a URL such as "myhost:2908", the text after the last colon, 2908, is the stored
	    // port. Any failure, such as no admin service or a non-numeric port, is ignored.
	    String jndiURL = getOfflineJNDIProperty("java.naming.provider.url");
	    // The last substring is our port.
	    int index = jndiURL.lastIndexOf(":");
		Integer storedPort = new Integer(jndiURL.substring(index+1));
	    if (storedPort.intValue() != port) {
		setPort(storedPort);
	    }
    } catch (Exception ex) {
    }
    }

  /**
   * Re-read by every name getter so that renames in the metadata show through. A local server's
   * serverName is its configured name. A remote one has a separate serverName for the server on
   * the remote host.
   */
  private void refreshNames() {
    if (metadata instanceof RemoteServerMetaData) {
      RemoteServerMetaData server = (RemoteServerMetaData) metadata;
      name = server.getName();
      serverName = server.getServerName();
    } else {
      ServerMetaData server = (ServerMetaData) metadata;
      name = server.getName();
      serverName = name;
    }
  }

  /**
   * Reloads name, serverName, host and port. A remote server takes host and port straight from its
   * metadata. A local one parses them from SERVER-INF/jndi.properties under its server root.
   */
  private void refreshJNDIInfo() throws Exception {
    if (metadata instanceof RemoteServerMetaData) {
      RemoteServerMetaData server = (RemoteServerMetaData) metadata;
      name = server.getName();
      serverName = server.getServerName();
      host = server.getHost();
      port = server.getPort();
    } else {
      ServerMetaData server = (ServerMetaData) metadata;
      name = server.getName();
      serverName = name;

      String rootPath = ServerManagement.getServerRootDirectory(name);
      if (rootPath == null) {
          throw new IllegalStateException(RB.getString(this, "Server.ServerNoLongerExists", name));
      }

      // check for jndi properties
      File serverInfoDir = new File(rootPath, "SERVER-INF");
      File jndiPropsFile = new File(serverInfoDir, "jndi.properties");
      long lastModified = jndiPropsFile.lastModified();

      // The file is parsed only when its modification time is newer than the last one read, so
      // repeated calls stay cheap until the file changes.
      if (!jndiPropsFile.exists()) {
        throw new FileNotFoundException(RB.getString(this, "Server.JNDIPropsMissing",
                jndiPropsFile));
      } else if (lastModified > timestamp) {
        // read the JNDI properties file
        Properties props = new Properties();
        InputStream in = null;
        try {
          in = new FileInputStream(jndiPropsFile);
          props.load(in);
          timestamp = lastModified;

          String providerUrl = props.getProperty(Context.PROVIDER_URL);
          // Splits the provider URL at the first colon. "localhost:2908" gives host "localhost"
          // and port 2908, which MessageFormat returns as a Long.
          MessageFormat urlFormat = new MessageFormat("{0}:{1,number,integer}");
          Object[] objs = urlFormat.parse(providerUrl);
          host = (String) objs[0];
          port = ((Long) objs[1]).intValue();
        } catch (IOException ex) {
          throw ex;
        } finally {
          if (in != null) {
            in.close();
          }
        }
      }
    }
  }

  private Object getJNDIObject(String jndiPath) throws Exception {
    refreshJNDIInfo();

    // On Windows the port is probed first with a 20 ms timeout, so a server that is down yields
    // null quickly instead of waiting on the naming lookup. If the native probe cannot be linked,
    // the probe is skipped and the lookup runs anyway.
    if (WindowsUtils.isWindows()) {
      int timeOutinMs = 20;
      String pinghost = InetAddress.getByName(host).getHostAddress();
      try {
        if (!WindowsUtils.pingPort(pinghost, (short) port, timeOutinMs)) {
          return null;
        }
      } catch (UnsatisfiedLinkError e) {
      }
    }

    // Set up properties for this JNDI access
    Properties props = new Properties();
    props.put(Context.INITIAL_CONTEXT_FACTORY, "jrun.naming.JRunContextFactory");
    props.put(Context.PROVIDER_URL, host + ':' + port);

    Context ctx;
    // The first attempt is anonymous. Only a NamingSecurityException triggers a second attempt,
    // using the credentials the configuration holds for this server's name. With none, the retry
    // is anonymous again and its exception reaches the caller.
    try {
      ctx = new InitialContext(props);
      try {
        return ctx.lookup(jndiPath);
      } finally {
        ctx.close();
      }
    } catch (NamingSecurityException ex) {
      // Set up credentials and try again
      Credentials credentials = configuration.getCredentials(name);
      if (credentials != null) {
        props.put(Context.SECURITY_PRINCIPAL, credentials.user);
        props.put(Context.SECURITY_CREDENTIALS, credentials.password);
      }

      ctx = new InitialContext(props);
      try {
        return ctx.lookup(jndiPath);
      } finally {
        ctx.close();
      }
    }
  }

  /**
   * The path is built from serverName, not name. With serverName "default" and service
   * "JRunAdminService" it is jrun:service/default/JRunAdminService.
   */
  private ServiceMBean getJNDIService(String name) throws Exception {
    refreshNames();

    return (ServiceMBean) getJNDIObject("jrun:service/" + serverName + "/"
        + name);
  }

    // Verifying an admin service handle doesn't have to be anything
    // fancy, just query it for its name. 
    private boolean verifyAdminService(final JRunAdminServiceMBean adminService)
    {
	// Any exception, a security refusal included, counts as a dead handle and makes the caller
	// look it up again.
	try {
	    adminService.getName();
	    return true;
	} catch (Exception e) {
	    return false;
	}
    }
}
