/*
 * Declares a reference from one model class to another: an id, a type string, a read-only flag,
 * the owning class and the referenced class, which can be set as an object or by its id, and a
 * list of validator infos. The owning class has a getter but no setter here.
 */
package br.com.r4j.m2v;

import br.com.r4j.m2v.configurator.ValidatorInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Interface para a referência de uma classe de modelo.
 * 
 */
public interface MVReference {

  /**
   * Interface fields are implicitly public static final, so these four strings are shared
   * constants.
   */
  public static String SINGLE = "single";
  public static String MULTI = "multi";

  public static String PARENT = "parent";
  public static String CHILDREN = "children";

  public void addValidatorInfo(ValidatorInfo validatorInfo);
  public void addValidatorInfos(List listValidatorInfos);
  public ArrayList getValidatorInfos();

  public void  setId(String id);
  public String getId();

  public void  setType(String type);
  public String getType();

  public void  setReadOnly(boolean bIsReadOnly);
  public boolean isReadOnly();

  public void  setReferencedClass(MVClass referencedClass);
  public MVClass getMVClass();
  public MVClass getReferencedClass();

  public void  setReferencedClassId(String referencedClassId);
  public String getReferencedClassId();

}
