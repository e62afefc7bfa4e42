/*
 * Drives the database meta-classes through MVManager against a local MariaDB and checks the result
 * in information_schema. Each test loads the dbmeta configuration and drops the test database
 * first; afterwards it drops the database again and reloads the default configuration, so later
 * tests see the usual classes. The tests create a database, table and field and edit the field,
 * save a foreign key and indexes unchanged, and register Struts validator forms.
 */
package br.com.r4j.m2v.metasqlbind;

import static org.junit.Assert.*;

import br.com.r4j.commons.sql.Server;
import br.com.r4j.commons.sql.ServerFactory;
import br.com.r4j.commons.sql.Table;
import br.com.r4j.commons.util.Collections;
import br.com.r4j.configurator.Configurator;
import br.com.r4j.jdbc.ConnectionPoolManager;
import br.com.r4j.m2v.MVBean;
import br.com.r4j.m2v.MVClass;
import br.com.r4j.m2v.MVManager;
import br.com.r4j.m2v.metasqlbind.model.MetaSQLModelManager;
import br.com.r4j.m2v.util.MVBeanDynaBean;
import br.com.r4j.m2v.view.strutsbind.configurator.ValidatorInitializer;
import br.com.r4j.m2v.view.tostringconverter.ConverterUtil;

import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.List;
import java.util.Locale;

import javax.servlet.ServletContext;

import org.apache.commons.validator.ValidatorResources;
import org.apache.struts.action.ActionServlet;
import org.apache.struts.config.impl.ModuleConfigImpl;
import org.apache.struts.validator.ValidatorPlugIn;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The database meta-classes (conf/m2v/dbmeta-*.xml) through MVManager, as the web pages use them:
 * add-child beans get their parent reference set, edit beans wrap the object itself.
 */
public class DBMetaClassesTest
{
    private static final String DB = "r4j_dbmeta_test";
    private static final Locale LOCALE = new Locale("pt", "BR");

    private MVManager mv;

    @Before
    public void loadTheMetaClasses() throws Exception
    {
        // The pool manager must be created before the configuration is switched, so that its pools
        // come from the shipped configuration and the "r4j" pool exists.
        ConnectionPoolManager.getInstance(); // reads its pools once: those of the shipped configuration
        Configurator.load(getClass().getClassLoader().getResource("dbmeta-configuration.properties"));
        mv = MVManager.getInstance();
        // initialize runs after the load so that MVManager builds its classes from the dbmeta
        // configuration.
        mv.initialize();
        sql("DROP DATABASE IF EXISTS " + DB);
    }

    @After
    public void dropAndRestore() throws Exception
    {
        sql("DROP DATABASE IF EXISTS " + DB);
        Configurator.load(Configurator.class.getClassLoader().getResource(Configurator.DEFAULT_RESOURCE));
        MVManager.getInstance().initialize();
    }

