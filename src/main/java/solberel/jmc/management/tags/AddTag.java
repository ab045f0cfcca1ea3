package solberel.jmc.management.tags;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import javax.management.ObjectName;
import javax.naming.Context;
import javax.servlet.jsp.JspException;

import solberel.jmc.management.Cluster;
import solberel.jmc.management.JMCConfiguration;
import solberel.jmc.management.Server;
import solberel.kernel.agents.JRunAdminServiceMBean;
import solberel.util.RB;

/** Creates a data source, service, server or cluster. Which is decided on the
    basis of the specified name. */
public class AddTag extends ParameterizedObjectSpecifyingTag {


    /** Domain of the parent service, for services */
    private String parentService;

    /** Classname of service, for service */
    private String classname;

    /** ID of scripting variable storing error exception, if any */
    private String errorId;


    /** Sets the domain of the parent service. */
    public void setParentService(String parentService) {
        this.parentService = parentService;
    }

    /** Sets the classname of the service. */
    public void setClassname(String classname) {
        this.classname = classname;
    }

    /** Remembers the error exception */
    public void setErrorId(String id) {
        this.errorId = id;
    }


    /** If this doesn't succeed, the tag either throws a JspException
        or stores the Exception in the scripting variable named by the
        'errorId' attribute, if given. */
    public int doEndTag() throws JspException {
        // Remove any such scripting variables
        if (this.errorId != null) {
            // The previous error value is cleared before each attempt, so the variable is present
            // only if this invocation failed.
            this.pageContext.removeAttribute(this.errorId);
        }

        // Try creating the object
        try {
            createAssociatedServerObject(super.parameters);
        }
        // If there is an error creating the object...
        catch (Exception e) {
            // If no error variable was specified, throw a JspException
            if (this.errorId == null) {
                e.printStackTrace();
                throw new JspException(e);
            }
            // Otherwise, store the error
            else {
                this.pageContext.setAttribute(this.errorId, e);
            }
        }
        // Always reset list of Parameters and clear element once done with tag
        finally {
            // Parameters gathered from nested tags are cleared whether creation succeeded or
            // failed, so a reused tag instance starts with none.
            super.clearParameters();
        }

        return EVAL_PAGE;
    }

    /** Clears values */
    public void release() {
        super.release();
        this.errorId = null;
        this.classname = null;
        this.parentService = null;
    }
    
