/*
 * Drives the web program's tree and operation pages over HTTP as a browser would, against a
 * scratch MariaDB database created before Jetty starts. The helpers chain into one path: expand
 * posts tree clicks, select clicks a node and follows the tree page's script into the operation
 * container and its frame, open follows a link of the view page, form collects the values a
 * browser would send, and submit posts them to the form's action. Results are checked in the
 * returned HTML and by querying information_schema directly. Both databases are dropped before and
 * after the class, so a run stopped midway does not break the next.
 */
package br.com.r4j.r4w;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The web program's object operations (select a tree node: the view page shows its values; edit a
 * field: the change reaches MariaDB, bad input gives a conversion error; add a database, a table, a
 * field: an empty required name gives a validation error): src/main/webapp in an embedded Jetty on
 * 127.0.0.1, driven as the browser does, on a scratch database.
 */
public class WebObjectOperationsTest extends WebAppTestBase {

    /**
     * SCRATCH holds the table t1 that the view and edit tests read; ADDED is created only through
     * the web pages by the add test.
     */
    private static final String SCRATCH = "r4w_objops_test";
    private static final String ADDED = "r4w_objops_added";

    @BeforeClass
    public static void start() throws Exception {
        // Dropping first clears what an interrupted run left; ADDED must not exist, since the add
        // test creates it and checks that it appears.
        sql("DROP DATABASE IF EXISTS " + ADDED);
        sql("DROP DATABASE IF EXISTS " + SCRATCH);
        sql("CREATE DATABASE " + SCRATCH);
        // c0 is NOT NULL and c1 nullable: the view test expects nullable false for c0, and the
        // edit test starts from c1 as "varchar(20) YES".
        sql("CREATE TABLE " + SCRATCH + ".t1 (id INT PRIMARY KEY, c0 VARCHAR(20) NOT NULL, c1 VARCHAR(20))");
        startJetty();
    }

    @AfterClass
    public static void stop() throws Exception {
        sql("DROP DATABASE IF EXISTS " + ADDED);
        sql("DROP DATABASE IF EXISTS " + SCRATCH);
    }

    /**
     * Type and nullability as one string, e.g. "char(40) NO", or null when the column does not
     * exist; the names are bound as parameters.
     */
    private static String column(String db, String table, String column) throws Exception {
        return sql("SELECT CONCAT(COLUMN_TYPE, ' ', IS_NULLABLE) FROM information_schema.COLUMNS"
                + " WHERE TABLE_SCHEMA = ? AND TABLE_NAME = ? AND COLUMN_NAME = ?", db, table, column);
    }

    /** The tree with the root, the server and these nodes expanded. */
    private String expand(String... labels) throws IOException {
        // A null label targets the root handle, then the server node "mariadb" opens; each step
        // continues from the page the previous post returned, so labels must be given parent
        // first.
        String page = tree(fetch("tree.jsp", null), null, "changed");
        page = tree(page, "mariadb", "changed");
        for (String label : labels)
            page = tree(page, label, "changed");
        return page;
    }

    /**
     * Selects a node: the tree page's onload script opens the operation container (prepare.do) in
     * the operation frameset, whose frame loads the view operation; gives the view page.
     */
    private String select(String page, String label) throws IOException {
        page = tree(page, label, "selected");
        // The page's script navigates the operation frameset; its path, without the "/r4w/"
        // prefix, is fetched relative to the base, and the container's frame then gives the view
        // page.
        Matcher m = Pattern.compile("operationFrameset.navigate\\(\"/r4w/([^\"]*)\"\\)").matcher(page);
        assertTrue(page, m.find());
        return frame(fetch(m.group(1), null));
    }

    /** The page of the active operation: the container's frame. */
    private String frame(String container) throws IOException {
        Matcher m = Pattern.compile("<iframe name=\"operation\" src=\"/r4w/([^\"]*)\"").matcher(container);
        assertTrue(container, m.find());
        return fetch(m.group(1), null);
    }

    /** Follows a link of the view page to another operation (edit, add child) and gives its page. */
    private String open(String view, String operation) throws IOException {
        // The operation goes into the pattern unquoted, so callers write "&amp;" as it appears in
        // the HTML; the matched href is unescaped to "&" before fetching.
        Matcher m = Pattern.compile("href=\"/r4w/(operation/prepare.do\\?operation=" + operation + "[^\"]*)\"").matcher(view);
        assertTrue(view, m.find());
        return frame(fetch(m.group(1).replace("&amp;", "&"), null));
    }

    /** The values a browser sends for the form of the page (inputs and the selected options). */
    private static Map<String, String> form(String page) {
        Map<String, String> values = new LinkedHashMap<>();
        // Only hidden and text inputs with name before value are read; for each select the first
        // option marked selected gives the value, or empty when none is. The LinkedHashMap keeps
        // page order for the posted body.
        Matcher m = Pattern.compile("<input type=\"(?:hidden|text)\"[^>]*name=\"([^\"]*)\" value=\"([^\"]*)\"").matcher(page);
        while (m.find())
            values.put(m.group(1), m.group(2));
        m = Pattern.compile("<select id=\"[^\"]*\" name=\"([^\"]*)\">(.*?)</select>").matcher(page);
        while (m.find()) {
            Matcher o = Pattern.compile("<option value=\"([^\"]*)\" selected").matcher(m.group(2));
            values.put(m.group(1), o.find() ? o.group(1) : "");
        }
        return values;
    }

