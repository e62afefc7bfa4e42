/*
 * Describes a reference from one class to another by class id, with its own id, a type name, a
 * read-only flag and validators kept in the order added.
 */
package br.com.r4j.m2v.configurator;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ReferenceInfo
{
    protected static Log log = LogFactory.getLog(ReferenceInfo.class);
    private String strId = null;
    private String strType = null;
    /**
     * Holds only the referenced class id as text; the class itself is not resolved here.
     */
    private String strReferencedClassId = null;
    private ArrayList listValidators = new ArrayList();
    private boolean bReadOnly = false;

    /**
     * Creates a new ReferenceInfo object.
     */
    public ReferenceInfo ()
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

    
    public void setType (String strType)
    {
        this.strType = strType;
    }

    
    public String getType ()
    {
        return strType;
    }

    
    public void setReferencedClassId (String strReferencedClassId)
    {
        this.strReferencedClassId = strReferencedClassId;
    }

    
    public String getReferencedClassId ()
    {
        return strReferencedClassId;
    }
    
    
    public void addValidatorInfo (ValidatorInfo o)
    {
        this.listValidators.add(o);
    }
    
    /**
     * Appends every element of the given list after any validators already present; duplicates are
     * kept and a null list throws NullPointerException.
     */
    public void addValidatorInfos (List o)
    {
        this.listValidators.addAll(o);
    }
    
    
    /**
     * Returns the internal list, so changes made through it change this reference.
     */
    public ArrayList getValidatorInfos ()
    {
        return listValidators;
    }
    
    /**
     * Leaves the validators and the read-only flag out of the text.
     */
    public String toString ()
    {
        return new StringBuffer().append("ReferenceInfo id:").append(strId).append(", type:").append(strType).append(", strReferencedClassId:").append(strReferencedClassId)
            .toString();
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
}