    /** The first column of the first row, null when there is none. */
    private static String sql(String strSQL, String... args) throws Exception
    {
        // No database is chosen on this connection, so each statement names its database.
        try (Connection conn = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/", "root", ""))
        {
            PreparedStatement stmt = conn.prepareStatement(strSQL);
            for (int i = 0; i < args.length; i++)
                stmt.setString(i + 1, args[i]);
            // execute returns false for statements without a result set, such as DROP or CREATE;
            // then null is returned.
            ResultSet rs = stmt.execute() ? stmt.getResultSet() : null;
            return rs != null && rs.next() ? rs.getString(1) : null;
        }
    }

    private static String columnType(String strTable, String strColumn) throws Exception
    {
        return sql("SELECT COLUMN_TYPE FROM information_schema.COLUMNS WHERE TABLE_SCHEMA = ? AND TABLE_NAME = ? AND COLUMN_NAME = ?",
                DB, strTable, strColumn);
    }

    /** What the add-child handler saves: the form's bean with its parent reference set. */
    private MVBean addChild(String strCls, String strName, String strParentRef, MVBean parent) throws Exception
    {
        MVBeanDynaBean bean = new MVBeanDynaBean("new_1", mv.getMVClass(strCls));
        bean.setValue("name", strName);
        bean.setReference(strParentRef, parent);
        // A table needs at least one field. This looks up Field beans whose name is "id" through
        // the table's "fields" reference, and the test later expects that field as the table's
        // first column.
        if (strCls.equals("Table")) // its first field, given by name ("fields" searched by values)
            bean.addReferences("fields", mv.getMVBeans(mv.searchMVBeanIdsByValuesForReference(Collections.createHashMap(
                    mv.getMVClass("Field").getField("name"), "id"), "Field", bean, mv.getMVClass("Table").getReference("fields")), "Field"));
        if (strCls.equals("Field"))
        {
            bean.setValue("size", 20);
            // The field is created as VARCHAR of size 20, which the test checks as varchar(20).
            bean.setReference("type", mv.getMVBean(MetaSQLModelManager.getInstance().getType("VARCHAR"), "JDBCType"));
        }
        return mv.createMVBean(bean, strCls);
    }

    @Test
    public void addsADatabaseATableAndAFieldAndEditsTheField() throws Exception
    {
        // The server id "r4j" is the one the edit bean id starts with. The request-cache factory
        // is expected to return this same Server when that id is converted, as the assertSame
        // below checks.
        Server srv = ServerFactory.getByReqCacheServerFactory().getServer(ConnectionPoolManager.getInstance().getConnectionPool("r4j"), "r4j");
        MVBean db = addChild("DB", DB, "server", mv.getMVBean(srv, "Server"));
        assertEquals(DB, sql("SELECT SCHEMA_NAME FROM information_schema.SCHEMATA WHERE SCHEMA_NAME = ?", DB));
        MVBean tbl = addChild("Table", "t1", "db", db);
        assertEquals("varchar(255)", columnType("t1", "id"));
        addChild("Field", "c2", "table", tbl);
        assertEquals("varchar(20)", columnType("t1", "c2"));

        // The bean is fetched again by the table object, so the fields come from the table as it
        // is now, in table order.
        List fields = mv.getMVBean(tbl.getId(), "Table").getReferences("fields");
        assertEquals("id", ((MVBean) fields.get(0)).getValue("name"));
        assertEquals("c2", ((MVBean) fields.get(1)).getValue("name"));

        // the edit page's bean: the field itself (bean id "r4j.<db>.t1.c2") with a new size, then type
        MVClass cls = mv.getMVClass("Field");
        ConverterUtil conv = ConverterUtil.getInstance();
        // The id string converts to the field object and back to the same string, so the edit page
        // can rebuild the bean from its id.
        Object oId = conv.convertV2M("r4j." + DB + ".t1.c2", null, cls.getConverterBeanIdInfo(), LOCALE);
        assertEquals("r4j." + DB + ".t1.c2", conv.convertM2V(oId, null, cls.getConverterBeanIdInfo(), LOCALE));
        assertSame(srv, conv.convertV2M("r4j", null, mv.getMVClass("Server").getConverterBeanIdInfo(), LOCALE));
        MVBeanDynaBean edit = new MVBeanDynaBean(oId, cls);
        edit.setValue("size", 40);
        mv.updateMVBean(edit, cls);
        assertEquals("varchar(40)", columnType("t1", "c2"));
        // The second edit starts from the table's field as it is after the size change, so the new
        // type is applied on top of size 40.
        edit = new MVBeanDynaBean(((Table) tbl.getId()).getField("c2"), cls);
        edit.setReference("type", mv.getMVBean(MetaSQLModelManager.getInstance().getType("CHAR"), "JDBCType"));
        mv.updateMVBean(edit, cls);
        // The size stays 40 when only the type changes, because the whole column definition is
        // written again.
        assertEquals("char(40)", columnType("t1", "c2"));
    }

    /** Saving a foreign key or an index drops it on the server and creates it again as it was. */
    @Test
    public void updatingAForeignKeyOrAnIndexKeepsIt() throws Exception
    {
        // Composite keys exercise column order: fk_t1 has two columns in the order t1_id, t1_c.
        sql("CREATE DATABASE " + DB);
        sql("CREATE TABLE " + DB + ".t1 (id INT, c INT, PRIMARY KEY (id, c))");
        sql("CREATE TABLE " + DB + ".t2 (id INT PRIMARY KEY, t1_id INT, t1_c INT, code INT, UNIQUE INDEX ix_code (code),"
                + " CONSTRAINT fk_t1 FOREIGN KEY (t1_id, t1_c) REFERENCES t1 (id, c) ON DELETE CASCADE)");
        // a server of its own, whose databases are read now
        Server srv = ServerFactory.getByReqCacheServerFactory().getServer(ConnectionPoolManager.getInstance().getConnectionPool("r4j"), "r4j_keys");
        Table tbl = srv.getDb(DB).getTable("t2");
        // Each save is expected to drop the key or index and create it again from what was read.
        // The queries below show whether anything was lost.
        mv.updateMVBean(mv.getMVBean(tbl.getFk("fk_t1"), "FK"), "FK");
        mv.updateMVBean(mv.getMVBean(tbl.getIndex("ix_code"), "Index"), "Index");
        mv.updateMVBean(mv.getMVBean(tbl.getIndex("PRIMARY"), "Index"), "Index");
        // One entry per key column, in position order, each with referenced table and column,
        // delete rule and update rule. CASCADE must survive the round trip; RESTRICT is the update
        // rule the server reports when none was given.
        assertEquals("t1_id t1.id CASCADE RESTRICT,t1_c t1.c CASCADE RESTRICT", sql("SELECT GROUP_CONCAT(CONCAT(k.COLUMN_NAME, ' ', k.REFERENCED_TABLE_NAME, '.',"
                + " k.REFERENCED_COLUMN_NAME, ' ', r.DELETE_RULE, ' ', r.UPDATE_RULE) ORDER BY k.ORDINAL_POSITION) FROM information_schema.KEY_COLUMN_USAGE k"
                + " JOIN information_schema.REFERENTIAL_CONSTRAINTS r ON r.CONSTRAINT_SCHEMA = k.TABLE_SCHEMA AND r.CONSTRAINT_NAME = k.CONSTRAINT_NAME"
                + " WHERE k.TABLE_SCHEMA = ? AND k.CONSTRAINT_NAME = 'fk_t1'", DB));
        // NON_UNIQUE 0 shows that ix_code stayed unique; PRIMARY shows that the primary key came
        // back on id.
        assertEquals("ix_code 0 code,PRIMARY 0 id", sql("SELECT GROUP_CONCAT(CONCAT(INDEX_NAME, ' ', NON_UNIQUE, ' ', COLUMN_NAME) ORDER BY INDEX_NAME)"
                + " FROM information_schema.STATISTICS WHERE TABLE_SCHEMA = ? AND TABLE_NAME = 't2' AND INDEX_NAME IN ('PRIMARY', 'ix_code')", DB));
    }

    /** The plug-in (struts-config, after the ValidatorPlugIn) adds "<class id>_<render rules id>". */
    @Test
    public void registersAStrutsFormPerClassAndRenderRules() throws Exception
    {
        final ValidatorResources res = new ValidatorResources();
        // The proxy answers getAttribute(VALIDATOR_KEY) with res and returns null for every other
        // call. That lets the initializer find the resources the validator plug-in would have
        // stored.
        final ServletContext ctx = (ServletContext) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { ServletContext.class },
                (proxy, method, args) -> method.getName().equals("getAttribute") && ValidatorPlugIn.VALIDATOR_KEY.equals(args[0]) ? res : null);
        // A module with prefix "" stands for the default module; the servlet only has to supply
        // the context.
        new ValidatorInitializer().init(new ActionServlet() { public ServletContext getServletContext() { return ctx; } }, new ModuleConfigImpl(""));
        // Form names follow "<class id>_<render rules id>", here class Field with rules edit.
        assertNotNull(res.getForm(LOCALE, "Field_edit").getField("size"));
        // The add-child form of Table requires a name.
        assertEquals("required", res.getForm(LOCALE, "Table_addchild").getField("name").getDepends());
    }
}
