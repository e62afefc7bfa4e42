/*
 * Tests the web program end to end. `start` first builds the `r4w_test` schema (a parent and a
 * child table joined by a foreign key and an index), then starts Jetty. Each test chains
 * responses: a fetched page goes into `toggle`, `select` or `follow`, and the page that comes back
 * is read or passed on. `opId` pulls operation ids out of the container's links so later `load.do`
 * and `destroy.do` calls can name them. All tests share the one `r4w_test` database, which is
 * dropped once after the last test.
 */
package br.com.r4j.r4w;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The web program's start, tree, operations, toolbar, add-server form, query maker and modules:
 * src/main/webapp in an embedded Jetty on 127.0.0.1, fetched as a browser would, the tree nodes
 * expanded, collapsed and selected by the form POST its scripts send.
 */
public class WebProgramTest extends WebAppTestBase {

    @BeforeClass
    public static void start() throws Exception {
        // The database must exist first, and `parent` must come before `child` because the foreign
        // key references it; `IF NOT EXISTS` reuses a schema left by an earlier run.
        sql("CREATE DATABASE IF NOT EXISTS r4w_test");
        sql("CREATE TABLE IF NOT EXISTS r4w_test.parent (id INT PRIMARY KEY)");
        sql("CREATE TABLE IF NOT EXISTS r4w_test.child (id INT PRIMARY KEY, parent_id INT,"
                + " INDEX idx_child_parent (parent_id),"
                + " CONSTRAINT fk_child_parent FOREIGN KEY (parent_id) REFERENCES r4w_test.parent (id))");
        // The schema is in place before Jetty serves any page, so every browse can find
        // `r4w_test`.
        startJetty();
    }

    @AfterClass
    public static void stop() throws Exception {
        // Dropping the database also drops both tables.
        sql("DROP DATABASE IF EXISTS r4w_test");
    }

    /** Clicks the handle of the node with that label (the root when null), as its onmousedown does. */
    private String toggle(String page, String label) throws IOException {
        return tree(page, label, "changed");
    }

    /** Clicks the label of the node, as its onmousedown does: the node becomes the active object. */
    private String select(String page, String label) throws IOException {
        return tree(page, label, "selected");
    }

    /** Runs the navigate(url) the page's onload script sends to the operation frame. */
    private String follow(String page) throws IOException {
        // Captures the path after `/r4w/` up to the closing quote, so `navigate("/r4w/a/b.do")`
        // fetches `a/b.do`.
        Matcher m = Pattern.compile("navigate\\(\"/r4w/([^\"]*)\"\\)").matcher(page);
        // The whole page is the failure message, so a missing navigate shows what was served
        // instead.
        assertTrue(page, m.find());
        return fetch(m.group(1), null);
    }

    /** The id of the open operation with that label in the operation container. */
    private static String opId(String page, String label) {
        // The label is quoted so it matches literally, and the trailing `<` needs the label to end
        // there; a page with `opId=abc">Query<` gives `abc`.
        Matcher m = Pattern.compile("opId=(\\w+)\">" + Pattern.quote(label) + "<").matcher(page);
        assertTrue(page, m.find());
        return m.group(1);
    }

    private String query() throws IOException {
        // The query operation is prepared first and its page ignored; only the maker page that
        // follows is returned.
        fetch("operation/prepare.do?operation=query", null);
        return fetch("operation/query.do", null);
    }

    @Test
    public void startShowsFramesAndConfiguredPools() throws IOException {
        String start = fetch("", null);
        assertTrue(start, start.contains("name=\"tree\" src=\"tree.jsp\"") && start.contains("src=\"toolbar.do\"")
                && start.contains("name=\"operationFrameset\""));
        assertTrue(fetch("toolbar.do", null).contains("class=\"toolbar\""));
        String tree = fetch("tree.jsp", null);
        assertTrue(tree, tree.contains(">Servers</span>") && !tree.contains(">mariadb<"));
        // A null label toggles the root `Servers` node, which must be open before any pool shows.
        tree = toggle(tree, null);
        assertTrue(tree, tree.contains("/r4w/images/tree/server.gif\" border=\"0\">mariadb</a>"));
    }

    @Test
    public void browseExpandsAndCollapses() throws IOException {
        // Opens the root, then the `mariadb` server, whose child nodes include
        // `information_schema`.
        String tree = toggle(toggle(fetch("tree.jsp", null), null), "mariadb");
        assertTrue(tree.contains(">information_schema<"));
        tree = toggle(tree, "r4w_test");
        tree = toggle(tree, "child");
        for (String s : new String[] {"field.gif\" border=\"0\">parent_id<", "fk.gif\" border=\"0\">fk_child_parent<",
                "index.gif\" border=\"0\">idx_child_parent<", "index.gif\" border=\"0\">PRIMARY<"})
            assertTrue(s, tree.contains(s));
        // A second toggle on `child` collapses it: its fields go, while the sibling table `parent`
        // stays.
        tree = toggle(tree, "child");
        assertFalse(tree.contains(">parent_id<"));
        assertTrue(tree.contains(">parent<"));
        // Collapsing the server hides every database below it.
        tree = toggle(tree, "mariadb");
        assertFalse(tree.contains(">r4w_test<"));
    }

