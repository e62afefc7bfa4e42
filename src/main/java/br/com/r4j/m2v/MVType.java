/*
 * Describes a model/view type by its id, parent id and the Java class it maps to, carrying one
 * converter info and a list of validator infos filled through the add methods.
 */
package br.com.r4j.m2v;

import br.com.r4j.m2v.configurator.ConverterInfo;
import br.com.r4j.m2v.configurator.ValidatorInfo;

import java.util.ArrayList;

/**
 * Interface para o tipo de uma classe de modelo/view.
 * 
 */
public interface MVType {


  public void setId(String id);
  public String getId();

  public void setIdParent(String idParent);
  public String getIdParent();

  public void setJavaClass(Class javaClass);
  public Class getJavaClass();

  public void addConverterInfo(ConverterInfo converterInfo);
  public void addValidatorInfo(ValidatorInfo validatorInfo);

  public ConverterInfo getConverterInfo();
  public ArrayList getValidatorInfos();

}
