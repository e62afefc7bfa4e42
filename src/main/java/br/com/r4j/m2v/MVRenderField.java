/*
 * Binds one MVField to a render id, together with a converter info, validator infos and free
 * string attributes set by name; a single converter is read back while validators come back as a
 * list.
 */
package br.com.r4j.m2v;

import br.com.r4j.m2v.configurator.ConverterInfo;
import br.com.r4j.m2v.configurator.ValidatorInfo;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Interface para o mapeamento MV para um campo.
 * 
 */
public interface MVRenderField {

  public void setField(MVField field);
  public MVField getField(); 

  public void setId(String id);
  public String getId();

  public void addConverterInfo(ConverterInfo converterInfo);
  public ConverterInfo getConverterInfo();

  public void addValidatorInfo(ValidatorInfo validatorInfo);
  public ArrayList getValidatorInfos();

  public void addAttribute(String strName, String strValue);
  public String getAttribute(String strName);
  public HashMap getAttributes();

}