    @Test
    public void operationContainerListsLoadsAndDestroys() throws IOException {
        String tree = toggle(fetch("tree.jsp", null), null);
        // Selecting the server makes it the active object; its onload navigate leads to the
        // operation container.
        String page = follow(select(tree, "mariadb"));
        assertTrue(page, page.contains("class=\"active\"><a class=\"load\" href=\"/r4w/operation/load.do?opId=")
                && page.contains(">Server mariadb<") && page.contains("src=\"/r4w/operation/view.do\""));
        String view = opId(page, "Server mariadb");
        String query = opId(fetch("operation/prepare.do?operation=query", null), "Query");
        assertTrue(fetch("operation/query.do", null).contains("Query on server mariadb."));
        // Loading by id makes the server view the active operation again.
        page = fetch("operation/load.do?opId=" + view, null);
        assertTrue(page, page.contains("active\"><a class=\"load\" href=\"/r4w/operation/load.do?opId=" + view + "\""));
        page = fetch("operation/destroy.do?opId=" + query, null);
        assertFalse(page, page.contains(">Query<"));
        page = follow(select(tree, "mariadb"));   // brought back, not opened twice
        // Equal first and last positions mean the label appears once: the open view was reused.
        assertEquals(page, page.indexOf(">Server mariadb<"), page.lastIndexOf(">Server mariadb<"));
        page = fetch("operation/prepare.do?operation=add.server", null);
        fetch("operation/destroy.do?opId=" + opId(page, "Add server"), null);
        // After destroy, `prepare.do` opens the add-server operation again.
        assertTrue(fetch("operation/prepare.do?operation=add.server", null).contains(">Add server<"));   // listed again
        // An unknown operation name gets a message, not an operation.
        assertTrue(fetch("operation/prepare.do?operation=nothing", null).contains("No operation \"nothing\""));
    }

    @Test
    public void toolbarListsOperationsWithToolbarEntry() throws IOException {
        String bar = fetch("toolbar.do", null);
        assertTrue(bar, bar.contains("target=\"operationFrameset\" href=\"/r4w/operation/prepare.do?operation=query\">Query<")
                && bar.contains("href=\"/r4w/operation/prepare.do?operation=add.server\">Add server</a>"));
        // The view operation is opened from the tree only, so the toolbar has no entry for it.
        assertFalse(bar, bar.contains("operation=view"));
        String page = fetch("operation/prepare.do?operation=add.server", null);   // opens in the operation frame
        assertTrue(page, page.contains("src=\"/r4w/operation/serverAdderPrepare.do\""));
    }

    @Test
    public void addServerShowsInTreeAndChecksPassword() throws IOException {
        String form = "name=w8pool&driverClass=org.mariadb.jdbc.Driver&serverURL=jdbc:mariadb://127.0.0.1:3306/"
                + "&userName=root&serverType=mysql&password=";
        assertTrue(fetch("operation/serverAdderPrepare.do", null).contains("name=\"password_confirm\""));
        // A password of `a` with confirmation `b` is rejected, and the form comes back with the
        // name filled in.
        String page = fetch("operation/serverAdderAdd.do", form + "a&password_confirm=b");
        assertTrue(page, page.contains("The password and its confirmation differ.") && page.contains("value=\"w8pool\""));
        // An empty password that matches its empty confirmation is accepted.
        assertTrue(fetch("operation/serverAdderAdd.do", form + "&password_confirm=").contains("Server w8pool added."));
        assertTrue(toggle(fetch("tree.jsp", null), null).contains("server.gif\" border=\"0\">w8pool</a>"));
    }

    @Test
    public void queryMakerOpensForActiveServerOrDatabase() throws IOException {
        // Asked before any tree page, the query maker has no server to use.
        assertTrue(query().contains("No server is available."));   // this session has no tree yet
        String tree = toggle(toggle(fetch("tree.jsp", null), null), "mariadb");
        assertTrue(query().contains("Query on server mariadb."));   // the default server
        // The returned tree is ignored: the selection is kept by the server and read by the next
        // `query()`.
        select(tree, "r4w_test");
        assertTrue(query().contains("Query on database r4w_test of server mariadb."));
        select(tree, "mariadb");
        assertTrue(query().contains("Query on server mariadb."));
    }

    @Test
    public void modulesBecomeScriptTags() throws IOException {
        String tree = fetch("tree.jsp", null);
        // Each module becomes a script tag with a path under the context path.
        assertTrue(tree, tree.contains("<script language='JavaScript1.2' src='/r4w/js/r4w.js'></script>"));
        assertTrue(fetch("pages/welcome.jsp", null).contains("src='/r4w/js/r4w.js'"));
        assertTrue(fetch("js/r4w.js", null).contains("window.navigate"));
    }
}
