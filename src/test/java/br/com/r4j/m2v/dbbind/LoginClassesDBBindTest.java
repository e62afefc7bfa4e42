/*
 * Runs the User class through the database binding against a reloaded seed schema: one test
 * creates, reads, updates and deletes a user with its group and role links, the other searches by
 * a single value and by an ObjectSearch tree with ordering, paging and a reference condition. Each
 * test reloads the schema first, so the seed ids the assertions expect, 1 for admin and 2 for
 * user, hold whatever the test order.
 */
package br.com.r4j.m2v.dbbind;

import static org.junit.Assert.*;

import br.com.r4j.commons.sql.R4jSchema;
import br.com.r4j.m2v.MVBean;
import br.com.r4j.m2v.MVClass;
import br.com.r4j.m2v.MVManager;
import br.com.r4j.m2v.dbbind.model.search.FieldSearch;
import br.com.r4j.m2v.dbbind.model.search.ObjectSearch;
import br.com.r4j.m2v.dbbind.model.search.ReferenceObjectSearch;
import br.com.r4j.m2v.dbbind.model.search.SearchNode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/** The login classes through conf/m2v/login-dbbind.xml on the seed of sql/r4j-schema.sql. */
public class LoginClassesDBBindTest
{
    private MVManager mv = MVManager.getInstance();
    /**
     * Field initializers run when the test instance is built, before the reload in the setup
     * method.
     */
    private MVClass user = mv.getMVClass("User");

    @Before
    public void reloadSchema() throws Exception
    {
        R4jSchema.reload();
    }

    /**
     * Reduces beans to their ids, keeping list order, so reference lists compare with plain id
     * lists and the comparisons also check order.
     */
    private static List<Object> ids(List beans)
    {
        List<Object> list = new ArrayList<Object>();
        for (Object o : beans)
            list.add(((MVBean) o).getId());
        return list;
    }

    @Test
    public void createsReadsUpdatesAndDeletesAUserWithGroupsAndRoles() throws Exception
    {
        // Values are keyed by the MVField and MVReference objects, not by names; groups takes the
        // beans of groups 1 and 2.
        HashMap values = new HashMap();
        values.put(user.getField("login"), "joe");
        values.put(user.getField("password"), "x");
        values.put(user.getReference("groups"), mv.getMVBeans(Arrays.asList(1, 2), "Group"));
        Object id = mv.createMVBean(null, values, "User").getId();

        MVBean bean = mv.getMVBean(id, "User");
        assertEquals("joe", bean.getValue("login"));
        assertNotNull(bean.getValue("dateCreation"));
        assertEquals(Arrays.asList(1, 2), ids(bean.getReferences("groups")));
        // No roles were given, so the new user has no role links.
        assertEquals(0, bean.getReferences("roles").size());

        bean.setValue("login", "joe2");
        // setReferences replaces the whole list: groups goes from [1, 2] to [2], and roles gains
        // role 1, which the reread shows as administrator.
        bean.setReferences(user.getReference("groups"), mv.getMVBeans(Arrays.asList(2), "Group"));
        bean.setReferences(user.getReference("roles"), mv.getMVBeans(Arrays.asList(1), "Role"));
        mv.updateMVBean(bean, "User");
        bean = mv.getMVBean(id, "User");
        assertEquals("joe2", bean.getValue("login"));
        assertEquals(Arrays.asList(2), ids(bean.getReferences("groups")));
        assertEquals("administrator", ((MVBean) bean.getReferences("roles").get(0)).getValue("name"));

        // After deletion getMVBean gives null rather than throwing, and a value search on the new
        // login finds nothing.
        mv.deleteMVBean(bean, "User");
        assertNull(mv.getMVBean(id, "User"));
        assertEquals(0, mv.searchMVBeanIdsByValues("login", "joe2", "User").size());
        // the seed user's links are untouched
        assertEquals(Arrays.asList(1), ids(mv.getMVBean(1, "User").getReferences("groups")));
    }

    @Test
    public void searchesByValuesAndByAPagedOrderedSearchWithAReference() throws Exception
    {
        assertEquals(Arrays.asList(2), mv.searchMVBeanIdsByValues("login", "user", "User"));

        // The AND node holds one condition, login contains the empty string, which every login
        // matches, so both seed users count.
        ObjectSearch search = new ObjectSearch(user);
        search.setChild(new SearchNode(SearchNode.OP_AND,
                new FieldSearch(user.getField("login"), FieldSearch.OP_CONTAINS, "")));
        search.addSearchOrder(user.getField("login"));
        search.setOrderAscendant(false);
        assertEquals(2, mv.countMVBeanIds(search, "User"));
        // Descending by login puts "user" (id 2) before "admin" (id 1); the call with 1, 1 skips
        // the first row and gives only [1].
        assertEquals(Arrays.asList(2, 1), mv.searchMVBeanIds(search, "User", 0, 19));
        assertEquals(Arrays.asList(1), mv.searchMVBeanIds(search, "User", 1, 1));

        MVClass group = mv.getMVClass("Group");
        ObjectSearch groupSearch = new ObjectSearch(group);
        groupSearch.setChild(new FieldSearch(group.getField("name"), FieldSearch.OP_EQUAL, "administrators"));
        // The new child replaces the whole condition: login starts with "ad" and one of the user's
        // groups has the name administrators, which only the seed admin meets.
        search.setChild(new SearchNode(SearchNode.OP_AND,
                new FieldSearch(user.getField("login"), FieldSearch.OP_STARTSWITH, "ad"),
                new ReferenceObjectSearch(user.getReference("groups"), groupSearch)));
        assertEquals(Arrays.asList(1), mv.searchMVBeanIds(search, "User"));
    }
}