    private String submit(String page, Map<String, String> values) throws IOException {
        // Posts to the mvBeanForm's action with each key and value URL-encoded and joined by "&";
        // e.g. value(0_size)=40 becomes value%280_size%29=40.
        Matcher m = Pattern.compile("<form name=\"mvBeanForm\" method=\"post\" action=\"/r4w/([^\"]*)\"").matcher(page);
        assertTrue(page, m.find());
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : values.entrySet())
            sb.append(sb.length() == 0 ? "" : "&").append(enc(e.getKey())).append('=').append(enc(e.getValue()));
        return fetch(m.group(1), sb.toString());
    }

    @Test
    public void selectingANodeShowsItsValues() throws Exception {
        String page = expand(SCRATCH, "t1");
        String view = select(page, "c0");
        assertTrue(view, view.contains("<h3>Field c0</h3>"));
        // The cells the view shows for c0 as created: VARCHAR(20) NOT NULL in t1.
        for (String s : new String[] {"<td id=\"name\">c0</td>", "<td id=\"size\">20</td>", "<td id=\"nullable\">false</td>",
                "<td id=\"type\">VARCHAR</td>", "<td id=\"table\">t1</td>"})
            assertTrue(s, view.contains(s));
        view = select(page, "t1");
        // Fields are listed in table order: id, c0, c1.
        assertTrue(view, view.contains("<td id=\"db\">" + SCRATCH + "</td>") && view.contains("<td id=\"fields\">id, c0, c1</td>")
                && view.contains("<td id=\"pks\">id</td>"));
        view = select(page, SCRATCH);
        assertTrue(view, view.contains("<td id=\"server\">mariadb</td>") && view.contains("<td id=\"tables\">t1</td>"));
    }

    @Test
    public void editingAFieldReachesTheDatabase() throws Exception {
        String edit = open(select(expand(SCRATCH, "t1"), "c1"), "edit");
        assertTrue(edit, edit.contains("<h3>Edit Field c1</h3>"));
        Map<String, String> values = form(edit);
        // The hidden bean id is the dotted path of server, database, table and field.
        assertEquals("mariadb." + SCRATCH + ".t1.c1", values.get("value(beanid_0)"));
        assertEquals("VARCHAR", values.get("value(_0_type_0_id)"));

        // A non-numeric size is refused with a conversion error beside the echoed input, and the
        // column in the database stays varchar(20) nullable.
        values.put("value(0_size)", "abc");
        String page = submit(edit, values);
        assertTrue(page, page.contains("value=\"abc\"> <span class=\"error\">must be a whole number.</span>"));
        assertEquals("varchar(20) YES", column(SCRATCH, "t1", "c1"));

        values.put("value(0_size)", "40");
        values.put("value(_0_type_0_id)", "CHAR");
        values.put("value(0_nullable)", "false");
        // Posts from the page the failed submit returned, which has the same form; size 40, CHAR
        // and not null then reach the column as char(40) NO.
        page = submit(page, values);
        assertTrue(page, page.contains("The changes were saved."));
        assertEquals("char(40) NO", column(SCRATCH, "t1", "c1"));

        // the tree reads the field again: the view shows the new values
        String view = select(fetch("tree.jsp", null), "c1");
        assertTrue(view, view.contains("<td id=\"size\">40</td>") && view.contains("<td id=\"type\">CHAR</td>"));
    }

    @Test
    public void addingADatabaseATableAndAField() throws Exception {
        // With no labels only the root and server open; paramid picks which child list of the
        // server the add operation fills, here dbs.
        String add = open(select(expand(), "mariadb"), "addchild&amp;paramid=dbs");
        assertTrue(add, add.contains("<h3>New database</h3>"));
        Map<String, String> values = form(add);
        // An empty name is refused by validation; the same values with the name set are then
        // posted from the error page.
        values.put("value(0_name)", "");
        String page = submit(add, values);
        assertTrue(page, page.contains("<li>Name is required.</li>"));
        values.put("value(0_name)", ADDED);
        assertTrue(submit(page, values).contains("The object was added."));
        assertEquals(ADDED, sql("SELECT SCHEMA_NAME FROM information_schema.SCHEMATA WHERE SCHEMA_NAME = ?", ADDED));

        String tree = fetch("tree.jsp", null);
        assertTrue(tree, tree.contains(">" + ADDED + "<"));
        add = open(select(tree, ADDED), "addchild&amp;paramid=tables");
        values = form(add);
        values.put("value(0_name)", "t2");
        // Only the table name and one field name are set, the rest as the form gave them, which
        // yields a varchar(255) nullable column.
        values.put("value(_0_fields_0_val)", "code");
        assertTrue(submit(add, values).contains("The object was added."));
        assertEquals("varchar(255) YES", column(ADDED, "t2", "code"));

        // The new database's node is toggled open so t2 can be selected.
        tree = tree(fetch("tree.jsp", null), ADDED, "changed");
        add = open(select(tree, "t2"), "addchild&amp;paramid=fields");
        values = form(add);
        values.put("value(0_name)", "amount");
        values.put("value(0_size)", "7");
        values.put("value(_0_type_0_id)", "CHAR");
        values.put("value(0_nullable)", "false");
        assertTrue(submit(add, values).contains("The object was added."));
        assertEquals("char(7) NO", column(ADDED, "t2", "amount"));
        // Toggling t2 open must list the new field with the field icon.
        assertTrue(tree(fetch("tree.jsp", null), "t2", "changed").contains("field.gif\" border=\"0\">amount<"));
    }
}
