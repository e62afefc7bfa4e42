/*
 * Metadata for one bean class: its id, parent id, description, fields, references, render rules
 * and keys. Fields, references and render rules each have an add method and a lookup by id.
 */
package br.com.r4j.m2v;

import br.com.r4j.m2v.configurator.ConverterInfo;

import java.util.ArrayList;

public interface MVClass
{
    public void setId(String id);

    public String getId();

    public ConverterInfo getConverterBeanIdInfo();
    
    public void setIdParent(String idParent);
    

    public String getIdParent();    
    
    public void setDescription(String description);

    public String getDescription();

    public void addField(MVField field);

    public MVField getField(String idField);

    public ArrayList getFields();

    public void addReference(MVReference reference);

    public MVReference getReference(String idReference);

    public ArrayList getReferences();

    public void addRenderRules(MVRenderRules renderRules);

    /**
     * Looks up render rules by a cross-reference id, while the no-argument form returns all of
     * them.
     */
    public MVRenderRules getRenderRules(String idCrossReference);

    public ArrayList getRenderRules();
    
    public ArrayList getKeys();
    
}
