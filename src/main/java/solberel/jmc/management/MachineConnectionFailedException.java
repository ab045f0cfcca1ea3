/*
 * Exception for a failed connection to a machine, whose message is localized text built from the
 * stored server name.
 */
package solberel.jmc.management;

import solberel.util.RB;

public class MachineConnectionFailedException
    extends Exception {

    private String server;

    public MachineConnectionFailedException(String server) {
        this.server = server;
    }

    public String getMessage() {
        return RB.getString(this, "MachineConnectionFailedException", server);
    }
}
