/*
 * Builds an edit form from object-metadata render rules and reads edited objects back out of it.
 * addRenderRules registers a rule set under a composite id and adds one form entry per render
 * field and per render reference, keyed "<id>_<elementId>" and labelled from message keys.
 * getValue reverses this by reading those same keys back into a new SimpleMVBean. Both HashMaps
 * are keyed by the composite id and are cleared together with the inherited fields by
 * removeAllRenderRules. The validator, size and comment helpers rebuild the same key, so they need
 * the id that addRenderRules returned.
 */
package br.com.r4j.gui.edit;

import br.com.r4j.commons.message.MessageManager;
import br.com.r4j.configurator.Configurator;
import br.com.r4j.gui.renderer.FieldRenderer;
import br.com.r4j.gui.renderer.LabelValueFieldRenderer;
import br.com.r4j.gui.renderer.MVFieldRenderer;
import br.com.r4j.gui.renderer.MultiOptionsFieldRenderer;
import br.com.r4j.m2v.MVBean;
import br.com.r4j.m2v.MVClass;
import br.com.r4j.m2v.MVException;
import br.com.r4j.m2v.MVField;
import br.com.r4j.m2v.MVManager;
import br.com.r4j.m2v.MVReference;
import br.com.r4j.m2v.MVRenderField;
import br.com.r4j.m2v.MVRenderReference;
import br.com.r4j.m2v.MVRenderRules;
import br.com.r4j.m2v.configurator.ConverterInfo;
import br.com.r4j.m2v.configurator.ValidatorInfo;
import br.com.r4j.m2v.util.SimpleMVBean;
import br.com.r4j.m2v.view.tostringconverter.ConverterUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SimpleMVEditComponentModel extends SimpleEditComponentModel implements MVEditComponentModel
{

    /**
     * The logger name comes from the cached class object: the static field is filled through
     * loadClass on first use and then reused.
     */
    private static Log log = LogFactory.getLog( (SimpleMVEditComponentModel.simpleMVEditComponentModelClass == null ? (simpleMVEditComponentModelClass = loadClass("br.com.r4j.gui.edit.SimpleMVEditComponentModel")) : SimpleMVEditComponentModel.simpleMVEditComponentModelClass) .getName() );

    /**
     * Maps each composite id returned by addRenderRules to its rules; getValue uses a hit here to
     * tell a whole-object id from a plain field id.
     */
    private HashMap mapId2MVRenderRules = new HashMap();
    
    /**
     * Uses the same keys as mapId2MVRenderRules; the value is null when the rules were added
     * without a default bean.
     */
    private HashMap mapId2MVDefaultBean = new HashMap();
    

    /**
     * Registers every render field and render reference of the rules and returns the composite id
     * that later calls must use; bCanBeNull is not read here.
     */
    public String addRenderRules(MVRenderRules rr, MVBean beanDefault, boolean bCanBeNull) throws MVException
    {
        
        MVClass cls = rr.getMVClass();
        String strId = rr.getId();
        if(beanDefault != null)
        {
            // For example, rules id "person" and a default bean with id "7" give "person_7";
            // adding the same bean twice yields the same key and overwrites the earlier entries.
            strId=strId+"_"+beanDefault.getId();
        }
        else
        {
            // Without a default bean the suffix is the current map size plus one, so with two rule
            // sets already stored the id becomes "person_3".
            strId=strId+"_"+(mapId2MVRenderRules.size()+1);
        }
        
        mapId2MVRenderRules.put(strId, rr);
        mapId2MVDefaultBean.put(strId, beanDefault);
        
        Iterator itRFields = rr.getRenderFields().iterator();
        while(itRFields.hasNext())
        {
            
            MVRenderField rFld = (MVRenderField)itRFields.next();
            
            MVField fld = rFld.getField();
            
            // Only the value "true", in any case, makes the entry read-only; a missing attribute
            // leaves it editable.
            String strReadOnly = rFld.getAttribute("read-only");
            log.debug("addRenderRules:strReadOnly = "+strReadOnly);
            
            ConverterInfo convInfo = rFld.getConverterInfo();
            
            Object oDefaultValue = null;
            if(beanDefault!=null)
            {
                // The field's initial value is taken from the default bean and stays null when
                // there is none.
                oDefaultValue = beanDefault.getValue(fld);
            }
            
            if(!"true".equalsIgnoreCase(strReadOnly))
            {
                // The label is looked up with the key "<classId>.<fieldId>", e.g. "person.name",
                // and the entry key is "<compositeId>_<renderFieldId>".
                super.addField(strId+"_"+rFld.getId(), MessageManager.getInstance().getMessage(cls.getId()+"."+fld.getId()), oDefaultValue, fld.isOptional(), convInfo);
            }
            else
            {
                super.addReadOnlyField(strId+"_"+rFld.getId(), MessageManager.getInstance().getMessage(cls.getId()+"."+fld.getId()), oDefaultValue, fld.isOptional(), convInfo);
            }
            
            // Validators go under the same entry key so they apply to the value that getValue
            // later reads.
            Iterator itVals = rFld.getValidatorInfos().iterator();
            while(itVals.hasNext())
            {
                
                ValidatorInfo valInfo = (ValidatorInfo)itVals.next();
                super.addValidator(strId+"_"+rFld.getId(), valInfo);
                
            }
            
        }
        
        itRFields = rr.getRenderReferences().iterator();
        while(itRFields.hasNext())
        {
            
            MVRenderReference rRef = (MVRenderReference)itRFields.next();
            
            MVReference ref = rRef.getReference();
            
            String strReadOnly = rRef.getAttribute("read-only");
            
            String strInputType = rRef.getInputType();
            
            // The candidate beans are fetched even when beanDefault is null; they feed the option
            // lists and labels below.
            List listBeans = MVManager.getInstance().getPossibleValues(beanDefault, ref, cls);
            if(log.isDebugEnabled())
            {
            }
            
            FieldRenderer rndr = null;
            // "single" and "parent" references hold one bean and take one default bean; every
            // other type is handled as a list with a multi-selection renderer.
            if(ref.getType().equals("single") || ref.getType().equals("parent"))
            {
                
                MVBean beanDefaultValue = null;
                if(beanDefault != null)
                {
                    beanDefaultValue = beanDefault.getReference(ref);
                }
                
                String strRendererType = null;
                
                // A selectable reference becomes a combobox; the casts below require the renderer
                // created for that type to support both options and labels.
                if(strInputType.equals("selectable"))
                {
                    
                    strRendererType = "combobox";
                    
                    if(!"true".equalsIgnoreCase(strReadOnly))
                    {
                        rndr = this.createFieldRenderer(strId+"_"+rRef.getId(), MessageManager.getInstance().getMessage(cls.getId()+"."+ref.getId()), beanDefaultValue, true, strRendererType);
                    }
                    else
                    {
                        rndr = this.createReadOnlyFieldRenderer(strId+"_"+rRef.getId(), MessageManager.getInstance().getMessage(cls.getId()+"."+ref.getId()), beanDefaultValue, true, strRendererType);
                    }
                        
                    ((MultiOptionsFieldRenderer)rndr).setOptions(listBeans);
                    ((LabelValueFieldRenderer)rndr).setLabel( ConverterUtil.getInstance().convertRefValsM2V(listBeans, rRef, (java.util.Locale)Configurator.getPropsHolder().getProperty("locale")));
                    ((LabelValueFieldRenderer)rndr).orderByLabel(true);
                    
                }
                else if(strInputType.equals("searchable") || strInputType.equals("browsable"))
                {
                    
                    // Searchable and browsable references use a popup searcher, which gets the
                    // rules and reference instead of an option list.
                    strRendererType = "m2v.popup.searcher";
                    
                    if(!"true".equalsIgnoreCase(strReadOnly))
                    {
                        rndr = this.createFieldRenderer(strId+"_"+rRef.getId(),MessageManager.getInstance().getMessage(cls.getId()+"."+ref.getId()), beanDefaultValue, true, strRendererType);
                    }
                    else
                    {
                        rndr = this.createReadOnlyFieldRenderer(strId+"_"+rRef.getId(), MessageManager.getInstance().getMessage(cls.getId()+"."+ref.getId()), beanDefaultValue, true, strRendererType);
                    }
                    
                    ((MVFieldRenderer)rndr).setRenderReference(rr, rRef);
                    
                }
                else
                {
                    
                    // Any other input type is passed through as the renderer type, and the
                    // instanceof checks decide which of the setups below apply.
                    strRendererType = strInputType;
                    
                    if(!"true".equalsIgnoreCase(strReadOnly))
                    {
                        rndr = this.createFieldRenderer(strId+"_"+rRef.getId(), MessageManager.getInstance().getMessage(cls.getId()+"."+ref.getId()), beanDefaultValue, true, strRendererType);
                    }
                    else
                    {
                        rndr = this.createReadOnlyFieldRenderer(strId+"_"+rRef.getId(), MessageManager.getInstance().getMessage(cls.getId()+"."+ref.getId()), beanDefaultValue, true, strRendererType);
                    }
                        
                    if(rndr instanceof MultiOptionsFieldRenderer)
                    {
                        ((MultiOptionsFieldRenderer)rndr).setOptions(listBeans);
                    }
                    if(rndr instanceof LabelValueFieldRenderer)
                    {
                        ((LabelValueFieldRenderer)rndr).setLabel( ConverterUtil.getInstance().convertRefValsM2V(listBeans, rRef, (java.util.Locale)Configurator.getPropsHolder().getProperty("locale")));
                        ((LabelValueFieldRenderer)rndr).orderByLabel(true);
                    }
                    
                    if(rndr instanceof MVFieldRenderer)
                    {
                        ((MVFieldRenderer)rndr).setRenderReference(rr, rRef);
                    }
                    
                }
                
            }
            else
            {
                
                // For list references the default is the bean's current list of referenced beans,
                // or null without a default bean.
                List listDefaultValue = null;
                if(beanDefault!=null)
                {
                    listDefaultValue = beanDefault.getReferences(ref);
                }
                
                if(!"true".equalsIgnoreCase(strReadOnly))
                {
                    rndr = this.createFieldRenderer(strId+"_"+rRef.getId(), MessageManager.getInstance().getMessage(cls.getId()+"."+ref.getId()), listDefaultValue, true, "multi_selection");
                }
                else
                {
                    rndr = this.createReadOnlyFieldRenderer(strId+"_"+rRef.getId(), MessageManager.getInstance().getMessage(cls.getId()+"."+ref.getId()), listDefaultValue, true, "multi_selection");
                }
                
                ((MultiOptionsFieldRenderer)rndr).setOptions(listBeans);
                ((LabelValueFieldRenderer)rndr).setLabel( ConverterUtil.getInstance().convertRefValsM2V(listBeans, rRef, (java.util.Locale)Configurator.getPropsHolder().getProperty("locale")));
                ((LabelValueFieldRenderer)rndr).orderByLabel(true);
                
            }
            
            // The renderer is stored under the reference's entry key, which is the key getValue
            // later reads through super.getValue.
            mapId2FieldRenderer.put(strId+"_"+rRef.getId(), rndr);
            
            Iterator itVals = rRef.getValidatorInfos().iterator();
            while(itVals.hasNext())
            {
                
                ValidatorInfo valInfo = (ValidatorInfo)itVals.next();
                super.addValidator(strId+"_"+rRef.getId(), valInfo);
                
            }
            
        }
        
        // Callers pass this id to getValue and to the helper overloads below, which append "_" and
        // the element id to it.
        return strId;
        
    }


    /**
     * Clears the inherited fields and both maps together; the empty map also restarts the numeric
     * id suffix at 1.
     */
    public void removeAllRenderRules() throws MVException
    {
        
        super.removeAllFields();
        
        mapId2MVRenderRules.clear();
        
        mapId2MVDefaultBean.clear();
        
    }


    /**
     * Always throws MVException with the message key "br.com.r4j.notimpl", so callers have to use
     * the overload that takes a default bean.
     */
    public void addRenderRules(MVRenderRules rr, HashMap mapDefaultValues, boolean bCanBeNull) throws MVException
    {
        
        throw new MVException(
            SimpleMVEditComponentModel.class,
            "br.com.r4j.notimpl",
            "searchMVBeanIds(Object,MVClass)"
        );
        
    }



    /**
     * Each helper builds the entry key as "<compositeId>_<elementId>", matching the keys
     * addRenderRules created, and delegates to the inherited key-based method.
     */
    public void addValidator(String strId, MVRenderField fld, String strValidatorName)
    {
        
        addValidator(strId+"_"+fld.getId(), strValidatorName);
        
    }



    public void addValidator(String strId, MVRenderReference ref, String strValidatorName)
    {
        
        addValidator(strId+"_"+ref.getId(), strValidatorName);
        
    }



    public void addValidator(String strId, MVRenderField fld, ValidatorInfo valInfo)
    {
        
        addValidator(strId+"_"+fld.getId(), valInfo);
        
    }



    public void addValidator(String strId, MVRenderReference ref, ValidatorInfo valInfo)
    {
        
        addValidator(strId+"_"+ref.getId(), valInfo);
        
    }
    
    
    /**
     * The column count goes to the entry key of the given render field.
     */
    public void setColNums(String strId, MVRenderField fld, int size)
    {
        
        setColNums(strId+"_"+fld.getId(), size);
        
    }

    public void setColNums(String strId, MVRenderReference ref, int size)
    {
        
        setColNums(strId+"_"+ref.getId(), size);
        
    }

    public void setRowNums(String strId, MVRenderField fld, int size)
    {
        
        setRowNums(strId+"_"+fld.getId(), size);
        
    }

    /**
     * The row count goes to the entry key of the given render reference.
     */
    public void setRowNums(String strId, MVRenderReference ref, int size)
    {
        
        setRowNums(strId+"_"+ref.getId(), size);
        
    }
    
    public void setFieldComment(String strId, MVRenderField fld, String strComment)
    {
        
        setFieldComment(strId+"_"+fld.getId(), strComment);
        
    }
    
    /**
     * Reference comments use setFieldComment too, because references and fields share one key
     * space.
     */
    public void setReferenceComment(String strId, MVRenderReference ref, String strComment)
    {
        
        setFieldComment(strId+"_"+ref.getId(), strComment);
        
    }


    /**
     * Returns the inherited value for ids that are not composite rule ids; for a rule id it builds
     * a new SimpleMVBean from the current entry values.
     */
    public Object getValue(String strId)
    {
        
        MVRenderRules rr = (MVRenderRules)mapId2MVRenderRules.get(strId);
        if(rr == null)
        {
            return super.getValue(strId);
        }
        
        MVClass cls = rr.getMVClass();
        
        MVBean beanDefault = (MVBean)mapId2MVDefaultBean.get(strId);
        
        SimpleMVBean beanRetVal = null;
        if(beanDefault!=null)
        {
            // Copying the default bean's id keeps the result tied to the same object; without a
            // default the new bean has a null id.
            beanRetVal = new SimpleMVBean(beanDefault.getId(), cls);
        }
        else
        {
            beanRetVal = new SimpleMVBean(null, cls);
        }
        
        
        Iterator itRFields = rr.getRenderFields().iterator();
        while(itRFields.hasNext())
        {
            
            MVRenderField rFld = (MVRenderField)itRFields.next();
            
            MVField fld = rFld.getField();
            
            String strIdField = strId+"_"+rFld.getId();
            
            // Field values are copied even when null, so cleared inputs reach the bean as null.
            beanRetVal.setValue(fld, super.getValue(strIdField));
            log.debug("getValue:strIdField = "+strIdField+", super.getValue(strIdField) = "+super.getValue(strIdField));
            
        }
        
        try
        {
            itRFields = rr.getRenderReferences().iterator();
            while(itRFields.hasNext())
            {
                
                MVRenderReference rRef = (MVRenderReference)itRFields.next();
                
                MVReference ref = rRef.getReference();
                
                String strIdField = strId+"_"+rRef.getId();
                
                Object oVal = super.getValue(strIdField);
                // Null reference values are skipped, leaving that reference unset on the returned
                // bean.
                if(oVal!=null)
                {
                    // The entry value is taken as a single MVBean or a List according to the same
                    // type test used when the renderer was created.
                    if(ref.getType().equals("single") || ref.getType().equals("parent"))
                    {
                        beanRetVal.setReference(ref, (MVBean)oVal);
                    }
                    else
                    {
                        beanRetVal.setReferences(ref, (List)oVal);
                    }
                }
                
                log.debug("getValue:strIdField = "+strIdField+", super.getValue(strIdField) = "+super.getValue(strIdField));
                
            }
        }
        catch(MVException e)
        {
            // On an MVException the error is logged and the partly filled bean is still returned,
            // with every field value and any references set before the failure.
            log.error("getValue:error(?)", e);
        }
        
        return beanRetVal;
        
    }
    
    /**
     * Cache for the class object used to name the logger, filled by loadClass on first use.
     */
    static java.lang.Class simpleMVEditComponentModelClass;

    // Loads a class by name, turning a missing class into a NoClassDefFoundError.
    static java.lang.Class loadClass(String className)
    {
        try
        {
            return java.lang.Class.forName(className);
        }
        catch(ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }


}
