package solberel.kernel;

import java.io.File;

/**
 * Stand-in of the application server's kernel entry (stubs/): the home
 * folder and the name of the server the console runs in come from the
 * system properties jrun.home and jrun.server.name, which the start and the
 * tests set.
 */
public class JRun {

    public static File getRootDirectory() {
        return new File(System.getProperty("jrun.home", "."));
    }

    public static String getRootLibDirectory() {
        return new File(getRootDirectory(), "lib").getPath();
    }

    public static String getServerName() {
        return System.getProperty("jrun.server.name");
    }
}
