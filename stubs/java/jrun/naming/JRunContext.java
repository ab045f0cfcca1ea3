/*
 * Resolves names of the form jrun:service/[server/]service to a service of a RunningServer, found
 * by the port at the end of the provider URL or, without a URL, by JRun.getServerName(). Only with
 * a URL are the principal and credentials checked, through RunningServer.accepts. A refusal gives
 * AuthenticationException, no server or an IOException gives CommunicationException, and an
 * unknown service or a server part naming another server gives NameNotFoundException. Binding,
 * renaming, listing, subcontext, name-parsing and composing calls throw
 * OperationNotSupportedException.
 */
package jrun.naming;

import java.io.IOException;
import java.util.Hashtable;

import javax.naming.AuthenticationException;
import javax.naming.CommunicationException;
import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NameNotFoundException;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.OperationNotSupportedException;

import solberel.kernel.JRun;
import solberel.kernel.RunningServer;

/**
 * Stand-in (stubs/): resolves jrun:service/[server/]service in the running
 * server at the provider URL. A server whose folder holds a users file
 * refuses a lookup from the network without that user's credentials.
 * Nothing can be bound.
 */
public class JRunContext implements Context {

    private static final String PREFIX = "jrun:service/";

    private Hashtable environment;

    public JRunContext(Hashtable environment) {
        this.environment = (environment == null) ? new Hashtable() : (Hashtable)environment.clone();
    }

    public Object lookup(String name) throws NamingException {
        if (!name.startsWith(PREFIX)) {
            throw new NameNotFoundException(name);
        }
        String path = name.substring(PREFIX.length());
        int slash = path.lastIndexOf('/');
        String serverName = (slash < 0) ? null : path.substring(0, slash);
        String service = path.substring(slash + 1);
        String url = (String)environment.get(PROVIDER_URL);
        RunningServer server;
        try {
            if (url == null) {
                server = RunningServer.get(JRun.getServerName());
            } else {
                server = RunningServer.atPort(Integer.parseInt(
                    url.substring(url.lastIndexOf(':') + 1).trim()));
            }
            if (server == null) {
                throw new CommunicationException("No server answers at " + url);
            }
            if (url != null && !server.accepts(environment.get(SECURITY_PRINCIPAL),
                                               environment.get(SECURITY_CREDENTIALS))) {
                throw new AuthenticationException("Server " + server.getName()
                                                  + " refuses the credentials");
            }
        } catch (IOException ex) {
            CommunicationException failure = new CommunicationException(ex.getMessage());
            failure.setRootCause(ex);
            throw failure;
        }
        Object found = server.getService(service);
        if (found == null || (serverName != null && !serverName.equals(server.getName()))) {
            throw new NameNotFoundException(name);
        }
        return found;
    }

    public Object lookup(Name name) throws NamingException {
        return lookup(name.toString());
    }

    public Hashtable getEnvironment() {
        return (Hashtable)environment.clone();
    }

    public Object addToEnvironment(String property, Object value) {
        return environment.put(property, value);
    }

    public Object removeFromEnvironment(String property) {
        return environment.remove(property);
    }

    public void close() {
    }

    public String getNameInNamespace() {
        return "";
    }

    public void bind(Name name, Object obj) throws NamingException {
        throw unsupported();
    }

    public void bind(String name, Object obj) throws NamingException {
        throw unsupported();
    }

    public void rebind(Name name, Object obj) throws NamingException {
        throw unsupported();
    }

    public void rebind(String name, Object obj) throws NamingException {
        throw unsupported();
    }

    public void unbind(Name name) throws NamingException {
        throw unsupported();
    }

    public void unbind(String name) throws NamingException {
        throw unsupported();
    }

    public void rename(Name oldName, Name newName) throws NamingException {
        throw unsupported();
    }

    public void rename(String oldName, String newName) throws NamingException {
        throw unsupported();
    }

    public NamingEnumeration list(Name name) throws NamingException {
        throw unsupported();
    }

    public NamingEnumeration list(String name) throws NamingException {
        throw unsupported();
    }

    public NamingEnumeration listBindings(Name name) throws NamingException {
        throw unsupported();
    }

    public NamingEnumeration listBindings(String name) throws NamingException {
        throw unsupported();
    }

    public void destroySubcontext(Name name) throws NamingException {
        throw unsupported();
    }

    public void destroySubcontext(String name) throws NamingException {
        throw unsupported();
    }

    public Context createSubcontext(Name name) throws NamingException {
        throw unsupported();
    }

    public Context createSubcontext(String name) throws NamingException {
        throw unsupported();
    }

    public Object lookupLink(Name name) throws NamingException {
        return lookup(name);
    }

    public Object lookupLink(String name) throws NamingException {
        return lookup(name);
    }

    public NameParser getNameParser(Name name) throws NamingException {
        throw unsupported();
    }

    public NameParser getNameParser(String name) throws NamingException {
        throw unsupported();
    }

    public Name composeName(Name name, Name prefix) throws NamingException {
        throw unsupported();
    }

    public String composeName(String name, String prefix) throws NamingException {
        throw unsupported();
    }

    private static NamingException unsupported() {
        return new OperationNotSupportedException("The stand-in only looks services up");
    }
}
