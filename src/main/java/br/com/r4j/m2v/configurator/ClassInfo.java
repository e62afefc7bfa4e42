/*
 * Holds one class definition: its id, a parent id, a description, key names, field, reference and
 * render-rule entries in the order they were added, and one converter. Getters return the internal
 * lists themselves, so changes a caller makes to them show up in this object.
 */
package br.com.r4j.m2v.configurator;

import java.util.ArrayList;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ClassInfo
{
    protected static Log log = LogFactory.getLog(ClassInfo.class);
    private String strId = null;
    private String strIdParent = null;
    private String strDescription = null;
    /**
     * Key names kept as plain strings, in the order added and with duplicates kept.
     */
    private ArrayList listKeys = new ArrayList();
    private ArrayList listFields = new ArrayList();
    private ArrayList listReferences = new ArrayList();
    private ArrayList listRenderRules = new ArrayList();
    private ConverterInfo converterBeanId = null;

    /**
     * Creates a new ClassInfo object.
     */
    public ClassInfo ()
    {
    }

    
    public void setId (String strId)
    {
        this.strId = strId;
    }

    
    public String getId ()
    {
        return strId;
    }

    
    /**
     * The parent is stored only as an id string, and nothing here checks that it names another
     * known ClassInfo.
     */
    public void setIdParent (String strIdParent)
    {
        this.strIdParent = strIdParent;
    }

    
    public String getIdParent ()
    {
        return strIdParent;
    }

    
    public void setDescription (String strDescription)
    {
        this.strDescription = strDescription;
    }

    
    public String getDescription ()
    {
        return strDescription;
    }

    
    public void addFieldInfo (FieldInfo o)
    {
        this.listFields.add(o);
    }

    
    public ArrayList getFieldInfos ()
    {
        return listFields;
    }

    
    public void addReferenceInfo (ReferenceInfo o)
    {
        this.listReferences.add(o);
    }

    
    public ArrayList getReferenceInfos ()
    {
        return listReferences;
    }
    
    
    public void addRenderRulesInfo (RenderRulesInfo o)
    {
        this.listRenderRules.add(o);
    }
    
    
    public ArrayList getRenderRulesInfos ()
    {
        return listRenderRules;
    }

    
    public void addKey (String o)
    {
        listKeys.add(o);
    }

    
    public ArrayList getKeys ()
    {
        return listKeys;
    }

    
    /**
     * Despite the add prefix this keeps a single converter: a second call replaces the first, and
     * null clears it.
     */
    public void addConverterBeanIdInfo (ConverterInfo o)
    {
        converterBeanId = o;
    }

    
    public ConverterInfo getConverterBeanIdInfo ()
    {
        return converterBeanId;
    }

    
    /**
     * Lists id, parent id, keys, description and fields only; references, render rules and the
     * converter are left out of the text.
     */
    public String toString ()
    {
        return new StringBuffer().append("ClassInfo id:").append(strId).append(", id-parent:").append(strIdParent).append(", listKeys: ").append(listKeys).append(", description:")
            .append(strDescription).append(", fields:").append(listFields).toString();
    }
}
