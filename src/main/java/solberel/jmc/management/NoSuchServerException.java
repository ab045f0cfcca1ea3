/*
 * IllegalArgumentException whose message is localized text built from the server name; getServer
 * passes that name URL-encoded.
 */
package solberel.jmc.management;

import solberel.util.RB;

public class NoSuchServerException
    extends IllegalArgumentException {

    private String server;

    public NoSuchServerException(String server) {
        this.server = server;
    }

    public String getMessage() {
        return RB.getString(this, "NoSuchServerException", server);
    }
}
