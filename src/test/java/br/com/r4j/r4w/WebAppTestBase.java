package br.com.r4j.r4w;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Collections;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.tomcat.InstanceManager;
import org.apache.tomcat.SimpleInstanceManager;
import org.eclipse.jetty.annotations.ServletContainerInitializersStarter;
import org.eclipse.jetty.apache.jsp.JettyJasperInitializer;
import org.eclipse.jetty.plus.annotation.ContainerInitializer;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.AfterClass;

/**
 * src/main/webapp in an embedded Jetty on a free port of 127.0.0.1, fetched as a browser does (one
 * session a test), and SQL on the MariaDB server that the web configuration's pool names.
 */
public abstract class WebAppTestBase {

    /**
     * Root with no password and no database chosen, so queries name the schema themselves.
     */
    private static final String DB = "jdbc:mariadb://127.0.0.1:3306/?user=root";
    private static Server server;
    private static String base;
    /**
     * Kept per instance: JUnit builds a new instance for each test, so each test has its own
     * session.
     */
    private String cookie;

    protected static void startJetty() throws Exception {
        // No port is set, so the connector takes a free one. Its number is known only after start.
        server = new Server();
        ServerConnector connector = new ServerConnector(server);
        connector.setHost("127.0.0.1");
        server.addConnector(connector);
        WebAppContext ctx = new WebAppContext("src/main/webapp", "/r4w");
        // the web application's own copies of the project's classes: its configuration and pools
        // stay apart from the other tests'
        ctx.setExtraClasspath("target/classes");
        // Gives the context the Jasper initializer and an instance manager, so the webapp's JSPs
        // can be compiled and run.
        ctx.setAttribute("org.eclipse.jetty.containerInitializers",
                Collections.singletonList(new ContainerInitializer(new JettyJasperInitializer(), null)));
        ctx.setAttribute(InstanceManager.class.getName(), new SimpleInstanceManager());
        // The starter runs the container initializers when the context starts.
        ctx.addBean(new ServletContainerInitializersStarter(ctx), true);
        server.setHandler(ctx);
        server.start();
        base = "http://127.0.0.1:" + connector.getLocalPort() + "/r4w/";
    }

    @AfterClass
    public static void stopJetty() throws Exception {
        // Subclasses must have called startJetty before this runs.
        server.stop();
    }

    /** Runs the SQL with those values; the first column of the first row, null when there is none. */
    protected static String sql(String strSQL, String... args) throws Exception {
        try (Connection conn = DriverManager.getConnection(DB); PreparedStatement st = conn.prepareStatement(strSQL)) {
            for (int i = 0; i < args.length; i++)
                st.setString(i + 1, args[i]);
            ResultSet rs = st.execute() ? st.getResultSet() : null;
            return rs != null && rs.next() ? rs.getString(1) : null;
        }
    }

    protected String fetch(String path, String post) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
        if (cookie != null)
            c.setRequestProperty("Cookie", cookie);
        if (post != null) {
            // Setting doOutput makes the request a POST. The body is sent as given, so callers
            // encode values with enc.
            c.setDoOutput(true);
            c.getOutputStream().write(post.getBytes("UTF-8"));
        }
        // getResponseCode sends the request. Anything but 200 fails the test, naming the path.
        assertEquals(path, 200, c.getResponseCode());
        if (c.getHeaderField("Set-Cookie") != null)
            cookie = c.getHeaderField("Set-Cookie").split(";")[0];
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
            // With the \A delimiter, the whole body is one token; an empty body gives "".
            return s.useDelimiter("\\A").hasNext() ? s.next() : "";
        }
    }

    protected static String enc(String s) throws IOException {
        // Form encoding: a space becomes "+".
        return URLEncoder.encode(s, "UTF-8");
    }

    /**
     * Posts the tree form as a mouse-down on the node with that label does (the root handle when
     * null): action "changed" expands or collapses it, "selected" selects it.
     */
    protected String tree(String page, String label, String action) throws IOException {
        // For null, the first "changed" handle on the page is taken. Otherwise, the "selected"
        // handler of the node whose image is followed by exactly that label is taken; quote keeps
        // the label literal.
        Matcher m = Pattern.compile(label == null ? "dbtree.value='([^']*)/changed'"
                : "dbtree.value='([^']*)/selected'[^>]*><img[^>]*>" + Pattern.quote(label) + "<").matcher(page);
        assertTrue(label + " in " + page, m.find());
        // The posted value is the node's path with "/changed" or "/selected" appended, with the
        // scroll at 0.
        return fetch("tree.jsp", "tree_yscroll_amount=0&dbtree=" + enc(m.group(1) + "/" + action));
    }
}
