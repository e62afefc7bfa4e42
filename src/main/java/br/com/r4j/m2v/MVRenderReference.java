/*
 * Describes how a model reference is rendered: its id, one input-type string, the MVReference it
 * shows, a converter wrapper, validator infos, the names of the referenced fields and string
 * attributes. Attributes can only be read through this interface, while validators and referenced
 * fields can be added one at a time or from a list.
 */
package br.com.r4j.m2v;

import br.com.r4j.m2v.configurator.ConverterInfo;
import br.com.r4j.m2v.configurator.ValidatorInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Interface para a mapeamento Model View para uma referência.
 * 
 */

public interface MVRenderReference {

  public static String INPUT_TYPE_SELECTABLE = "selectable";
  public static String INPUT_TYPE_BROWSABLE  = "browsable";
  public static String INPUT_TYPE_SEARCHABLE = "searchable";
  public static String INPUT_TYPE_FREE       = "free";

  public void setId(String id);
  public String getId();

  public void setInputType(String strInputType);
  public String getInputType();

  public void setReference(MVReference reference);
  public MVReference getReference();

  public void addConverterWrapperInfo(ConverterInfo converterWrapperInfo);
  public ConverterInfo getConverterWrapperInfo();

  public void addValidatorInfo(ValidatorInfo validatorInfo);
  public void addValidatorInfos(List listValidatorInfos);
  public ArrayList getReferencedFields();
  public void addReferencedField(String field);
  public void addReferencedFields(List listFields);

  public ArrayList getValidatorInfos();

  public String getAttribute(String strName);
  public HashMap getAttributes();

}
