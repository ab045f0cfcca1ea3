package solberel.jmc.management;

import javax.naming.NamingSecurityException;

import solberel.util.RB;

/** Thrown when a remote server administration request fails because requisite
    permission (as specified by JNDI) is lacking */
public class ServerSecurityException extends Exception {

    /** Name of server that has security exception */
    private String server;
    /** Exception that caused the security exception */
    private Exception rootException;


    /** Stores requisite information (server name and exception leading to
        security exception) in an exception */
    public ServerSecurityException(String server, NamingSecurityException e) {
        // The originating NamingSecurityException is kept and included in the localized message
        // rather than passed to the Exception superclass as a cause.
        this.server = server;
        this.rootException = e;
    }


    /** Returns the server */
    public String getServer() {
        return this.server;
    }

    /** Returns the detailed message string of this exception */
    public String getMessage() {
        // The message is built on each call from the server name and the root exception's text
        // through the resource bundle.
        return RB.getString(this, "ServerSecurityException", this.server,
                            this.rootException);
    }
}
