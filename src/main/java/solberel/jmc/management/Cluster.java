/*
 * Wraps one cluster's metadata together with the JMC configuration, and exposes the cluster name
 * (kept as the metadata's domain name) and the names of its member servers. addServer and
 * removeServer first check membership and throw IllegalArgumentException with a localized message
 * from RB when the check fails. Only after that do they change the metadata and call
 * exportDocument, so each accepted change is written out at once.
 */
package solberel.jmc.management;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import solberel.jmc.metadata.ClusterMetaData;
import solberel.jmc.metadata.ServerMetaData;
import solberel.util.RB;
import solberel.xml.MetaDataException;

public class Cluster
{
  private JMCConfiguration configuration;
  private ClusterMetaData metadata;

  public Cluster(JMCConfiguration configuration, ClusterMetaData metadata)
  {
    this.configuration = configuration;
    this.metadata = metadata;
  }

  public JMCConfiguration getConfiguration()
  {
    return configuration;
  }

  /**
   * The cluster's name is the metadata's domain name, and setName writes that same field.
   */
  public String getName()
  {
    return metadata.getDomainName();
  }

  public void setName(String name)
  {
    metadata.setDomainName(name);
  }

  /**
   * Builds a new list holding only the server names; when the metadata has no server list, the
   * result is an empty list rather than null.
   */
  public List getServers()
    throws MetaDataException
  {
    List names = new ArrayList();
    List servers = metadata.getServers();
    if (servers != null) {
      Iterator it = servers.iterator();
      while (it.hasNext()) {
        ServerMetaData server = (ServerMetaData)it.next();
        names.add(server.getName());
      }
    }
    return names;
  }

  public void addServer(final String name)
    throws IOException, MetaDataException
  {
    // Checks run in order: a name already in this cluster is rejected first, then a name the
    // configuration does not know; ServerMetaData is created against this cluster's metadata only
    // when both pass.
    ServerMetaData server = metadata.getServer(name);
    if (server != null)
      throw new IllegalArgumentException(RB.getString(this, "Cluster.ServerAlreadyExistsInCluster", name, metadata.getDomainName()));
      
    // Verify that the server already exists
    if (!getConfiguration().getServers().contains(name))
      throw new IllegalArgumentException(RB.getString(this, "Cluster.NoSuchServer", name));
    
    server = new ServerMetaData(metadata, name);
    // Export follows the change so the added server is written out.
    metadata.exportDocument();
  }

  public void removeServer(String name)
    throws MetaDataException
  {
    ServerMetaData server = metadata.getServer(name);
    // Unknown names are rejected before anything changes; otherwise the server entry is removed
    // and the document exported.
    if (server == null)
      throw new IllegalArgumentException(RB.getString(this, "Cluster.NoSuchServerInCluster", name, metadata.getDomainName()));
    server.remove();
    metadata.exportDocument();
  }
}
