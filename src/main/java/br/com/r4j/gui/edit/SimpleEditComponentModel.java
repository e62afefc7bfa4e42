/*
 * Builds an editable form model: callers register typed fields, each shown by a FieldRenderer from
 * FieldRendererManager and, where one is found, given a locale-specific converter, and may attach
 * named validators per field. initModel must run after fields and validators are added and after
 * the renderer is set; it creates the update action and registers a commons-validator Form under
 * the model's name in the shared DynamicValidatorResources. On update or OK, convertValues reads
 * every renderer into mapId2Value, reports conversion and validation errors through the
 * EditComponentRenderer, and listeners are notified only when nothing failed. The value getters
 * read that converted map, not the renderers.
 */
package br.com.r4j.gui.edit;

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
import br.com.r4j.gui.renderer.LabelValueFieldRenderer;
import br.com.r4j.gui.renderer.MultiOptionsFieldRenderer;
import br.com.r4j.m2v.MVException;
import br.com.r4j.m2v.configurator.ConverterInfo;
import br.com.r4j.m2v.configurator.ValidatorInfo;
import br.com.r4j.m2v.view.converter.ConversionException;
import br.com.r4j.m2v.view.converter.Converter;
import br.com.r4j.m2v.view.tostringconverter.ConverterUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.commons.validator.Field;
import org.apache.commons.validator.Form;
import org.apache.commons.validator.Validator;
import org.apache.commons.validator.ValidatorException;
import org.apache.commons.validator.ValidatorResult;
import org.apache.commons.validator.ValidatorResults;

