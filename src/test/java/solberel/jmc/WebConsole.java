/*
 * Starts the web application once per JVM in an embedded Jetty on a port the system picks. It runs
 * over a new home that start fills with extra servers, a user realm and remote registrations. A
 * recording naming factory is installed before Jetty starts, so the contexts the application
 * obtains log their calls into namingCalls, and admin-service objects they return are wrapped in
 * the same way. Browser then talks to the running server over HTTP and keeps cookies between
 * requests. start must run before any request, since base is set only there.
 */
package solberel.jmc;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

import javax.naming.Context;
import javax.naming.spi.InitialContextFactory;

import org.apache.tomcat.InstanceManager;
import org.apache.tomcat.SimpleInstanceManager;
import org.eclipse.jetty.annotations.ServletContainerInitializersStarter;
import org.eclipse.jetty.apache.jsp.JettyJasperInitializer;
import org.eclipse.jetty.plus.annotation.ContainerInitializer;
import org.eclipse.jetty.security.HashLoginService;
import org.eclipse.jetty.server.NetworkConnector;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.util.resource.ResourceCollection;
import org.eclipse.jetty.webapp.WebAppContext;

import jrun.naming.JRunContextFactory;
import solberel.jmc.management.JMCConfiguration;
import solberel.server.ServerManagement;
import solberel.kernel.agents.JRunAdminServiceMBean;

/**
 * The web application in an embedded Jetty on a free port, on a temporary
 * stand-in home, with the test pages of src/test/webapp beside its own.
 */
public class WebConsole {

    /** The calls that went through a context of the default initial context factory */
    public static final List<String> namingCalls = Collections.synchronizedList(new ArrayList<>());

    /**
     * Set by start. write resolves its paths against it, so it needs start to have run.
     */
    public static File home;
    private static Server jetty;
    private static String base;

    public static synchronized void start() throws Exception {
        // Together with synchronized, this makes repeated calls share one server and one home.
        if (jetty != null) {
            return;
        }
        home = TestHome.create();
        // beside admin and default: a running server with its own users, a stopped one, one
        // without jndi.properties, one with an odd name, a remote one that nothing answers and one whose host asks for its users
        addServer("guarded", "localhost:2938", true);
        write("servers/guarded/SERVER-INF/users.properties", "deploy=secret\n");
        addServer("idle", "localhost:2948", false);
        addServer("odd name&co", "localhost:2958", false);
        // Registered without a jndi.properties file, unlike every server made by addServer.
        new File(home, "servers/nodir").mkdirs();
        ServerManagement.updateRegistry("nodir", new File(home, "servers/nodir").getPath());
        JMCConfiguration config = TestHome.configuration();
        config.registerRemoteServer("gone", "default", "gonehost", 2999);
        config.registerRemoteServer("locked", "guarded", "lockhost", 2938);
        write("lib/realm.properties", "admin: admin,jmc\nviewer: viewer,jmc\n");
        // Set after the configuration calls above, so those calls are not in namingCalls. Only
        // later lookups are recorded.
        System.setProperty(Context.INITIAL_CONTEXT_FACTORY, RecordingContextFactory.class.getName());
        // Port 0 lets the system choose a free port, which is read back into base after start.
        jetty = new Server(0);
        WebAppContext webapp = new WebAppContext();
        webapp.setContextPath("/");
        // Resources are looked up in src/main/webapp first, then in src/test/webapp, so the test
        // pages sit beside the real ones.
        webapp.setBaseResource(new ResourceCollection(new String[] {"src/main/webapp", "src/test/webapp"}));
        // Classes come from the test class path first, so the pages see the same recording factory
        // and static lists as the test.
        webapp.setParentLoaderPriority(true);
        // JSP support: the container initializer registered here is run by the starter bean added
        // below, and the instance manager creates the objects that JSP pages need.
        webapp.setAttribute("org.eclipse.jetty.containerInitializers",
            Collections.singletonList(new ContainerInitializer(new JettyJasperInitializer(), null)));
        webapp.setAttribute(InstanceManager.class.getName(), new SimpleInstanceManager());
        webapp.addBean(new ServletContainerInitializersStarter(webapp), true);
        // Users and roles come from the realm file written above: admin and viewer, each with the
        // role jmc.
        jetty.addBean(new HashLoginService("jmc", new File(home, "lib/realm.properties").getPath()));
        jetty.setHandler(webapp);
        jetty.start();
        base = "http://localhost:" + ((NetworkConnector) jetty.getConnectors()[0]).getLocalPort();
    }

