/*
 * Copies the checked-in home tree into a new directory under target and points the system
 * properties at it. Also gives sessions whose only working methods get and set attributes, and
 * edits the server registry file of a home. Each call to create makes a new directory, so edits
 * made by one run never reach the files under stubs/home or another copy.
 */
package solberel.jmc;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;

import javax.naming.Context;
import javax.servlet.http.HttpSession;

import solberel.jmc.management.JMCConfiguration;

/** A temporary copy of the stand-in home, made the current one, and sessions on it. */
public class TestHome {

    public static File create() throws IOException {
        Path source = new File("stubs/home").toPath();
        Files.createDirectories(new File("target").toPath());
        // The directory name gets a unique suffix, so repeated calls never collide.
        Path home = Files.createTempDirectory(new File("target").toPath(), "home-").toAbsolutePath();
        try (Stream<Path> files = Files.walk(source)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                // Files.walk lists a directory before its contents, so each parent exists before
                // the files under it are copied to the same relative path.
                Path target = home.resolve(source.relativize(file).toString());
                if (Files.isDirectory(file)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(file, target, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        // Code running later in the same JVM reads these settings. WebConsole later replaces the
        // naming factory set here.
        System.setProperty("jrun.home", home.toString());
        System.setProperty("jrun.server.name", "admin");
        System.setProperty(Context.INITIAL_CONTEXT_FACTORY, "jrun.naming.JRunContextFactory");
        return home.toFile();
    }

    /** A session that only keeps attributes. */
    public static HttpSession session() {
        Map<String, Object> attributes = new HashMap<>();
        return (HttpSession) Proxy.newProxyInstance(TestHome.class.getClassLoader(),
            new Class<?>[] {HttpSession.class}, (proxy, method, args) -> {
                // Any other session method, such as getId or invalidate, throws, so code that
                // needs more than attributes fails loudly.
                switch (method.getName()) {
                    case "getAttribute": return attributes.get(args[0]);
                    case "setAttribute": return attributes.put((String) args[0], args[1]);
                    default: throw new UnsupportedOperationException(method.getName());
                }
            });
    }

    /** The configuration of a new session, as the console obtains it. */
    public static JMCConfiguration configuration() throws Exception {
        // Each call uses a new empty session, so no attribute is carried over from an earlier
        // call.
        return JMCConfiguration.getConfiguration(session());
    }

    /** Changes a line of the home's server registry, as an operator would. */
    public static void editRegistry(File home, String line, String replacement) throws IOException {
        Path registry = new File(home, "lib/servers.properties").toPath();
        String text = new String(Files.readAllBytes(registry), "UTF-8");
        Files.write(registry, text.replace(line, replacement).getBytes("UTF-8"));
        // Setting the modification time two seconds ahead makes it differ from a time taken just
        // before, even where file times are coarse.
        registry.toFile().setLastModified(System.currentTimeMillis() + 2000);
    }
}
