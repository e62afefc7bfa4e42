/*
 * Describes one field: its id, type name, read-only and optional flags, an optional default value,
 * a single converter and a list of validators kept in the order added. The optional flag can be
 * set from a boolean or from text, and the default value counts as present whenever it is
 * non-null.
 */
package br.com.r4j.m2v.configurator;

import java.util.ArrayList;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class FieldInfo
{
    protected static Log log = LogFactory.getLog(FieldInfo.class);
    
    private String strId = null;
    private ArrayList listValidators = new ArrayList();
    private ConverterInfo converter = null;
    private String strType = null;
    private boolean bReadOnly = false;
    private boolean bOptional = false;
    private String strDefaultValue = null;    

    /**
     * Creates a new FieldInfo object.
     */
    public FieldInfo()
    {
    }

    
    public void setType( String strType )
    {
        this.strType = strType;
    }

    
    public String getType()
    {
        return strType;
    }

    
    public void setReadOnly( boolean bReadOnly )
    {
        this.bReadOnly = bReadOnly;
        log.debug("setReadOnly:bReadOnly: " + bReadOnly);
    }

    
    public boolean isReadOnly()
    {
        return bReadOnly;
    }
    
    
    public void setOptional( boolean bOptional )
    {
        this.bOptional = bOptional;
    }
    
    
    public void setDefaultValue( String strDefaultValue )
    {
        this.strDefaultValue = strDefaultValue;
        log.debug("setDefaultValue:strDefaultValue = " + strDefaultValue);
        log.debug("setDefaultValue:this.strDefaultValue = " + this.strDefaultValue);
    }
    
    
    public String getDefaultValue()
    {
        return strDefaultValue;
    }
    
    
    /**
     * Only null means no default, so setting null afterwards removes a default set earlier.
     */
    public boolean hasDefaultValue()
    {
        return (strDefaultValue != null);
    }
    

    /**
     * Only the text "true", in any letter case, sets the flag: "TRUE" gives true, "yes" or "1"
     * give false, and a null argument throws NullPointerException.
     */
    public void setOptional( String strOptional )
    {
        this.bOptional = strOptional.equalsIgnoreCase("true");
    }

    
    public boolean isOptional()
    {
        return bOptional;
    }

    
    public void setId( String strId )
    {
        this.strId = strId;
    }

    
    public String getId()
    {
        return strId;
    }

    
    /**
     * Replaces any converter already set, so a field carries at most one.
     */
    public void addConverterInfo( ConverterInfo converter )
    {
        log.debug("addConverterInfo:converter = " + converter);
        this.converter = converter;
    }

    
    public ConverterInfo getConverterInfo()
    {
        return converter;
    }

    
    public void addValidatorInfo( ValidatorInfo o )
    {
        this.listValidators.add(o);
    }

    
    /**
     * Returns the internal list, so callers that change it change this field's validators.
     */
    public ArrayList getValidatorInfos()
    {
        return listValidators;
    }

    /**
     * Leaves the read-only, optional and default-value settings out of the text.
     */
    public String toString()
    {
        return new StringBuffer().append("FieldInfo id:").append(strId)
                .append(", type:").append(strType).append(
                        ", converter:").append(converter).append(
                        ", validators:").append(listValidators)
                .toString();
    }
}
