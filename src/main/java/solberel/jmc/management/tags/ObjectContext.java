package solberel.jmc.management.tags;

/**
 * This internal class allows ObjectSpecifyingTags to share context
 * information, such as cluster, server, webapp, EJB JAR, EAR, MBean, etc.
 * 
 */
class ObjectContext
{
  /**
   * Every field may be null, meaning "not specified here"; a null is filled from the enclosing
   * tag's context by subcontext.
   */
  public String cluster;
  public String server;
  public String webapp;
  public String ejbJar;
  public String ear;
  public String rar;
  public String service;
  public String dataSource;
  public String connectionFactory;
  public String mbean;

  public ObjectContext()
  {
  }

  /**
   * Copies field by field; the strings are shared, not cloned, so later changes to ref's fields do
   * not reach this copy.
   */
  public ObjectContext(ObjectContext ref)
  {
    cluster = ref.cluster;
    server = ref.server;
    webapp = ref.webapp;
    ejbJar = ref.ejbJar;
    ear = ref.ear;
    rar = ref.rar;
    service = ref.service;
    dataSource = ref.dataSource;
    connectionFactory = ref.connectionFactory;
    mbean = ref.mbean;
  }

  /*
   * Returns a subcontext of this ObjectContext (i.e., this method substitutes
   * null properties with corresponding properties from the current object
   * context)
   */
  public ObjectContext subcontext(ObjectContext spec)
  {
    // Starts from spec so that any field spec sets wins over this context, and only the nulls are
    // inherited.
    ObjectContext subcontext = new ObjectContext(spec);
    if (subcontext.cluster == null)
      subcontext.cluster = cluster;
    if (subcontext.server == null)
      subcontext.server = server;
    if (subcontext.webapp == null)
      subcontext.webapp = webapp;
    if (subcontext.ejbJar == null)
      subcontext.ejbJar = ejbJar;
    if (subcontext.ear == null)
      subcontext.ear = ear;
    if (subcontext.rar == null)
      subcontext.rar = rar;
    if (subcontext.service == null)
      subcontext.service = service;
    if (subcontext.dataSource == null)
      subcontext.dataSource = dataSource;
    if (subcontext.connectionFactory == null)
      subcontext.connectionFactory = connectionFactory;
    if (subcontext.mbean == null)
      subcontext.mbean = mbean;
    return subcontext;
  }
}
