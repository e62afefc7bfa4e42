/*
 * Checks that the shipped configuration defines the User class with an id key of type Integer, a
 * password converter, a Group reference and a multi roles reference, and that its "manage" render
 * rules list three fields, login first, plus a groups reference shown by group name.
 */
package br.com.r4j.m2v;

import static org.junit.Assert.*;

import org.junit.Test;

public class MVManagerTest
{
    @Test
    public void givesTheUserClassOfTheShippedConfiguration()
    {
        MVClass cls = MVManager.getInstance().getMVClass("User");
        assertNotNull(cls);
        assertEquals("id", ((MVField) cls.getKeys().get(0)).getId());
        assertEquals(Integer.class, cls.getField("id").getType().getJavaClass());
        assertEquals("passwordConverter", cls.getField("password").getConverterInfo().getId());
        assertEquals("Group", cls.getReference("groups").getReferencedClass().getId());
        assertEquals("multi", cls.getReference("roles").getType());

        MVRenderRules rr = cls.getRenderRules("manage");
        // The render rules give raw lists, hence the casts to MVRenderField and MVRenderReference.
        assertEquals(3, rr.getRenderFields().size());
        assertEquals("login", ((MVRenderField) rr.getRenderFields().get(0)).getId());
        MVRenderReference rRef = (MVRenderReference) rr.getRenderReferences().get(0);
        assertEquals("groups", rRef.getId());
        assertEquals("name", ((MVField) rRef.getReferencedFields().get(0)).getId());
        assertNotNull(cls.getRenderRules("default"));
    }
}
