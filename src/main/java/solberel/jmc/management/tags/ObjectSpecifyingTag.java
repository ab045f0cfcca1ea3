package solberel.jmc.management.tags;

import java.net.URLEncoder;

import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.BodyTagSupport;
import javax.servlet.jsp.tagext.Tag;
import javax.servlet.jsp.tagext.TagSupport;

import solberel.jmc.management.JMCConfiguration;
import solberel.jmc.management.Server;
import solberel.util.RB;

/**
 * The base class for JMC tags that specify objects.
 * 
 */
public abstract class ObjectSpecifyingTag extends BodyTagSupport
{
  /* Used to store tag attributes */
  private ObjectContext objectContext = new ObjectContext();

  public void setCluster(String cluster)
  {
    objectContext.cluster = cluster;
  }
  
  public void setServer(String server)
  {
    objectContext.server = server;
  }

  public void setWebapp(String webapp)
  {
    objectContext.webapp = webapp;
  }
  
  public void setEjbjar(String ejbJar)
  {
    objectContext.ejbJar = ejbJar;
  }
  
  public void setEar(String ear)
  {
    objectContext.ear = ear;
  }
  
  public void setRar(String rar)
  {
    objectContext.rar = rar;
  }
  
  public void setService(String service)
  {
    objectContext.service = service;
  }
  
  public void setDataSource(String dataSource)
  {
    objectContext.dataSource = dataSource;
  }
  
  public void setConnectionFactory(String connectionFactory)
  {
    objectContext.connectionFactory = connectionFactory;
  }
  
  public void setMbean(String mbean)
  {
    objectContext.mbean = mbean;
  }
  
  public ObjectContext getContainedContext()
    throws JspTagException
  {
    /* Find this tag's ancestor whose class implements ObjectSpecifyingTag */
    Tag ancestorTag = findAncestorWithClass(this, ObjectSpecifyingTag.class);
    
    /* If an ancestor tag was found, return its ObjectContext. */
    if (ancestorTag != null) {
      // The cast holds because findAncestorWithClass matched on ObjectSpecifyingTag itself.
      ObjectSpecifyingTag containerTag = (ObjectSpecifyingTag) ancestorTag;
      // Recurses up to the outermost object-specifying tag, which returns null, so this yields
      // null at every level unless a subclass overrides it.
      return containerTag.getContainedContext();
    } else {
      /* No ancestor tag was found. */
      return null;
    }
  }

  
  /*
   * This method returns an ObjectContext instance that reveals what object
   * operations on this page are based upon. The JMC tag library takes advantage
   * of tag nesting; that is, inner tags inherit object specification from
   * parent tags.
   */
  public ObjectContext getObjectContext()
    throws JspTagException
  {
    /* Find this tag's ancestor whose class implements ObjectSpecifyingTag */
    Tag ancestorTag = TagSupport.findAncestorWithClass(this, ObjectSpecifyingTag.class);
    
    /* If an ancestor tag was found, return a subcontext of the ancestor's
       ObjectContext */
    if (ancestorTag != null) {
      // Only the nearest object-specifying ancestor is asked; deeper nesting is reached through
      // its own getContainedContext.
      ObjectSpecifyingTag containerTag = (ObjectSpecifyingTag) ancestorTag;
      ObjectContext containerContext = containerTag.getContainedContext();
      if (containerContext != null) {
        return containerContext.subcontext(objectContext);
      }
    }
    // Falls back to this tag's own attributes when there is no ancestor or the ancestor shares no
    // context.
    return objectContext;
  }
  
  /*
   * Returns a Server object that is based on the server specification within
   * the ObjectContext instance for this tag.
   */
  public Server getAssociatedServer()
    throws Exception
  {
    ObjectContext context = getObjectContext();
    JMCConfiguration jmcConfig =
      JMCConfiguration.getConfiguration(pageContext.getSession());
    // Without a server attribute the configuration's default server is used.
    Server server = jmcConfig.getServer();
    if (context.server != null) { // Is Server specified in object context?
      server = jmcConfig.getServer(context.server);
    }
    return server;
  }

  /**
   * Picks the service path by priority: an explicit service, else the server's own service when a
   * server is named, else the admin service.
   */
  public String getAssociatedServicePath()
    throws Exception
  {
    ObjectContext context = getObjectContext();
    if (context.service != null) {
      return context.service;
    } else if (context.server != null) {
      return "JRunServer";
    } else {
      return "JRunAdminService";
    }
  }

  /*
   * Returns an appropriate solberel.jmc.management object based upon the object
   * specification inside of the ObjectContext instance for this tag.
   */
  public Object getAssociatedServerObject()
    throws Exception
  {
    // Resolution order matters: mbean beats every service kind, services beat cluster, cluster
    // beats server, and the configuration itself is the last resort.
    ObjectContext context = getObjectContext();
    JMCConfiguration jmcConfig =
      JMCConfiguration.getConfiguration(pageContext.getSession());
    
    Server server = jmcConfig.getServer();
    if (context.server != null) { // Is Server specified in object context?
      server = jmcConfig.getServer(context.server);
    }
    
    if (context.mbean != null) {
      return server.getMBean(context.mbean);
    }

    // Holds the name being looked up so the catch blocks can report it; it is set before each
    // lookup can throw.
    String name = null;
    try {
      if (context.dataSource != null) {
        name = context.dataSource;
        // Data sources are registered as services with this prefix, so a name "Pool" is looked up
        // as "JRunDataSource-Pool".
        return server.getService("JRunDataSource-" + 
          context.dataSource);
      } else if (context.service != null) {
        name = context.service;
        return server.getService(context.service);
      } else if (context.rar != null) {
        name = context.rar;
        return server.getService(new ObjectName(context.rar));
      } else if (context.ear != null) {
        name = context.ear;
        return server.getService(new ObjectName(context.ear));
      } else if (context.ejbJar != null) {
        name = context.ejbJar;
        return server.getService(new ObjectName(context.ejbJar));
      } else if (context.webapp != null) {
        name = context.webapp;
        return server.getService(new ObjectName(context.webapp));
      }
    } catch (MalformedObjectNameException ex) {
      // A rar, ear, ejbJar or webapp value that is not a valid JMX object name is reported by
      // name, URL-encoded for the page.
      throw new IllegalArgumentException(RB.getString(this,
        "ObjectSpecifyingTag.IllegalObjectName", URLEncoder.encode(name)));
    } catch (IllegalArgumentException ex) {
      // Any IllegalArgumentException from a lookup is treated as "no such object".
      throw new IllegalArgumentException(RB.getString(this,
        "ObjectSpecifyingTag.NoSuchObject", URLEncoder.encode(name)));
    }

    if (context.cluster != null) {
      return jmcConfig.getCluster(context.cluster);
    } else if (context.server != null) {
      return server;
    } else {
      return jmcConfig;
    }
  }
}
