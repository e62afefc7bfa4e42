/*
 * Metadata for one field of an MVClass: its id, type, read-only and optional flags, converter,
 * validators and default value.
 */
package br.com.r4j.m2v;

import br.com.r4j.m2v.configurator.ConverterInfo;
import br.com.r4j.m2v.configurator.ValidatorInfo;

import java.util.ArrayList;
import java.util.List;

public interface MVField
{
    public MVClass getMVClass();

    /**
     * The owning class is settable, which links the field back to the MVClass that holds it.
     */
    public void setMVClass(MVClass mvClass);

    public void setId(String id);

    public String getId();

    public void setType(MVType fieldType);

    public MVType getType();

    public void setReadOnly(boolean fgReadOnly);

    public boolean isReadOnly();

    public void setOptional(boolean fgOptional);

    public boolean isOptional();

    public void addConverterInfo(ConverterInfo converterInfo);

    public ConverterInfo getConverterInfo();

    public void addValidatorInfo(ValidatorInfo validatorInfo);
    
    /**
     * Adds a whole list of validator infos at once, alongside the single-item addValidatorInfo.
     */
    public void addValidatorInfos(List value);    

    public ArrayList getValidatorInfos();

    /**
     * Whether a default exists is reported by hasDefaultValue, separately from the value returned
     * here.
     */
    public Object getDefaultValue();
    
    public boolean hasDefaultValue();
}
