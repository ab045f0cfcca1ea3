package solberel.util;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/** Helpers for the Windows platform. */
public class WindowsUtils {

    public static boolean isWindows() {
        // The empty default makes the answer false when os.name is not set.
        return System.getProperty("os.name", "").startsWith("Windows");
    }

    /**
     * Tells whether something accepts connections on the host's port within
     * the time-out.
     */
    public static boolean pingPort(String host, short port, int timeOutInMs) {
        Socket socket = new Socket();
        try {
            // A short holds at most 32767, so higher ports arrive negative. The mask restores
            // 0..65535; for example, -1 gives 65535.
            socket.connect(new InetSocketAddress(host, port & 0xFFFF), timeOutInMs);
            return true;
        } catch (IOException ex) {
            return false;
        } finally {
            try {
                // Closed on both outcomes. A failure to close does not change the answer.
                socket.close();
            } catch (IOException ex) {
            }
        }
    }
}