    /** Creates a data source, service, server or cluster depending on the
        specified name. */
    private Object createAssociatedServerObject(List parameters)
        throws Exception {

        // Get the associated configuration and context
        ObjectContext context = super.getObjectContext();
        JMCConfiguration jmcConfig = JMCConfiguration.getConfiguration
            (this.pageContext.getSession());

        // Only the first non-null field of the context is used, checked in this order: data
        // source, service, cluster, server.
        if (context.dataSource != null) {

            Server server = jmcConfig.getServer();
            if (context.server != null) {
                server = jmcConfig.getServer(context.server);
            }

            JRunAdminServiceMBean adminService =
                server.getJRunAdminService();

            // Check that the data source doesn't already exist.
            if (adminService.isRegistered(new ObjectName(
                "DefaultDomain:service=JRunDataSource-"+context.dataSource))) {
                    throw new IllegalArgumentException(RB.getString(this,
                    "AddTag.DataSourceAlreadyExists", context.dataSource));
            }

            Properties props = new Properties();
            // "dbname" is set before the loop, so a parameter also named "dbname" replaces it.
            props.put("dbname", context.dataSource);

            Iterator i = parameters.iterator();

            while (i.hasNext()) {
                Parameter param = (Parameter) i.next();
                // The value's toString() is used, so a null parameter value throws
                // NullPointerException.
                props.put(param.getName(), param.getValue().toString());
            }

            server.getService("ResourceDeployer").invoke("createDataSource",
                new Object[] { props },
                new String[] { "java.util.Properties" });

            // Return the corresponding datasource.
            return server.getService("JRunDataSource-"+context.dataSource);
        }
        else if (context.service != null) {

            Server server = jmcConfig.getServer();
            if (context.server != null) {
                server = jmcConfig.getServer(context.server);
            }

            JRunAdminServiceMBean adminService =
                server.getJRunAdminService();

            // Check that the service doesn't already exist.
            ObjectName objectName = new ObjectName(parentService, "service",
                                                    context.service);
            if (adminService.isRegistered(objectName)) {
                throw new IllegalArgumentException(RB.getString(this,
                    "AddTag.ServiceAlreadyExists", context.service));
            }

            // Create Map of Parameters
            HashMap attrs = new HashMap();
            if (parameters != null) {
                Iterator i = parameters.iterator();
                while (i.hasNext()) {
                    Parameter parameter = (Parameter) i.next();
                    attrs.put(parameter.getName(), parameter.getValue());
                }
            }

            // Create the service
            adminService.createService(this.parentService, this.classname,
                                       context.service, attrs);

            // Return the corresponding service.
            return server.getService(objectName);
        }
        else if (context.cluster != null) {
            // When a server is named as well, that server is added to an existing cluster and no
            // new cluster is registered.
            if (context.server != null) {
                Cluster cluster = jmcConfig.getCluster(context.cluster);
                cluster.addServer(context.server);
                return null;
            }

            List servers = new ArrayList();

            if ( parameters != null ) {
                for (int i=0; i < parameters.size(); i++) {
                    // Every parameter value is taken as a member server name; parameter names are
                    // ignored here.
                    String serverName = (String) ((Parameter)
                        parameters.get(i)).getValue();
                    servers.add(serverName);
                }
            }

            Cluster cluster = jmcConfig.registerCluster(context.cluster,
                                                        servers);

            return cluster;
        }

        else if (context.server != null) {
            String serverName = null;
            String host = null;
            Integer port = null;
            String serverDir = null;
            boolean initializeFiles = false;

            // Unrecognized parameter names are ignored; if a name repeats, the last value wins.
            Iterator i = parameters.iterator();

            while (i.hasNext()) {
                Parameter param = (Parameter) i.next();
                if (param.getName().equals("servername")) {
                    serverName = (String) param.getValue();
                }
                if (param.getName().equals("host")) {
                    host = (String) param.getValue();
                }
                if (param.getName().equals("port")) {
                    try {
                        port = new Integer((String) param.getValue());
                    }
                    catch (NumberFormatException nfe) {
                        throw new NumberFormatException(RB.getString(this,
                            "AddTag.MustBeInteger", "port"));
                    }
                }
                if (param.getName().equals("serverdir")) {
                    serverDir = (String) param.getValue();
                }
                if (param.getName().equals("initializefiles")) {
                    initializeFiles = Boolean.valueOf((String)
                        param.getValue()).booleanValue();
                }
            }

            // Default to context.server
            if (serverName == null) {
                serverName = context.server;
            }
            if (host == null) {
                throw new IllegalArgumentException(RB.getString(this,
                    "AddTag.MissingParam", "host"));
            }
            // Exactly one of port and serverdir must be given: serverdir creates or adds the
            // server through the host's admin service, while port only registers an existing
            // remote server.
            if (port == null && serverDir == null) {
                throw new IllegalArgumentException(RB.getString(this,
                    "AddTag.MissingParam2", "port", "serverdir"));
            }
            if (port != null && serverDir != null) {
                throw new IllegalArgumentException(RB.getString(this,
                    "AddTag.ParamConflict", "port", "serverdir"));
            }

            if (serverDir != null) {
                JRunAdminServiceMBean adminService =
                    jmcConfig.getJRunAdminServiceOnHost(host);
                if (adminService == null) {
                    throw new JspException(RB.getString(this,
                        "AddTag.NoAdminServiceOnHost", host));
                }

                if (initializeFiles) {
                    // With initializefiles, a new server directory is built from the template
                    // archive; otherwise an existing directory is registered.
                    adminService.createServer(serverName, serverDir,
                        "{jrun.home}/servers/template.zip");
                }
                else {
                    adminService.addServer(serverName, serverDir);
                }

                // A local server is returned directly.
                if (host.equals( "localhost" ) ) {
                    return jmcConfig.getLocalServer(serverName);
                }

                // Otherwise get the JNDI port from the server's config.
                String jndiURL = adminService.getOfflineJNDIProperty(
                    serverName, Context.PROVIDER_URL);
                // Parse and register the server.
                int index = jndiURL.lastIndexOf( ":" );
                port = new Integer(jndiURL.substring(index + 1));
                return jmcConfig.registerRemoteServer(context.server,
                                                      serverName, host, port);
            }
            else if (port != null) {
                return jmcConfig.registerRemoteServer(context.server,
                                                      serverName, host, port);
            }
        }

        // Unsupported creation
        throw new UnsupportedOperationException(RB.getString(this,
            "AddTag.CreationNotSupported"));
    }
}