    private static void addServer(String name, String url, boolean running) throws IOException {
        write("servers/" + name + "/SERVER-INF/jndi.properties", "java.naming.provider.url=" + url + "\n");
        // A running server gets ",running" after its path in the registry entry.
        ServerManagement.updateRegistry(name, new File(home, "servers/" + name).getPath()
                                        + (running ? ",running" : ""));
    }

    public static void write(String path, String text) throws IOException {
        File file = new File(home, path);
        // Missing parent directories are created, so any nested path under home can be written. An
        // existing file is overwritten.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes("UTF-8"));
    }

    /** Keeps the calls made on the admin services that it hands out. */
    public static class RecordingContextFactory implements InitialContextFactory {
        public Context getInitialContext(Hashtable<?, ?> environment) throws javax.naming.NamingException {
            // Lookups go through the normal factory. Only the context it returns is wrapped.
            Context real = new JRunContextFactory().getInitialContext(environment);
            return (Context) record(real, Context.class);
        }

        private static Object record(Object target, Class<?> type) {
            return Proxy.newProxyInstance(WebConsole.class.getClassLoader(), new Class<?>[] {type},
                (proxy, method, args) -> {
                    // Logs the method name followed by the argument list, for example
                    // "lookup[name]". A call without arguments logs just the name.
                    namingCalls.add(method.getName() + (args == null ? "" : java.util.Arrays.asList(args)));
                    Object result;
                    try {
                        result = method.invoke(target, args);
                    } catch (InvocationTargetException ex) {
                        // Throws the exception the real object threw, so callers see it instead of
                        // the reflection wrapper.
                        throw ex.getTargetException();
                    }
                    // Admin-service objects handed out are wrapped the same way, so their calls
                    // are logged too. Other results pass through unchanged.
                    return (result instanceof JRunAdminServiceMBean)
                        ? record(result, JRunAdminServiceMBean.class) : result;
                });
        }
    }

    /** A browser: keeps its cookies and follows redirects. */
    public static class Browser {
        /**
         * Each Browser has its own cookie store, so two instances keep separate sessions.
         */
        private final CookieManager cookies = new CookieManager(null, CookiePolicy.ACCEPT_ALL);
        /**
         * The response code of the most recent request.
         */
        public int status;

        public String get(String path) throws IOException {
            return request(path, null);
        }

        /** Posts the name/value pairs as a form. */
        public String post(String path, String... form) throws IOException {
            StringBuilder body = new StringBuilder();
            // Arguments come in name, value pairs, and only the values are URL-encoded. For
            // example, post(p, "a", "x y") sends "a=x+y". An odd count fails when it reads form[i
            // + 1].
            for (int i = 0; i < form.length; i += 2) {
                body.append(i == 0 ? "" : "&").append(form[i]).append('=')
                    .append(URLEncoder.encode(form[i + 1], "UTF-8"));
            }
            return request(path, body.toString());
        }

        /** Logs in to the console and returns the page it opens. */
        public String login(String user, String password) throws IOException {
            get("/server/admin/");
            // The get, the /session post and the form check all send this Browser's cookies, so
            // they share one session. The page returned by the form check is the result.
            post("/session", "j_username", user, "j_password", password);
            return post("/j_security_check", "j_username", user, "j_password", password);
        }

        private String request(String path, String form) throws IOException {
            // The default cookie handler is shared by the whole process, so each request sets it
            // again to use this Browser's cookies.
            CookieHandler.setDefault(cookies);
            HttpURLConnection connection = (HttpURLConnection) new URL(base + path).openConnection();
            if (form != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(form.getBytes("UTF-8"));
                }
            }
            // HttpURLConnection follows redirects by default, so this is the status of the final
            // page.
            status = connection.getResponseCode();
            // Codes of 400 and above put their body in the error stream, which may be null. In
            // that case the loop reads nothing and the result is empty.
            try (InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; in != null && (n = in.read(buffer)) > 0; ) {
                    bytes.write(buffer, 0, n);
                }
                return bytes.toString("UTF-8");
            }
        }
    }
}
