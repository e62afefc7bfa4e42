/*
 * Builds a search form from the searchable fields of a bean data source, turns the entered text
 * into typed values, checks them, and passes them to the data source as search criteria.
 * setDataSource registers one edit field per searchable field under the key "<classId>_<fieldId>",
 * with its label, converter and validators. initModel must run next: it builds an Apache Commons
 * Validator Form from those validator lists and registers it under the component name.
 * updateSearchParameters calls convertValues, which fills mapId2Value, shows per-field errors on
 * the search renderer given to setRenderer, and runs the validator. Only when nothing fails are
 * the values mapped back to fields and handed to the data source. The page number, page size and
 * paginable flag decide which slice of beans getPageBeans returns.
 */
package br.com.r4j.gui.search;

import br.com.r4j.commons.message.MessageManager;
import br.com.r4j.commons.util.MapBasedDynaBean;
import br.com.r4j.commons.validator.DynamicValidatorResources;
import br.com.r4j.commons.validator.configurator.ValidatorPropertyHandler;
import br.com.r4j.configurator.Configurator;
import br.com.r4j.configurator.PropertiesHolder;
import br.com.r4j.gui.AbstractComponentModel;
import br.com.r4j.gui.ComponentRenderer;
import br.com.r4j.gui.renderer.CharacterBasedFieldRenderer;
import br.com.r4j.gui.renderer.FieldRenderer;
import br.com.r4j.gui.renderer.FieldRendererManager;
import br.com.r4j.m2v.MVBeanDataSource;
import br.com.r4j.m2v.MVClass;
import br.com.r4j.m2v.MVException;
import br.com.r4j.m2v.MVField;
import br.com.r4j.m2v.MVRenderField;
import br.com.r4j.m2v.configurator.ConverterInfo;
import br.com.r4j.m2v.configurator.ValidatorInfo;
import br.com.r4j.m2v.util.SimpleMVBeanDataSource;
import br.com.r4j.m2v.view.converter.ConversionException;
import br.com.r4j.m2v.view.converter.Converter;
import br.com.r4j.m2v.view.tostringconverter.ConverterUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.commons.validator.Field;
import org.apache.commons.validator.Form;
import org.apache.commons.validator.Validator;
import org.apache.commons.validator.ValidatorException;
import org.apache.commons.validator.ValidatorResult;
import org.apache.commons.validator.ValidatorResults;

