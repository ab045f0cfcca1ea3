package solberel.jmc.management;

import java.util.Map;

import javax.management.ObjectName;

import solberel.util.RB;

/** Provides Java-styled access to a particular JRun Service MBean */
public class Service {

    /** The server which has the service */
    private Server server;

    /** The name of this service */
    private String name;

    /** The MBean representation of the service */
    private MBean mbean;


    /** Constructs a Service from a service name (e.g. "WebServer") */
    public Service(Server server, String serviceName) throws Exception {
        // Default to the DefaultDomain
        this(server, serviceName, "DefaultDomain");
    }
    
    /** Constructs a Service from a service name (e.g. "WebServer") under a
        particular domain */
    public Service(Server server, String serviceName, String domainName)
        throws Exception {
        // Builds the name "domain:service=serviceName"; the ObjectName constructor throws if
        // domainName or serviceName is not a legal name component.
        this(server, serviceName,
             new ObjectName(domainName, "service", serviceName));
    }

    /** Constructs a Service from an ObjectName */
    public Service(Server server, ObjectName objectName) throws Exception {
        // The service name comes from the "service" key property, so it is null if the ObjectName
        // has no such key.
        this(server, objectName.getKeyProperty("service"), objectName);
    }

    /** Makes a Service from the server, service name, and ObjectName. */
    public Service(Server server, String serviceName, ObjectName objectName)
        throws Exception {
        this.server = server;
        this.name = serviceName;
        // MBean construction failing with IllegalArgumentException is rethrown with a message
        // naming the object and the server; any other exception propagates unchanged.
        try {
            this.mbean = new MBean(server, objectName);
        }
        // Change exception message to this local info
        catch (IllegalArgumentException e) {
            throw new IllegalArgumentException
                (RB.getString(this, "Service.NoSuchService", objectName,
                              server.getName()));
        }
    }


    /** Return name of this service */
    public String getName() {
        return this.name;
    }

    /** Returns the underlying MBean of this service */
    public MBean getMBean() {
        return this.mbean;
    }

    /** Returns the ObjectName of this service */
    public ObjectName getObjectName() {
        return this.mbean.getObjectName();
    }

    /** Returns the server in which this service is running on */
    public Server getServer() {
        return this.server;
    }


    /** Returns the result of invoking a dynamic operation provided by the
        server for this service, without arguments. */
    public Object invoke(String operationName) throws Exception {
        // Empty argument and signature arrays select the no-argument overload of the operation.
        return invoke(operationName, new Object[0], new String[0]);
    }


    /** Returns the result of invoking a dynamic operation provided by the
        server for this service, with an operation argument. */
    public Object invoke(String operationName, String argument)
        throws Exception {
        // The signature must name java.lang.String exactly, since MBean operations are resolved by
        // signature.
        return invoke(operationName, new Object[] {argument},
                      new String[] {"java.lang.String"});
    }


    /** Returns the result of invoking a dynamic operation provided by the
        server for this service */
    public Object invoke(String operationName, Object[] operationArgs,
                         String[] operationArgTypes) throws Exception {
        return this.mbean.invoke(operationName, operationArgs, operationArgTypes);
    }


    /** Sets the specified attribute using the MBean mechanism for this
        service */
    public void setAttribute(String name, Object value) throws Exception {
        this.mbean.setAttribute(name, value);
    }

    /** Gets the specified attribute using the MBean mechanism for this service */
    public Object getAttribute(String name) throws Exception {
        return this.mbean.getAttribute(name);
    }

    /**
     * Returns a Map of attribute names and values.
     * @see MBean#getAttributes
     */
    public Map getAttributes(String[] names) throws Exception {
        return this.mbean.getAttributes(names);
    }

    /**
     * Returns a Map of all attributes that can be retrieved, and all their
     * values.
     * @see MBean#getAttributes
     */
    public Map getAttributes() throws Exception {
        return this.mbean.getAttributes();
    }
}
