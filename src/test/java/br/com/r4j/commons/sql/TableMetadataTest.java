/*
 * Checks the metadata read for the link table r4j_user_group through a server from the
 * by-request-cache factory: field order and type, primary key, both foreign keys by constraint
 * name, and two indexes. It uses the schema already in database r4j and does not reload it.
 */
package br.com.r4j.commons.sql;

import static org.junit.Assert.*;

import br.com.r4j.jdbc.ConnectionPoolManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class TableMetadataTest
{
    /**
     * The list keeps its order, so the equality checks below also test the order of the fields.
     */
    private static List<String> names(List objs)
    {
        List<String> list = new ArrayList<String>();
        for (Object o : objs)
            list.add(((DBObject) o).getName());
        return list;
    }

    @Test
    public void readsFieldsPrimaryAndForeignKeysAndIndexesOfALinkTable() throws Exception
    {
        Server srv = ServerFactory.getByReqCacheServerFactory()
                .getServer(ConnectionPoolManager.getInstance().getConnectionPool("r4j"), "r4j");
        DB db = srv.getDb("r4j");
        // An unknown table gives null.
        assertNull(db.getTable("no_such_table"));
        Table tbl = db.getTable("r4j_user_group");
        assertEquals(Arrays.asList("id_user", "id_group"), names(tbl.getFields()));
        assertEquals(JDBCType.TYPE_INTEGER, tbl.getField("id_group").getType().getType());
        assertEquals(Arrays.asList("id_user", "id_group"), names(tbl.getPks()));
        assertEquals(2, tbl.getFks().size());
        assertEquals("id_group", tbl.getFk("fk_user_group_group").getFieldLocal().getName());
        assertEquals("id_user", tbl.getFk("fk_user_group_user").getFieldLocal().getName());
        // The primary key's index is found under the name PRIMARY.
        assertEquals(Arrays.asList("id_user", "id_group"), names(tbl.getIndex("PRIMARY").getIndexedFields()));
        assertEquals(Arrays.asList("id_group"), names(tbl.getIndex("idx_user_group_group").getIndexedFields()));
    }
}