public class SimpleMVSearchComponentModel extends AbstractComponentModel
        implements MVSearchComponentModel
{

    public void setRenderer(ComponentRenderer rndr)
    {
        super.setRenderer(rndr);
        // The cast needs a SearchComponentRenderer, or a ClassCastException is thrown.
        // convertValues writes error messages through searchRndr, so this must be called before
        // updateSearchParameters.
        searchRndr = (SearchComponentRenderer)rndr;
    }

    public String getRenderRulesId2Class(MVClass cls)
    {
        // Keyed by class id; gives null when no render-rules id was stored for that class.
        return (String)mapRenderRulesId2Class.get(cls.getId());
    }

    public void setRenderRulesId2Class(MVClass cls, String strRRId)
    {
        mapRenderRulesId2Class.put(cls.getId(), strRRId);
    }

    public List getBeans()
    {
        try
        {
            // The end index is inclusive, so a count of N asks for beans 0 to N-1. A data source
            // failure is logged and an empty list is returned instead.
            return dSource.generateBeans(0, dSource.getBeanCount() - 1);
        }
        catch(MVException e)
        {
            log.error("getBeans:error", e);
        }
        return new ArrayList();
    }

    public List getPageBeans()
    {
        try
        {
            // The range is inclusive and is not clamped to the bean count. For example, page 2
            // with size 20 asks for beans 40 to 59.
            if(isPaginable)
                return dSource.generateBeans(currentPage * currentPageSize, (currentPage * currentPageSize + currentPageSize) - 1);
            else
                return dSource.generateBeans(0, dSource.getBeanCount() - 1);
        }
        catch(MVException e)
        {
            log.error("getPageBeans:error", e);
        }
        return new ArrayList();
    }

    public int countPageBeans()
    {
        try
        {
            // Returns the total bean count, not the size of the current page, or 0 when the data
            // source fails.
            return dSource.getBeanCount();
        }
        catch(MVException e)
        {
            log.error("countPageBeans:error", e);
        }
        return 0;
    }

    public void setCurrentPage(int page)
    {
        currentPage = page;
    }

    public void setPageSize(int size)
    {
        currentPageSize = size;
    }

    public void setPaginable(boolean b)
    {
        isPaginable = b;
    }

    public int getCurrentPage()
    {
        return currentPage;
    }

    public int getPageSize()
    {
        return currentPageSize;
    }

    public boolean isPaginable()
    {
        return isPaginable;
    }

    public boolean updateSearchParameters()
    {
        // convertValues returns true when there is a problem, hence the negation. When it fails,
        // the data source keeps its previous search values.
        boolean bConvertOk = !convertValues();
        if(bConvertOk)
        {
            HashMap mapField2Value = new HashMap();
            java.util.Iterator itFields = dSource.getRenderFieldsThatCanBeSearched().iterator();
            do
            {
                if(!itFields.hasNext())
                    break;
                Object o = itFields.next();
                MVField fld = null;
                // The searchable list may hold MVField or MVRenderField entries, and both are
                // reduced to the underlying field.
                if(o instanceof MVField)
                    fld = (MVField)o;
                else
                    fld = ((MVRenderField)o).getField();
                MVClass cls = fld.getMVClass();
                // Rebuilds the same key that setDataSource registered: class "person" and field
                // "name" give "person_name". A value the renderer returned as null is passed on as
                // null.
                Object val = mapId2Value.get((new StringBuffer()).append(cls.getId()).append("_").append(fld.getId()).toString());
                mapField2Value.put(fld, val);
            } while(true);
            dSource.setSearchValues(mapField2Value);
        }
        return bConvertOk;
    }

    public List getIds()
    {
        return listId;
    }

    public MVBeanDataSource getDataSource()
    {
        return dSource;
    }

    public void setDataSource(MVBeanDataSource dSource)
            throws MVException
    {
        // Any other MVBeanDataSource implementation fails this cast. Fields are appended without
        // clearing earlier ones, so calling this twice registers every id twice.
        this.dSource = (SimpleMVBeanDataSource)dSource;
        java.util.Iterator itFields = dSource.getRenderFieldsThatCanBeSearched().iterator();
        do
        {
            if(!itFields.hasNext())
                break;
            Object o = itFields.next();
            MVField fld = null;
            if(o instanceof MVField)
                fld = (MVField)o;
            else
                fld = ((MVRenderField)o).getField();
            MVClass cls = fld.getMVClass();
            ConverterInfo convInfo = fld.getConverterInfo();
            // The label key uses a dot ("person.name") while the field id uses an underscore
            // ("person_name"). Search fields get no default value and always accept null.
            addField((new StringBuffer()).append(cls.getId()).append("_").append(fld.getId()).toString(), MessageManager.getInstance().getMessage((new StringBuffer()).append(cls.getId()).append(".").append(fld.getId()).toString()), null, true, convInfo);
            java.util.Iterator itVals = fld.getValidatorInfos().iterator();
            do
            {
                if(!itVals.hasNext())
                    break;
                ValidatorInfo valInfo = (ValidatorInfo)itVals.next();
                // Validators are stored under the same id as the field, so initModel can pair them
                // up.
                addValidator((new StringBuffer()).append(cls.getId()).append("_").append(fld.getId()).toString(), valInfo);
            } while(true);
        } while(true);
    }

    protected void addField(String strId, String strLabel, Object oDefaultValue, boolean bCanBeNull, ConverterInfo convInfo)
    {
        // createFieldRenderer also records the id in listId and the label. This method adds the
        // renderer and the allow-null flag that convertValues later reads.
        FieldRenderer rndr = createFieldRenderer(strId, strLabel, oDefaultValue, bCanBeNull, convInfo);
        mapId2FieldRenderer.put(strId, rndr);
        mapId2AllowNull.put(strId, new Boolean(bCanBeNull));
    }

    protected void addValidator(String strId, ValidatorInfo valInfo)
    {
        // Keeps one list per id, created on the first validator, so repeated calls add to the list
        // rather than replace it.
        List listVals = (List)mapId2ListValidator.get(strId);
        if(listVals == null)
        {
            listVals = new ArrayList();
            mapId2ListValidator.put(strId, listVals);
        }
        listVals.add(valInfo);
    }

    protected FieldRenderer createFieldRenderer(String strId, String strLabel, Object oDefaultValue, boolean bCanBeNull, ConverterInfo convInfo)
    {
        // listId order is the order in which fields are converted and added to the validator Form.
        setChanged();
        listId.add(strId);
        mapId2Label.put(strId, strLabel);
        if(log.isDebugEnabled())
            log.debug((new StringBuffer()).append("createFieldRenderer:convInfo.getId() = ").append(convInfo.getId()).toString());
        // The renderer type is chosen by the converter id, and a converter is attached only when
        // one can be resolved.
        FieldRenderer rndr = createOnlyFieldRenderer(convInfo.getId());
        rndr.setDefaultValue(oDefaultValue);
        Converter conv = getConverter(convInfo);
        if(conv != null)
            rndr.setConverter(conv, convInfo);
        rndr.setAcceptNullValues(bCanBeNull);
        return rndr;
    }

    protected FieldRenderer createFieldRenderer(String strId, String strLabel, Object oDefaultValue, boolean bCanBeNull, String convInfo)
    {
        setChanged();
        listId.add(strId);
        mapId2Label.put(strId, strLabel);
        if(log.isDebugEnabled())
            log.debug((new StringBuffer()).append("createFieldRenderer:convInfo = ").append(convInfo).toString());
        // Here the plain type string picks the renderer. The converter is built from a
        // ConverterInfo made from that string, and setConverter receives null as its info.
        FieldRenderer rndr = createOnlyFieldRenderer(convInfo);
        rndr.setDefaultValue(oDefaultValue);
        Converter conv = getConverter(convInfo);
        if(conv != null)
            rndr.setConverter(conv, null);
        rndr.setAcceptNullValues(bCanBeNull);
        return rndr;
    }

    protected FieldRenderer createOnlyFieldRenderer(String type)
    {
        return FieldRendererManager.getInstance().getEditFieldRenderer(type);
    }

    protected Converter getConverter(String type)
    {
        try
        {
            // The locale comes from the "locale" property of the Configurator props holder. A
            // lookup failure is logged at debug level and null is returned, so the field has no
            // converter.
            return ConverterUtil.getInstance().getConverter(new ConverterInfo(type), (Locale)Configurator.getPropsHolder().getProperty("locale"));
        }
        catch(MVException e)
        {
            log.debug("getConverter:error", e);
        }
        return null;
    }

    protected Converter getConverter(ConverterInfo convInfo)
    {
        try
        {
            return ConverterUtil.getInstance().getConverter(convInfo, (Locale)Configurator.getPropsHolder().getProperty("locale"));
        }
        catch(MVException e)
        {
            log.debug("getConverter:error", e);
        }
        return null;
    }

    public void setColNums(String strId, int size)
    {
        // Only character-based renderers take a column count. Other renderer types, and ids with
        // no renderer (null fails instanceof), are ignored.
        FieldRenderer rndr = (FieldRenderer)mapId2FieldRenderer.get(strId);
        if(rndr instanceof CharacterBasedFieldRenderer)
            ((CharacterBasedFieldRenderer)rndr).setColNums(size);
    }

    public void setRowNums(String strId, int size)
    {
        FieldRenderer rndr = (FieldRenderer)mapId2FieldRenderer.get(strId);
        if(rndr instanceof CharacterBasedFieldRenderer)
            ((CharacterBasedFieldRenderer)rndr).setRowNums(size);
    }

    public String getFieldLabel(String strId)
    {
        return (String)mapId2Label.get(strId);
    }

    public FieldRenderer getFieldRenderer(String strId)
    {
        return (FieldRenderer)mapId2FieldRenderer.get(strId);
    }

    public String getFieldComment(String strId)
    {
        // A field with no stored comment gives "" rather than null.
        String strComment = (String)mapId2CommentLabel.get(strId);
        if(strComment == null)
            return "";
        else
            return strComment;
    }

    public void setFieldComment(String strId, String strComment)
    {
        mapId2CommentLabel.put(strId, strComment);
    }

    public void initModel()
    {
        // Must run after all fields and validators are registered and before convertValues,
        // because the Validator finds this Form by the component name.
        valForm = new Form();
        valForm.setName(super.getName());
        for(java.util.Iterator itIds = listId.iterator(); itIds.hasNext();)
        {
            String strId = (String)itIds.next();
            List listValidators = (List)mapId2ListValidator.get(strId);
            // Only ids that have validators become Form fields; the others are never validated.
            if(listValidators != null)
            {
                Field frmFld = new Field();
                frmFld.setProperty(strId);
                frmFld.setDepends(validators2string(listValidators));
                valForm.addField(frmFld);
            }
        }

        Configurator.getInstance();
        PropertiesHolder props;
        DynamicValidatorResources resources;
        props = Configurator.getPropsHolder();
        resources = (DynamicValidatorResources)props.getProperty(ValidatorPropertyHandler.VALIDATOR_PROPS);
        // Registers the Form under the component name, so each model name maps to one Form in the
        // shared resources.
        resources.addForm(super.getName(), valForm);
    }

    /**
     * Joins the validator names with commas and leaves no trailing comma. String entries are used
     * as they are, and ValidatorInfo entries by their id. For example, ["required", info with id
     * "integer"] gives "required,integer"; an empty list gives "".
     */
    private String validators2string(List listValidators)
    {
        String strRetVal = "";
        java.util.Iterator itValInfos = listValidators.iterator();
        do
        {
            if(!itValInfos.hasNext())
                break;
            Object oVal = itValInfos.next();
            if(oVal instanceof String)
            {
                String valInfo = (String)oVal;
                strRetVal = (new StringBuffer()).append(strRetVal).append(valInfo).toString();
                if(itValInfos.hasNext())
                    strRetVal = (new StringBuffer()).append(strRetVal).append(",").toString();
            } else
            {
                ValidatorInfo valInfo = (ValidatorInfo)oVal;
                strRetVal = (new StringBuffer()).append(strRetVal).append(valInfo.getId()).toString();
                if(itValInfos.hasNext())
                    strRetVal = (new StringBuffer()).append(strRetVal).append(",").toString();
            }
        } while(true);
        return strRetVal;
    }

    // Returns true when some field failed conversion or validation.
    protected boolean convertValues()
    {
        // Works in two phases: every field is converted first, and validation runs only if every
        // conversion succeeded.
        boolean bThereIsAProblem = false;
        for(java.util.Iterator itListIds = listId.iterator(); itListIds.hasNext();)
        {
            String strId = (String)itListIds.next();
            FieldRenderer rndr = (FieldRenderer)mapId2FieldRenderer.get(strId);
            try
            {
                mapId2Value.put(strId, rndr.getValue());
                // A successful conversion clears any error message left from an earlier attempt.
                searchRndr.setErrorMessage(strId, "");
            }
            catch(ConversionException e)
            {
                log.debug("convertValues:invalid conversion", e);
                bThereIsAProblem = true;
                searchRndr.setErrorMessage(strId, MessageManager.getInstance().getMessage(e));
                // A failed field is stored as null, so the map keeps an entry for every id and the
                // validator never sees a stale value.
                mapId2Value.put(strId, null);
            }
        }

        if(!bThereIsAProblem)
        {
            Configurator.getInstance();
            PropertiesHolder props;
            DynamicValidatorResources resources;
            props = Configurator.getPropsHolder();
            resources = (DynamicValidatorResources)props.getProperty(ValidatorPropertyHandler.VALIDATOR_PROPS);
            Validator validator = new Validator(resources, super.getName());
            // Commons Validator passes the resource registered under "java.lang.Object" to the
            // validation methods as the bean. The value map is wrapped as a DynaBean, so field ids
            // serve as property names.
            validator.addResource("java.lang.Object", new MapBasedDynaBean(mapId2Value));
            try
            {
                ValidatorResults validatorResults = validator.validate();
                if(!validatorResults.empty())
                {
                    // Iterates over the property names, which here are field ids, that have
                    // results.
                    java.util.Iterator itIds = validatorResults.get();
                    do
                    {
                        if(!itIds.hasNext())
                            break;
                        String strId = (String)itIds.next();
                        Object val = mapId2Value.get(strId);
                        boolean canBeNull = ((Boolean)mapId2AllowNull.get(strId)).booleanValue();
                        ValidatorResult result = validatorResults.getValidatorResult(strId);
                        Field fldTmp = result.getField();
                        java.util.Iterator itValidatorNames = fldTmp.getDependencyList().iterator();
                        do
                        {
                            if(!itValidatorNames.hasNext())
                                break;
                            String strValidatorName = (String)itValidatorNames.next();
                            // A failed check counts only when the value is neither null nor the
                            // empty string, so a blank search field never shows a validator error.
                            // Only the first failing validator of a field sets its message,
                            // because of the break.
                            if(!result.isValid(strValidatorName) && (val != null) && (!(val instanceof String) || !val.equals("")))
                            {
                                bThereIsAProblem = true;
                                searchRndr.setErrorMessage(strId, MessageManager.getInstance().getMessage("validator", strValidatorName));
                                break;
                            }
                        } while(true);
                    } while(true);
                }
            }
            catch(ValidatorException e)
            {
                // A ValidatorException is only logged. bThereIsAProblem keeps its value, so the
                // search can still go ahead.
                log.error("convertValues:error", e);
            }
        }
        return bThereIsAProblem;
    }

    public String getNothingFoundMessage()
    {
        // The message is looked up by this class and the key "no_elements".
        return MessageManager.getInstance().getMessage(getClass(), "no_elements");
    }

    /**
     * Field ids in registration order; getIds returns this same list, not a copy.
     */
    private List listId;
    private HashMap mapId2Label;
    private HashMap mapId2CommentLabel;
    /**
     * Maps each field id to its list of ValidatorInfo or String entries, which initModel turns
     * into Form dependencies.
     */
    private HashMap mapId2ListValidator;
    private HashMap mapId2ListValidators;
    private HashMap mapRenderRulesId2Class;
    private SearchComponentRenderer searchRndr;
    private Form valForm;
    /**
     * Public and mutable. The constructor reads it once, so a change affects only instances
     * created afterwards.
     */
    public static int PAGE_SIZE = 20;
    private int currentPage;
    private int currentPageSize;
    private boolean isPaginable;
    protected HashMap mapId2AllowNull;
    protected HashMap mapId2FieldRenderer;
    /**
     * Converted values by field id, filled by convertValues and read by the validator and by
     * updateSearchParameters.
     */
    protected HashMap mapId2Value;
    /**
     * Stays null until setDataSource runs, so the bean and count methods need setDataSource first.
     */
    protected MVBeanDataSource dSource;
    private static Log log = LogFactory.getLog(SimpleMVSearchComponentModel.class.getName());

    public SimpleMVSearchComponentModel()
    {
        listId = new ArrayList();
        mapId2Label = new HashMap();
        mapId2CommentLabel = new HashMap();
        mapId2ListValidator = new HashMap();
        mapId2ListValidators = new HashMap();
        mapRenderRulesId2Class = new HashMap();
        searchRndr = null;
        valForm = null;
        currentPage = 0;
        currentPageSize = PAGE_SIZE;
        // Paging is on by default, with page 0 and PAGE_SIZE as the size.
        isPaginable = true;
        mapId2AllowNull = new HashMap();
        mapId2FieldRenderer = new HashMap();
        mapId2Value = new HashMap();
        dSource = null;
    }
}
