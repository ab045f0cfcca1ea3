package solberel.jmc.management.tags;

import javax.servlet.jsp.JspException;

import solberel.jmc.management.Cluster;
import solberel.jmc.management.JMCConfiguration;
import solberel.jmc.management.Server;
import solberel.jmc.management.Service;
import solberel.kernel.agents.JRunAdminServiceMBean;
import solberel.util.RB;

public class RemoveTag
	extends ObjectSpecifyingTag
{
  private String errorId;
  private boolean removeDirectory;
  private boolean removeRemoteServer;
  
  public void setErrorId(String id)
  {
    this.errorId = id;
  }  
  
  public void setRemoveRemoteServer(boolean state)
  {
    removeRemoteServer = state;
  }
  
  public void setRemoveDirectory(boolean state)
  {
    this.removeDirectory = state;
  }

  public int doStartTag()
    throws JspException
  {
    /* Remove the object instance in the error variable, if
       applicable */
    if (errorId != null) {
      pageContext.removeAttribute(errorId);
    }

    try {
      ObjectContext context = getObjectContext();
      // Cluster, server and data source settings of the same context decide what is removed,
      // through the priority order in getAssociatedServerObject.
      Object serverObj = getAssociatedServerObject();
      JMCConfiguration jmcConfig =
        JMCConfiguration.getConfiguration(pageContext.getSession());
      if (serverObj instanceof Server) { // Remove a server.
        Server server = (Server) serverObj;
        String name = server.getName();
        if (server.isLocal()) { // Remove a local server.
          jmcConfig.removeLocalServer(name, removeDirectory);
        } else { // Remove a remote server.
          // A remote server is only unregistered from this console unless removeRemoteServer asks
          // for its deletion via another admin service on its host.
          if (removeRemoteServer) {
            /* If the user wants to remove the remote server, let's find
               someone who can do it for us! */
            JRunAdminServiceMBean adminService =
              server.getOtherJRunAdminServiceOnHost();
            if (adminService != null) { // Has a remote JAS been located?
              adminService.deleteServer(server.getServerName(), removeDirectory);
            } else { // No remote JAS was located.
              throw new IllegalStateException(RB.getString(this,
                "RemoveTag.NoAdminServerAvailable"));
            }
          }
          // Runs only after a requested remote delete succeeded, because any failure above throws
          // before reaching it.
          jmcConfig.unregisterRemoteServer(name);
        }
      } else if (serverObj instanceof Cluster) {
        // Both the cluster and a server are named: the server only leaves the cluster rather than
        // being deleted.
        if (context.server == null) { // Removing cluster.
          Cluster cluster = (Cluster) serverObj;
          String name= cluster.getName();
          jmcConfig.unregisterCluster(name);
        } else { // Removing server from cluster.
          Cluster cluster = (Cluster) serverObj;
          cluster.removeServer(context.server);
        }
      } else if (serverObj instanceof Service) { 
        // Only data sources can be removed among services; the call goes to the server's
        // ResourceDeployer with the bare data source name.
        if (context.dataSource != null) { // Removing data source.
          Service service = (Service) serverObj;
          Server server = service.getServer();
          server.getService("ResourceDeployer").invoke("removeDataSource",
            context.dataSource);
        } else {
          throw new IllegalArgumentException(RB.getString(this, 
            "RemoveTag.InvalidObjectType"));
        }
      } else { // invalid object type
        throw new IllegalArgumentException(RB.getString(this, 
          "RemoveTag.InvalidObjectType"));
      }
    } catch (Exception ex) {
      // With errorId set, the exception is stored under that name and the page goes on; without it
      // the page fails.
      if (errorId == null) { // Is an errorId name specified?
        ex.printStackTrace();
        throw new JspException(ex);
      } else {
        pageContext.setAttribute(errorId, ex);
      }
    }
    return SKIP_BODY;
  }
}
