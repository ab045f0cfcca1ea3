/*
 * Lists management objects of one type within the object context inherited from enclosing tags.
 * With collectionId it exposes the whole list; with id it runs the body once per element.
 * doStartTag resolves the context to a configuration, cluster or server and calls the matching
 * list method with the type attribute. It then optionally sorts, and stores either the list or the
 * first element. doAfterBody flushes each pass of body output and advances the shared iterator.
 */
package solberel.jmc.management.tags;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.management.ObjectInstance;
import javax.naming.NamingException;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;

import solberel.jmc.management.Cluster;
import solberel.jmc.management.JMCConfiguration;
import solberel.jmc.management.Server;
import solberel.util.RB;

public class ObjectsTag 
	extends ObjectSpecifyingTag
{
  /**
   * Keeps the position between doStartTag and doAfterBody; it is set only in id mode, the only
   * mode that evaluates the body.
   */
  private Iterator iterator;
  private String type;
  private String classname;
  private String collectionId;
  /**
   * Sorting uses natural ordering, so the listed elements must be mutually Comparable.
   */
  private boolean sorted = true;
  /**
   * Read only for type server at the configuration level.
   */
  private boolean nonClusteredOnly = false;

  public void setId(String id)
  {
    super.setId(id);
  }
  
  public void setType(String type)
  {
    this.type = type;
  }
  
  public void setClassname(String classname)
  {
    this.classname = classname;
  }
  
  public void setCollectionId(String collectionId)
  {
    this.collectionId = collectionId;
  }
  
  public void setSorted(boolean sorted)
  {
    this.sorted = sorted;
  }
  
  public void setNonClusteredOnly(boolean nonClusteredOnly)
  {
    this.nonClusteredOnly = nonClusteredOnly;
  }

  public int doStartTag()
    throws JspException
  {
    // Exactly one of id and collectionId is accepted, checked before any page attribute is
    // touched.
    if ((collectionId != null) && (id != null)) {
      throw new JspTagException(RB.getString(this,
        "ObjectsTag.onlyOneIdOrCollectionId"));
    } else if ((collectionId == null) && (id == null)) {
      throw new JspTagException(RB.getString(this,
        "ObjectsTag.eitherIdOrCollectionId"));
    }

    // Clears values left by an earlier use, so an empty or failed listing leaves no stale
    // attribute.
    if (id != null) {
      pageContext.removeAttribute(id);
    }

    if (collectionId != null) {
      pageContext.removeAttribute(collectionId); // Remove existing collection.
    }

    List objects;
    try {
      // A cluster in the context gives a Cluster, even when a server is also named. A server name
      // alone gives a Server, and neither gives the configuration. An mbean, service or deployment
      // entry yields an object that reaches the invalid-type branch.
      Object serverObj = getAssociatedServerObject();
      if (serverObj instanceof JMCConfiguration) {
        JMCConfiguration jmcConfig = (JMCConfiguration) serverObj;
        objects = listJMCObjects(jmcConfig, type);
      } else if (serverObj instanceof Server) {
        Server server = (Server) serverObj;
        objects = listServerObjects(server, type);
      } else if (serverObj instanceof Cluster) {
        Cluster cluster = (Cluster) serverObj;
        objects = listClusterObjects(cluster, type);
      } else {
        throw new IllegalArgumentException(RB.getString(this,
          "ObjectsTag.invalidObjectType"));
      }
    } catch (Exception ex) {
      // Any failure, including an unknown or missing type, is printed and rethrown as a
      // JspTagException carrying the cause's message.
      ex.printStackTrace();
      throw new JspTagException(RB.getString(this,
        "ObjectsTag.unableToListObjects", ex.getMessage()));
    }
    
    /* Sort the results if the "sorted" attribute was set to true. */
    if (sorted) {
      Collections.sort(objects);
    }
    
    /* Sets the attribute or collection, and ends this tag if appropriate. */
    if (id != null) {
      // Exposes the first element now; an empty list skips the body and leaves id unset.
      iterator = objects.iterator();
      if (iterator.hasNext()) {
        pageContext.setAttribute(id, iterator.next());
        return EVAL_BODY_TAG;
      } else {
        return SKIP_BODY;
      }
    } else { // collectionId != null
      pageContext.setAttribute(collectionId, objects);
      return SKIP_BODY;
    }
  }

  public int doAfterBody()
    throws JspException
  {
    try {
      // Copies this pass of body output to the enclosing writer and clears the buffer, so each
      // element's output is written once.
      getPreviousOut().print(getBodyContent().getString());
      getBodyContent().clearBody();
    } catch (IOException ex) {
      throw new JspTagException(RB.getString(this,
        "ObjectsTag.genericException", ex.getMessage()));
    }
    // Loops by returning EVAL_BODY_TAG with the next element until the iterator is exhausted.
    if (iterator.hasNext()) {
      pageContext.setAttribute(id, iterator.next());
      return EVAL_BODY_TAG;
    } else {
      return SKIP_BODY;
    }
  }
  
  public List listJMCObjects(JMCConfiguration jmcConfig, String type)
    throws Exception
  {
    List objects;
    if (type.equals("server")) {
      objects = jmcConfig.getServers();
      if (nonClusteredOnly == true) { // Remove servers in clusters from list.
        // Works on a copy, so removeAll does not change the list getServers returned.
        objects = new ArrayList(objects);
        // Each cluster name is resolved and its servers are removed. For servers a, b, c with
        // cluster x holding b, the result is a and c.
        Iterator it = jmcConfig.getClusters().iterator();
        while (it.hasNext()) {
          String clusterName = (String) it.next();
          Cluster cluster = jmcConfig.getCluster(clusterName);
          objects.removeAll(cluster.getServers());
        }
      }
    } else if (type.equals("cluster")) {
      objects = jmcConfig.getClusters();
    } else {
      throw new IllegalArgumentException(RB.getString(this,
        "ObjectsTag.invalidObjectType"));
    }
    return objects;
  }
  
  public List listClusterObjects(Cluster cluster, String type)
    throws Exception
  {
    List objects;
    if (type.equals("server")) {
      objects = cluster.getServers();
    } else {
      throw new IllegalArgumentException(RB.getString(this,
        "ObjectsTag.invalidObjectType"));
    }
    return objects;
  }
  
  public List listServerObjects(Server server, String type)
    throws Exception
  {
    ArrayList objects;
    if (type.equals("webapp")) {
      // The deployer attribute is a String array, wrapped in a mutable list so it can be sorted or
      // trimmed.
      objects = new ArrayList(Arrays.asList((String[])
        server.getDeployerService().getAttribute("WARs")));
    } else if (type.equals("ejbjar")) {
      objects = new ArrayList(Arrays.asList((String[])
        server.getDeployerService().getAttribute("EJBs")));
    } else if (type.equals("ear")) {
      objects = new ArrayList(Arrays.asList((String[])
        server.getDeployerService().getAttribute("EARs")));
      // Removes only the first name containing this marker; the break also keeps the index loop
      // from skipping the element shifted into place.
      String JRUN_INTERNAL_COMPONENTS = "JRun 4.0 Internal J2EE Components";
      for (int i = 0; i < objects.size(); i++) {
        String name = (String) objects.get(i);
        if (name.indexOf(JRUN_INTERNAL_COMPONENTS) != -1) {
          objects.remove(i);
          break;
        }
      }
    } else if (type.equals("rar")) {
      objects = new ArrayList(Arrays.asList((String[])
        server.getDeployerService().getAttribute("RARs")));
    } else if (type.equals("data_source")) {
      // Keeps DataSourceService MBeans whose service key starts with the prefix and lists the rest
      // of that key. For example, JRunDataSource-orders is listed as orders.
      Set mbeans = server.queryMBeansByDomain("DefaultDomain");
      objects = new ArrayList();
      Iterator it = mbeans.iterator();
      while (it.hasNext()) {
        ObjectInstance mbean = (ObjectInstance) it.next();
        String classname = mbean.getClassName();
        if (classname.equals("jrun.sql.management.DataSourceService")) {
          String service = mbean.getObjectName().getKeyProperty("service");
          String DATA_SOURCE_PREFIX = "JRunDataSource-";
          if (service.startsWith(DATA_SOURCE_PREFIX)) {
            objects.add(service.substring(DATA_SOURCE_PREFIX.length()));
          }
        }
      }
    } else if (type.equals("mbean")) {
      Set mbeans = null;
      try {
        // A null query asks for every MBean; a naming failure yields an empty list instead of an
        // error.
        mbeans = server.queryMBeans(null);
      } catch (NamingException naming) {
        naming.printStackTrace();
        return new ArrayList();
      }
      objects = new ArrayList();
      Iterator it = mbeans.iterator();
      while (it.hasNext()) {
        ObjectInstance mbean = (ObjectInstance) it.next();
        // When classname is set, only MBeans of exactly that class are kept; entries are canonical
        // object names.
        if ((classname != null) && (!mbean.getClassName().equals(classname))) {
          continue;
        }
        objects.add(mbean.getObjectName().getCanonicalName());
      }
    } else {
      throw new IllegalArgumentException(RB.getString(this,
        "ObjectsTag.invalidObjectType"));
    }
    return objects;
  }
}
