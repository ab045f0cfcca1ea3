package jrun.naming;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.spi.InitialContextFactory;

/**
 * Stand-in (stubs/) of the application server's naming: a lookup at
 * host:port reaches the running server whose jndi.properties names that port
 * (any host name: the stand-in is the whole network); without a provider URL
 * names resolve in the console's own server.
 */
public class JRunContextFactory implements InitialContextFactory {

    public Context getInitialContext(Hashtable environment) {
        return new JRunContext(environment);
    }
}
