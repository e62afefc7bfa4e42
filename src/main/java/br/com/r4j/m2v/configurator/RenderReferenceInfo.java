/*
 * Holds the rendering settings of a reference: its id, an input type, the ids of the referenced
 * fields, validators and one converter wrapper. Field ids and validators are kept in the order
 * added, duplicates included, and the getters hand back the internal lists.
 */
package br.com.r4j.m2v.configurator;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class RenderReferenceInfo
{
    protected static Log log = LogFactory.getLog(RenderReferenceInfo.class);
    private String strId = null;
    private String strType = null;
    private ArrayList listReferencedFields = new ArrayList();
    private ArrayList listValidators = new ArrayList();
    private ConverterInfo converterWrapper = null;

    /**
     * Creates a new RenderReferenceInfo object.
     */
    public RenderReferenceInfo ()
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
     * Stores the value in strType, which getInputType reads back.
     */
    public void setInputType (String strType)
    {
        this.strType = strType;
    }
    
    
    public String getInputType ()
    {
        return this.strType;
    }
    
    
    /**
     * Keeps a single wrapper: each call replaces the one set before.
     */
    public void addConverterWrapperInfo (ConverterInfo converterWrapper)
    {
        this.converterWrapper = converterWrapper;
    }

    
    public ConverterInfo getConverterWrapperInfo ()
    {
        return converterWrapper;
    }

    
    public void addValidatorInfo (ValidatorInfo o)
    {
        this.listValidators.add(o);
    }
    

    public void addValidatorInfos (List o)
    {
        this.listValidators.addAll(o);
    }
    
    
    public ArrayList getReferencedFields ()
    {
        return this.listReferencedFields;
    }
    
    
    public void addReferencedField (String strId)
    {
        this.listReferencedFields.add(strId);
    }
    
    
    /**
     * Appends the given ids after those already present; a null list throws NullPointerException.
     */
    public void addReferencedFields (List o)
    {
        this.listReferencedFields.addAll(o);
    }
    
    public ArrayList getValidatorInfos ()
    {
        return this.listValidators;
    }

    
    /**
     * Leaves the input type and converter wrapper out of the text.
     */
    public String toString ()
    {
        return new StringBuffer().append("RenderReferenceInfo id:").append(strId).append(", validators:")
            .append(listValidators).append(", referenced-fields: ").append(listReferencedFields).toString();
    }
}