public class SimpleEditComponentModel extends AbstractComponentModel
    implements EditComponentModel {
    private static Log log = LogFactory.getLog(SimpleEditComponentModel.class
            .getName());
    /**
     * Field ids in registration order; initModel and convertValues iterate this list, and
     * re-adding an id appends it again.
     */
    private List listId = new ArrayList();
    private HashMap mapId2Label = new HashMap();
    /**
     * Id to renderer; protected so subclasses can reach the renderers directly.
     */
    protected HashMap mapId2FieldRenderer = new HashMap();
    /**
     * Per id, an ordered list mixing String validator names and ValidatorInfo objects, turned into
     * a depends string by validators2string.
     */
    private HashMap mapId2ListValidator = new HashMap();
    /**
     * Result of the last convertValues run; an id whose conversion failed maps to null, and the
     * map is empty before any conversion or after reset.
     */
    private HashMap mapId2Value = new HashMap();
    private HashMap mapId2ListValidators = new HashMap();
    private HashMap mapId2CommentLabel = new HashMap();
    /**
     * Same object as the inherited renderer, kept with its edit type so convertValues can set
     * per-field error messages.
     */
    private EditComponentRenderer editRenderer = null;
    /**
     * Holds both ChangeListener and ActionListener entries, told apart by the class key stored
     * with each.
     */
    private EventListenerList listenerUpdateList = new EventListenerList();
    private Form valForm = null;
    /**
     * Null until initModel creates it.
     */
    private Action actUpdate = null;
    private boolean bUpdatable = true;

    public SimpleEditComponentModel() {
        log.debug("SimpleEditComponentModel:track");
    }

    /**
     * The cast makes any renderer that is not an EditComponentRenderer fail here with
     * ClassCastException.
     */
    public void setRenderer(ComponentRenderer rndr) {
        super.setRenderer(rndr);
        editRenderer = (EditComponentRenderer) rndr;
    }

    public List getIds() {
        return listId;
    }

    public Object getValue(String strId) {
        return mapId2Value.get(strId);
    }

    /**
     * The cast throws ClassCastException when the stored value is not a String, for example the
     * Integer of an integer field.
     */
    public String getString(String strId) {
        return (String) mapId2Value.get(strId);
    }

    /**
     * Returns 0 both when the id has no entry and when its conversion failed and stored null.
     */
    public int getInteger(String strId) {
        Object o = mapId2Value.get(strId);

        if (o != null) {
            return ((Integer) mapId2Value.get(strId)).intValue();
        } else {
            return 0;
        }
    }

    /**
     * Changes only the renderer's default value; getValue keeps returning the old converted value
     * until the next convertValues. An unknown id is ignored, though setChanged has already run.
     */
    public void setValue(String strId, Object oVal) {
        setChanged();
        log.debug("setValue:strId: " + strId + ", oVal = " + oVal);

        FieldRenderer rndr = (FieldRenderer) mapId2FieldRenderer.get(strId);
        log.debug("setValue:rndr: " + rndr);

        if (rndr != null) {
            rndr.setDefaultValue(oVal);
        }
    }

    /**
     * Each typed add method passes a fixed type key that selects both the edit renderer and the
     * converter.
     */
    public void addStringField(String strId, String strLabel,
        String strDefaultValue, boolean bCanBeNull) {
        FieldRenderer rndr = createFieldRenderer(strId, strLabel,
                strDefaultValue, bCanBeNull, "string");
        mapId2FieldRenderer.put(strId, rndr);
    }

    public void addIntegerField(String strId, String strLabel,
        int defaultValue, boolean bCanBeNull) {
        FieldRenderer rndr = createFieldRenderer(strId, strLabel,
                new Integer(defaultValue), bCanBeNull, "integer");
        mapId2FieldRenderer.put(strId, rndr);
    }

    public void addBooleanField(String strId, String strLabel,
        boolean defaultValue, boolean bCanBeNull) {
        FieldRenderer rndr = createFieldRenderer(strId, strLabel,
                new Boolean(defaultValue), bCanBeNull, "boolean");
        mapId2FieldRenderer.put(strId, rndr);
    }

    public void addDateField(String strId, String strLabel, Date defaultValue,
        boolean bCanBeNull) {
        FieldRenderer rndr = createFieldRenderer(strId, strLabel, defaultValue,
                bCanBeNull, "date");
        mapId2FieldRenderer.put(strId, rndr);
    }

    public void addDateTimeField(String strId, String strLabel,
        Date defaultValue, boolean bCanBeNull) {
        FieldRenderer rndr = createFieldRenderer(strId, strLabel, defaultValue,
                bCanBeNull, "datetime");
        mapId2FieldRenderer.put(strId, rndr);
    }

    public void addOpenFilePathField(String strId, String strLabel,
        String strDefaultValue, boolean bCanBeNull) {
        FieldRenderer rndr = createFieldRenderer(strId, strLabel,
                strDefaultValue, bCanBeNull, "open_file_path");
        mapId2FieldRenderer.put(strId, rndr);
    }

    public void addNewFilePathField(String strId, String strLabel,
        String strDefaultValue, boolean bCanBeNull) {
        FieldRenderer rndr = createFieldRenderer(strId, strLabel,
                strDefaultValue, bCanBeNull, "new_file_path");
        mapId2FieldRenderer.put(strId, rndr);
    }

    public void addMultiStringsField(String strId, String strLabel,
        List listDefaultValues, boolean bCanBeNull) {
        FieldRenderer rndr = createFieldRenderer(strId, strLabel,
                listDefaultValues, bCanBeNull, "multi_strings");
        mapId2FieldRenderer.put(strId, rndr);
    }

    /**
     * Requires the multi_strings renderer to be a CharacterBasedFieldRenderer; the row count is
     * set before the renderer is stored in the map.
     */
    public void addMultiStringsField(String strId, String strLabel,
        List listDefaultValues, boolean bCanBeNull, int minRows) {
        FieldRenderer rndr = createFieldRenderer(strId, strLabel,
                listDefaultValues, bCanBeNull, "multi_strings");
        ((CharacterBasedFieldRenderer) rndr).setRowNums(minRows);
        mapId2FieldRenderer.put(strId, rndr);
    }

    /**
     * The renderer for multi_selection must implement both MultiOptionsFieldRenderer and
     * LabelValueFieldRenderer; the value list becomes its options and the label list its labels,
     * set after the renderer is stored.
     */
    public void addMultiSelectionsField(String strId, String strLabel,
        List listDefaultValues, List listValues, List listLabels,
        boolean bCanBeNull) {
        FieldRenderer rndr = createFieldRenderer(strId, strLabel,
                listDefaultValues, bCanBeNull, "multi_selection");
        mapId2FieldRenderer.put(strId, rndr);
        ((MultiOptionsFieldRenderer) rndr).setOptions(listValues);
        ((LabelValueFieldRenderer) rndr).setLabel(listLabels);
    }

    public void addComboField(String strId, String strLabel, List listValue,
        List listLabel, Object oDefault, boolean bCanBeNull) {
        FieldRenderer rndr = createFieldRenderer(strId, strLabel, oDefault,
                bCanBeNull, "combobox");
        mapId2FieldRenderer.put(strId, rndr);
        ((MultiOptionsFieldRenderer) rndr).setOptions(listValue);
        ((LabelValueFieldRenderer) rndr).setLabel(listLabel);
    }

    /**
     * Generic form of the typed add methods; the type key must be known to FieldRendererManager,
     * while an unknown converter type just leaves no converter attached.
     */
    public void addField(String strId, String strLabel, Object oDefaultValue,
        boolean bCanBeNull, String type) {
        FieldRenderer rndr = createFieldRenderer(strId, strLabel,
                oDefaultValue, bCanBeNull, type);
        mapId2FieldRenderer.put(strId, rndr);
    }

    /**
     * The ConverterInfo id selects the renderer and the whole ConverterInfo is handed to
     * setConverter along with the converter.
     */
    public void addField(String strId, String strLabel, Object oDefaultValue,
        boolean bCanBeNull, ConverterInfo convInfo) {
        FieldRenderer rndr = createFieldRenderer(strId, strLabel,
                oDefaultValue, bCanBeNull, convInfo);
        mapId2FieldRenderer.put(strId, rndr);
    }

    /**
     * Same as addField but the renderer comes from the manager's view renderers instead of its
     * edit renderers.
     */
    public void addReadOnlyField(String strId, String strLabel,
        Object oDefaultValue, boolean bCanBeNull, String type) {
        FieldRenderer rndr = createReadOnlyFieldRenderer(strId, strLabel,
                oDefaultValue, bCanBeNull, type);
        mapId2FieldRenderer.put(strId, rndr);
    }

    public void addReadOnlyField(String strId, String strLabel,
        Object oDefaultValue, boolean bCanBeNull, ConverterInfo convInfo) {
        FieldRenderer rndr = createReadOnlyFieldRenderer(strId, strLabel,
                oDefaultValue, bCanBeNull, convInfo);
        mapId2FieldRenderer.put(strId, rndr);
    }

    /**
     * Listeners, the update action and the Form already registered in the validator resources are
     * kept; only a new initModel call replaces the form.
     */
    public void removeAllFields() {
        listId.clear();
        mapId2Label.clear();
        mapId2FieldRenderer.clear();
        mapId2CommentLabel.clear();
        mapId2ListValidator.clear();
        mapId2Value.clear();
        mapId2ListValidators.clear();
        mapId2Value.clear();
    }

    /**
     * Drops only converted values; renderers, labels and validators stay, so the next conversion
     * refills the map from the renderers.
     */
    public void reset() {
        mapId2Value.clear();
    }

    /**
     * The list is created on first use; duplicate names are appended again and the order becomes
     * the depends order. Ids not present in listId are ignored by initModel.
     */
    public void addValidator(String strId, String strValidatorName) {
        List listVals = (List) mapId2ListValidator.get(strId);

        if (listVals == null) {
            listVals = new ArrayList();
            mapId2ListValidator.put(strId, listVals);
        }

        listVals.add(strValidatorName);
    }

    public void addValidator(String strId, ValidatorInfo valInfo) {
        List listVals = (List) mapId2ListValidator.get(strId);

        if (listVals == null) {
            listVals = new ArrayList();
            mapId2ListValidator.put(strId, listVals);
        }

        listVals.add(valInfo);
    }

    /**
     * The id and label are recorded before the renderer is looked up, so re-adding an id puts it
     * twice in listId while the maps keep only the latest label and renderer. A null converter
     * means setConverter is skipped.
     */
    protected FieldRenderer createFieldRenderer(String strId, String strLabel,
        Object oDefaultValue, boolean bCanBeNull, String type) {
        setChanged();
        listId.add(strId);
        mapId2Label.put(strId, strLabel);

        if (log.isDebugEnabled()) {
            log.debug("createFieldRenderer:type = " + type);
        }

        FieldRenderer rndr = createOnlyFieldRenderer(type);
        rndr.setDefaultValue(oDefaultValue);

        Converter conv = getConverter(type);

        if (conv != null) {
            rndr.setConverter(conv, null);
        }

        rndr.setAcceptNullValues(bCanBeNull);

        return rndr;
    }

    protected FieldRenderer createFieldRenderer(String strId, String strLabel,
        Object oDefaultValue, boolean bCanBeNull, ConverterInfo convInfo) {
        setChanged();
        listId.add(strId);
        mapId2Label.put(strId, strLabel);

        if (log.isDebugEnabled()) {
            log.debug("createFieldRenderer:convInfo.getId() = " +
                convInfo.getId());
        }

        FieldRenderer rndr = createOnlyFieldRenderer(convInfo.getId());
        rndr.setDefaultValue(oDefaultValue);

        Converter conv = getConverter(convInfo);

        if (conv != null) {
            rndr.setConverter(conv, convInfo);
        }

        rndr.setAcceptNullValues(bCanBeNull);

        return rndr;
    }

    /**
     * Both edit variants of createFieldRenderer get their renderer here, so overriding this
     * changes the renderer for every editable field.
     */
    protected FieldRenderer createOnlyFieldRenderer(String type) {
        return FieldRendererManager.getInstance().getEditFieldRenderer(type);
    }

    /**
     * Mirrors the edit variant step for step, differing only in taking the renderer from
     * createOnlyReadOnlyFieldRenderer.
     */
    protected FieldRenderer createReadOnlyFieldRenderer(String strId,
        String strLabel, Object oDefaultValue, boolean bCanBeNull, String type) {
        setChanged();
        listId.add(strId);
        mapId2Label.put(strId, strLabel);

        if (log.isDebugEnabled()) {
            log.debug("createReadOnlyFieldRenderer:type = " + type);
        }

        FieldRenderer rndr = createOnlyReadOnlyFieldRenderer(type);
        rndr.setDefaultValue(oDefaultValue);

        Converter conv = getConverter(type);

        if (conv != null) {
            rndr.setConverter(conv, null);
        }

        rndr.setAcceptNullValues(bCanBeNull);

        return rndr;
    }

    /**
     * Mirrors the ConverterInfo edit variant, with the renderer taken from
     * createOnlyReadOnlyFieldRenderer.
     */
    protected FieldRenderer createReadOnlyFieldRenderer(String strId,
        String strLabel, Object oDefaultValue, boolean bCanBeNull,
        ConverterInfo convInfo) {
        setChanged();
        listId.add(strId);
        mapId2Label.put(strId, strLabel);

        if (log.isDebugEnabled()) {
            log.debug(
                "createReadOnlyFieldRenderer:convInfo.getId() = " +
                convInfo.getId());
        }

        FieldRenderer rndr = createOnlyReadOnlyFieldRenderer(convInfo.getId());
        rndr.setDefaultValue(oDefaultValue);

        Converter conv = getConverter(convInfo);

        if (conv != null) {
            rndr.setConverter(conv, convInfo);
        }

        rndr.setAcceptNullValues(bCanBeNull);

        return rndr;
    }

    protected FieldRenderer createOnlyReadOnlyFieldRenderer(String type) {
        return FieldRendererManager.getInstance().getViewFieldRenderer(type);
    }

    /**
     * The locale is read from the Configurator properties on every call; an MVException is logged
     * at debug level and turned into null, so a type with no converter quietly gets none.
     */
    protected Converter getConverter(String type) {
        try {
            return ConverterUtil.getInstance().getConverter(new ConverterInfo(
                    type),
                    (Locale) Configurator.getPropsHolder().getProperty("locale"));
        } catch (MVException e) {
            log.debug("getConverter:error:" + e);

            return null;
        }
    }

    protected Converter getConverter(ConverterInfo convInfo) {
        try {
            return ConverterUtil.getInstance().getConverter(convInfo,
                (Locale) Configurator.getPropsHolder().getProperty("locale"));
        } catch (MVException e) {
            log.debug("getConverter:error:" + e);

            return null;
        }
    }

    /**
     * Does nothing for an unknown id or a renderer that is not character based.
     */
    public void setColNums(String strId, int size) {
        FieldRenderer rndr = (FieldRenderer) mapId2FieldRenderer.get(strId);

        if (rndr instanceof CharacterBasedFieldRenderer) {
            ((CharacterBasedFieldRenderer) rndr).setColNums(size);
        }
    }

    public void setRowNums(String strId, int size) {
        FieldRenderer rndr = (FieldRenderer) mapId2FieldRenderer.get(strId);

        if (rndr instanceof CharacterBasedFieldRenderer) {
            ((CharacterBasedFieldRenderer) rndr).setRowNums(size);
        }
    }

    public String getFieldLabel(String strId) {
        return (String) mapId2Label.get(strId);
    }

    public FieldRenderer getFieldRenderer(String strId) {
        return (FieldRenderer) mapId2FieldRenderer.get(strId);
    }

    /**
     * Never returns null: a field without a comment yields an empty string.
     */
    public String getFieldComment(String strId) {
        String strComment = (String) mapId2CommentLabel.get(strId);

        if (strComment == null) {
            return "";
        }

        return strComment;
    }

    public void setFieldComment(String strId, String strComment) {
        mapId2CommentLabel.put(strId, strComment);
    }

    /**
     * Null before initModel has run.
     */
    public Action getUpdateAction() {
        return actUpdate;
    }

    public void addUpdateListener(ChangeListener chngList) {
        listenerUpdateList.add(ChangeListener.class, chngList);
    }

    public void removeUpdateListener(ChangeListener chngList) {
        listenerUpdateList.remove(ChangeListener.class, chngList);
    }

    public void addUpdateListener(ActionListener actList) {
        listenerUpdateList.add(ActionListener.class, actList);
    }

    public void removeUpdateListener(ActionListener actList) {
        listenerUpdateList.remove(ActionListener.class, actList);
    }

    public boolean isUpdatableEnabled() {
        return bUpdatable;
    }

    public void setUpdatableEnabled(boolean bTrue) {
        bUpdatable = bTrue;
    }

    /**
     * Lets a button click and a list selection change run the same update path.
     */
    static class UpdateAction extends AbstractAction
        implements ListSelectionListener {
        private final SimpleEditComponentModel owner;
        private ActionEvent actEvt = null;
        private ChangeEvent chng = null;

        /**
         * Both events are built once with the current renderer as source and reused for every
         * firing, so the renderer must be set before initModel creates this action.
         */
        public UpdateAction(SimpleEditComponentModel owner) {
            this.owner = owner;
            actEvt = new ActionEvent(owner.getRenderer(), -1, "ok");
            chng = new ChangeEvent(owner.getRenderer());
        }

        public void actionPerformed(ActionEvent evt) {
            doProcess();
        }

        public void valueChanged(ListSelectionEvent evt) {
            doProcess();
        }

        /**
         * The renderer is refreshed whether or not validation passed and listeners were notified.
         */
        private void doProcess() {
            owner.fireUpdateActionPerformed(chng, actEvt);
            owner.getRenderer().refresh();
        }
    }

    /**
     * One validator Field is built per listed id that has validators, with its depends set to the
     * joined names. The form is stored under getName(), which convertValues later uses to find it,
     * so the name must not change in between. Calling this again replaces the action and re-adds
     * the form.
     */
    public void initModel() {
        actUpdate = new UpdateAction(this);
        valForm = new Form();
        valForm.setName(getName());

        Iterator itIds = listId.iterator();

        while (itIds.hasNext()) {
            String strId = (String) itIds.next();
            List listValidators = (List) mapId2ListValidator.get(strId);

            if (listValidators != null) {
                Field frmFld = new Field();
                frmFld.setProperty(strId);
                frmFld.setDepends(validators2string(listValidators));
                valForm.addField(frmFld);
            }
        }

        Configurator.getInstance();
        PropertiesHolder props = Configurator.getPropsHolder();
        DynamicValidatorResources resources = (DynamicValidatorResources) props
                .getProperty(ValidatorPropertyHandler.VALIDATOR_PROPS);
        resources.addForm(getName(), valForm);
    }

    /**
     * Joins names with commas and no trailing comma, using the id of ValidatorInfo entries; for
     * example a list of "required" followed by a ValidatorInfo with id "mask" gives
     * "required,mask". Any element that is not a String is cast to ValidatorInfo.
     */
    private String validators2string(List listValidators) {
        String strRetVal = "";
        Iterator itValInfos = listValidators.iterator();

        while (itValInfos.hasNext()) {
            Object oVal = (Object) itValInfos.next();

            if (oVal instanceof String) {
                String valInfo = (String) oVal;
                strRetVal = strRetVal + valInfo;

                if (itValInfos.hasNext()) {
                    strRetVal = strRetVal + ",";
                }
            } else {
                ValidatorInfo valInfo = (ValidatorInfo) oVal;
                strRetVal = strRetVal + valInfo.getId();

                if (itValInfos.hasNext()) {
                    strRetVal = strRetVal + ",";
                }
            }
        }

        return strRetVal;
    }

    /**
     * Returns true when any problem was found. First every field is converted in listId order; a
     * success stores the value and clears the field's error message, a ConversionException stores
     * null and shows the converted message. Validation runs only if every conversion succeeded, so
     * a field typed "abc" for an integer skips all validators and returns true at once.
     */
    private boolean convertValues() {
        boolean bThereIsAProblem = false;
        Iterator itListIds = listId.iterator();

        while (itListIds.hasNext()) {
            String strId = (String) itListIds.next();
            // An id in listId without a stored renderer would make rndr null here.
            FieldRenderer rndr = (FieldRenderer) mapId2FieldRenderer.get(strId);

            try {
                mapId2Value.put(strId, rndr.getValue());

                //clear previous error message
                editRenderer.setErrorMessage(strId, "");
            } catch (ConversionException e) {
                log.debug("convertValues:invalid conversion", e);
                bThereIsAProblem = true;
                editRenderer.setErrorMessage(strId,
                    MessageManager.getInstance().getMessage(e));
                mapId2Value.put(strId, null);
            }
        }

        if (!bThereIsAProblem) {
            Configurator.getInstance();
            PropertiesHolder props = Configurator.getPropsHolder();
            DynamicValidatorResources resources = (DynamicValidatorResources) props
                    .getProperty(ValidatorPropertyHandler.VALIDATOR_PROPS);
            // The validator looks up the form registered by initModel under the same name, and the
            // value map is wrapped as a bean under the java.lang.Object resource key that
            // commons-validator uses for the validated bean.
            Validator validator = new Validator(resources, getName());
            validator.addResource("java.lang.Object",
                new MapBasedDynaBean(mapId2Value));
            log.debug("convertValues:mapId2Value = " + mapId2Value);

            try {
                ValidatorResults validatorResults = validator.validate();

                if (!validatorResults.empty()) {
                    Iterator itIds = validatorResults.get();

                    while (itIds.hasNext()) {
                        String strId = (String) itIds.next();
                        ValidatorResult result = validatorResults.getValidatorResult(strId);
                        Field fldTmp = result.getField();

                        // Validators are checked in depends order; the break shows only the
                        // message of the first failing one per field, and fields that pass keep
                        // the empty message set during conversion.
                        Iterator itValidatorNames = fldTmp.getDependencyList()
                                                          .iterator();

                        while (itValidatorNames.hasNext()) {
                            String strValidatorName = (String) itValidatorNames
                                .next();

                            if (!result.isValid(strValidatorName)) {
                                log.debug(
                                    "convertValues:invalid:strValidatorName = " +
                                    strValidatorName);

                                bThereIsAProblem = true;
                                editRenderer.setErrorMessage(strId,
                                    MessageManager.getInstance()
                                                  .getMessage("validator",
                                        strValidatorName));

                                break;
                            }
                        }
                    }
                }
            } catch (ValidatorException e) {
                log.error("convertValues:error", e);
                bThereIsAProblem = true;
            }
        }

        return bThereIsAProblem;
    }

    /**
     * Inverts convertValues, so true means all fields converted and validated; it also refreshes
     * mapId2Value and the error messages.
     */
    public boolean validate() {
        return !convertValues();
    }

    /**
     * Listeners are notified only if convertValues finds no problem. The listener array alternates
     * class key and listener; with a ChangeListener A added before an ActionListener B it is
     * [ChangeListener.class, A, ActionListener.class, B], so i starts at 2 and notifies B, then i
     * = 0 notifies A.
     */
    protected void fireUpdateActionPerformed(ChangeEvent chngEvt,
        ActionEvent actEvt) {
        boolean bThereIsAProblem = convertValues();

        if (!bThereIsAProblem) {
            // Guaranteed to return a non-null array
            Object[] listeners = listenerUpdateList.getListenerList();

            // Process the listeners last to first, notifying
            // those that are interested in this event
            for (int i = listeners.length - 2; i >= 0; i -= 2) {
                if (listeners[i] == ChangeListener.class) {
                    ((ChangeListener) listeners[i + 1]).stateChanged(chngEvt);
                } else if (listeners[i] == ActionListener.class) {
                    ((ActionListener) listeners[i + 1]).actionPerformed(actEvt);
                }
            }
        }
    }

    /**
     * Applies the same conversion and validation gate before the inherited OK handling runs.
     */
    protected void fireOKActionPerformed(ActionEvent chngEvt) {
        boolean bThereIsAProblem = convertValues();

        if (!bThereIsAProblem) {
            super.fireOKActionPerformed(chngEvt);
        }
    }
}
