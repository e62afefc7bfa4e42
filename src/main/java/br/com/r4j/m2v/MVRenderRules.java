/*
 * Groups the render rules of one MVClass under an id and a parent id; render fields and render
 * references are added one by one and can be fetched by their own ids or as whole lists.
 */
package br.com.r4j.m2v;

import java.util.ArrayList;

/**
 * Interface para o Mapeamento um para um de uma classe de modelo.
 * 
 */
public interface MVRenderRules {

  public void setMVClass(MVClass mvClass);
  public MVClass getMVClass();

  public void setId(String id);
  public String getId();

  public void setIdParent(String strIdParent);
  public String getIdParent();

  public void addRenderField(MVRenderField renderField);
  public MVRenderField getRenderField(String strRenderId);
  public ArrayList getRenderFields();

  public void addRenderReference(MVRenderReference renderReference);
  public MVRenderReference getRenderReference(String strRenderReferenceId);
  public ArrayList getRenderReferences();

}
