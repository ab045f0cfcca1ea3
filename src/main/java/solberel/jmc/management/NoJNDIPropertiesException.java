/*
 * Exception for a server without JNDI properties, whose message is localized text filled with the
 * stored server name.
 */
package solberel.jmc.management;

import solberel.util.RB;

public class NoJNDIPropertiesException
    extends Exception {

    private String server;

    public NoJNDIPropertiesException(String server) {
        this.server = server;
    }

    public String getMessage() {
        return RB.getString(this, "NoJNDIPropertiesException", server);
    }
}
