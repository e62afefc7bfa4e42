/*
 * Holds the rendering settings of one field: its id, free-form name/value attributes, a single
 * converter and validators kept in the order added. Attributes and validators are exposed as the
 * internal collections.
 */
package br.com.r4j.m2v.configurator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class RenderFieldInfo
{
    protected static Log log = LogFactory.getLog(RenderFieldInfo.class);
    private String strId = null;
    private ArrayList listValidators = new ArrayList();
    private ConverterInfo converter = null;

    private HashMap mapAttributes = new HashMap();    
    
    /**
     * Creates a new RenderFieldInfo object.
     */
    public RenderFieldInfo ()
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
     * A second value under the same name replaces the first, since the map keeps one value per
     * key.
     */
    public void addAttribute (String strName, String strValue)
    {
        this.mapAttributes.put(strName, strValue);
    }
    

    /**
     * Returns null for a name that was never added.
     */
    public String getAttribute (String strName)
    {
        return (String)this.mapAttributes.get(strName);
    }
    
    
    public HashMap getAttributes ()
    {
        return this.mapAttributes;
    }

    
    public void addConverterInfo (ConverterInfo converter)
    {
        log.debug("addConverterInfo:converter = " + converter);
        this.converter = converter;
    }
    
    
    /**
     * Logs the converter at debug level on every read, not only when it is set.
     */
    public ConverterInfo getConverterInfo ()
    {
        log.debug("getConverterInfo:converter = " + converter);
        return converter;
    }
    
    
    public void addValidatorInfo (ValidatorInfo o)
    {
        this.listValidators.add(o);
    }
    
    /**
     * Appends all elements of the list after existing validators; a null list throws
     * NullPointerException.
     */
    public void addValidatorInfos (List o)
    {
        this.listValidators.addAll(o);
    }
    
    
    public ArrayList getValidatorInfos ()
    {
        return listValidators;
    }
    
    public String toString ()
    {
        return new StringBuffer().append("RenderFieldInfo id:").append(strId).append(", converter:").append(converter).append(", validators:").append(listValidators).append(", mapAttributes: ")
            .append(mapAttributes).toString();
    }
}
