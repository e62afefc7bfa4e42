/*
 * Holds the data behind a grouped view. It keeps an ordered list of row groups, each with field
 * ids, labels and types. Rows belong to groups, and each row has its own field renderers,
 * comments, choosable flag and click listeners; there are also lists of choose and global actions.
 * Group state is kept in maps keyed by group id and row state in maps keyed by row id, and
 * mapRowId2GroupId links a row back to its group's field types. Calls must follow the order
 * addRowGroup, addRow, addField, since each step reads maps the one before it created.
 */
package br.com.r4j.gui.view;

import br.com.r4j.configurator.Configurator;
import br.com.r4j.gui.AbstractComponentModel;
import br.com.r4j.gui.ComponentRenderer;
import br.com.r4j.gui.renderer.CharacterBasedFieldRenderer;
import br.com.r4j.gui.renderer.FieldRenderer;
import br.com.r4j.gui.renderer.FieldRendererManager;
import br.com.r4j.m2v.MVException;
import br.com.r4j.m2v.configurator.ConverterInfo;
import br.com.r4j.m2v.view.converter.Converter;
import br.com.r4j.m2v.view.tostringconverter.ConverterUtil;

import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.swing.Action;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SimpleViewComponentModel extends AbstractComponentModel implements ViewComponentModel {

    private static Log log = LogFactory.getLog(SimpleViewComponentModel.class.getName());

    /**
     * Typed copy of the renderer, set through setRenderer or directly by setViewRenderer.
     */
    private ViewComponentRenderer viewRenderer = null;

    private List listGroupIds = new ArrayList();
    private HashMap mapGroupId2ListFieldIds = new HashMap();
    private HashMap mapGroupId2FieldId2FieldLabel = new HashMap();
    /**
     * For each group, field id to field type; a type is either a String name or a ConverterInfo,
     * and addField branches on which.
     */
    private HashMap mapGroupId2FieldId2FieldType = new HashMap();
    private HashMap mapGroupId2ListRowIds = new HashMap();
    /**
     * Links a row to its group; addField uses it to find the field types.
     */
    private HashMap mapRowId2GroupId = new HashMap();
    /**
     * For each row, field id to the FieldRenderer that addField created.
     */
    private HashMap mapRowId2FieldId2FieldRenderer = new HashMap();
    private HashMap mapRowId2FieldId2FieldComment = new HashMap();

    private HashMap mapRowId2RowComment = new HashMap();
    private HashMap mapRowId2IsChoosable = new HashMap();

    private HashMap mapRowId2Field2ClickAction = new HashMap();
    private HashMap mapGroupId2Field2LabelAction = new HashMap();

    /**
     * Starts true, so more than one row may be chosen unless it is turned off.
     */
    private boolean bMultiChoose = true;

    private ArrayList listChooseRowsActions = new ArrayList();
    private ArrayList listGlobalActions = new ArrayList();

    public SimpleViewComponentModel() {
        setChanged();
    }

    public void setRenderer(ComponentRenderer rndr) {
        super.setRenderer(rndr);
        // Throws ClassCastException if the renderer is not a ViewComponentRenderer.
        viewRenderer = (ViewComponentRenderer) rndr;
    }

    public void initModel() {

    }

    public void setMultiChooseRowMethod(boolean b) {
        bMultiChoose = b;
    }

    public boolean getMultiChooseRowMethod() {
        return bMultiChoose;
    }

    /**
     * The three lists are walked in step by the id iterator, so labels and types need at least as
     * many entries as ids or next() throws NoSuchElementException; extra entries are ignored.
     * Adding an existing group id again appends a second entry to the group list and replaces its
     * maps, including its row list, with new empty ones.
     */
    public void addRowGroup(String strGroupId, List listFieldIds, List
                            listFieldLabels, List listFieldTypes) {
        setChanged();

        listGroupIds.add(strGroupId);

        mapGroupId2ListFieldIds.put(strGroupId, listFieldIds);

        HashMap mapFieldId2FieldLabel = new HashMap();
        HashMap mapFieldId2FieldType = new HashMap();
        mapGroupId2FieldId2FieldLabel.put(strGroupId, mapFieldId2FieldLabel);
        mapGroupId2FieldId2FieldType.put(strGroupId, mapFieldId2FieldType);

        Iterator itFieldIds = listFieldIds.iterator();
        Iterator itFieldLabels = listFieldLabels.iterator();
        Iterator itFieldTypes = listFieldTypes.iterator();
        while ( itFieldIds.hasNext() ) {
            String strFieldId = (String) itFieldIds.next();
            String strFieldLabel = (String) itFieldLabels.next();
            Object oFieldType = itFieldTypes.next();
            mapFieldId2FieldLabel.put(strFieldId, strFieldLabel);
            mapFieldId2FieldType.put(strFieldId, oFieldType);
        }

        mapGroupId2ListRowIds.put(strGroupId, new ArrayList());

        mapGroupId2Field2LabelAction.put(strGroupId, new HashMap());
    }

    public void removeRowGroup(String strGroupId) {
        setChanged();

        // Rows are removed while the group's row list can still be read; an unknown group id
        // causes a NullPointerException here.
        Iterator itRowIds = ((List)mapGroupId2ListRowIds.get(strGroupId)).iterator();
        while ( itRowIds.hasNext() ) {
            String strRowId = (String) itRowIds.next();
            this.removeRow(strRowId);
        }

        listGroupIds.remove(strGroupId);

        mapGroupId2ListFieldIds.remove(strGroupId);

        mapGroupId2FieldId2FieldLabel.remove(strGroupId);
        mapGroupId2FieldId2FieldType.remove(strGroupId);

        mapGroupId2ListRowIds.remove(strGroupId);

        mapGroupId2Field2LabelAction.remove(strGroupId);
    }

    public void removeAllRowGroups() {
        setChanged();

        listGroupIds.clear();

        mapGroupId2ListFieldIds.clear();

        mapGroupId2FieldId2FieldLabel.clear();
        mapGroupId2FieldId2FieldType.clear();
        mapGroupId2ListRowIds.clear();

        mapGroupId2Field2LabelAction.clear();

        mapRowId2FieldId2FieldRenderer.clear();
        mapRowId2FieldId2FieldComment.clear();
        mapRowId2IsChoosable.clear();
        mapRowId2GroupId.clear();
        mapRowId2Field2ClickAction.clear();
    }

    public List getFieldIds(String strGroupId) {
        return (List)mapGroupId2ListFieldIds.get(strGroupId);
    }

    public String getFieldLabel(String strGroupId, String strFieldId) {
        return (String) ((HashMap)mapGroupId2FieldId2FieldLabel.
                         get(strGroupId)).get(strFieldId);
    }

    public List getRowGroupIds() {
        return listGroupIds;
    }

    /**
     * The group must be registered first, or listTmp is null and add throws. A new row starts not
     * choosable and gets empty renderer, comment and click maps.
     */
    public void addRow(String strGroupId, String strRowId) {
        setChanged();

        ArrayList listTmp = (ArrayList) mapGroupId2ListRowIds.get(strGroupId);
        listTmp.add(strRowId);
        mapRowId2FieldId2FieldRenderer.put(strRowId, new HashMap());
        mapRowId2FieldId2FieldComment.put(strRowId, new HashMap());
        mapRowId2IsChoosable.put(strRowId, Boolean.FALSE);
        mapRowId2GroupId.put(strRowId, strGroupId);
        mapRowId2Field2ClickAction.put(strRowId, new HashMap());
    }

    public void removeRow(String strRowId) {
        setChanged();

        mapRowId2FieldId2FieldRenderer.remove(strRowId);
        mapRowId2FieldId2FieldComment.remove(strRowId);
        mapRowId2IsChoosable.remove(strRowId);
        mapRowId2GroupId.remove(strRowId);
        mapRowId2Field2ClickAction.remove(strRowId);
    }

    public List getRowIds(String strGroupId) {
        return (List)mapGroupId2ListRowIds.get(strGroupId);
    }

    public void setRowComment(String strRowId, String strComment) {
        mapRowId2RowComment.put(strRowId, strComment);
    }

    public String getRowComment(String strRowId) {
        return (String) mapRowId2RowComment.get(strRowId);
    }

    public boolean isRowChoosable(String strRowId) {
        // Unboxing fails with a NullPointerException for a row that was never added.
        return ( (Boolean) mapRowId2IsChoosable.get(strRowId) ).booleanValue();
    }

    public void setRowChoosable(String strRowId, boolean bChoosable) {
        mapRowId2IsChoosable.put(strRowId, bChoosable);
    }

    /**
     * Finds the field type by going from row to group to field; a String type builds a renderer by
     * name, and any other type is cast to ConverterInfo. A field id the group doesn't list gives a
     * null type, which takes the ConverterInfo branch and fails at getId.
     */
    public void addField(String strRowId, String strFieldId, Object oValue) {
        Object oType = ((HashMap) mapGroupId2FieldId2FieldType.
                                get(mapRowId2GroupId.get(strRowId))).get(strFieldId);
        FieldRenderer rndr = null;
        if ( oType instanceof String ) {
            rndr = createFieldRenderer(oValue,(String)oType);
        } else {
            rndr = createFieldRenderer(oValue, (ConverterInfo) oType);
        }
        ((HashMap)  mapRowId2FieldId2FieldRenderer.get(strRowId)).put(strFieldId,
                rndr);
    }

    /**
     * The given converter is used only for String-typed fields; ConverterInfo fields get their
     * converter from the info as usual.
     */
    public void addField(String strRowId, String strFieldId, Object oValue, Converter conv) {
        Object oType = ((HashMap) mapGroupId2FieldId2FieldType.
                                get(mapRowId2GroupId.get(strRowId))).get(strFieldId);
        FieldRenderer rndr = null;
        if ( oType instanceof String ) {
            rndr = createFieldRenderer(oValue,(String)oType, conv);
        } else {
            rndr = createFieldRenderer(oValue, (ConverterInfo) oType);
        }

        ((HashMap) mapRowId2FieldId2FieldRenderer.get(strRowId)).put(strFieldId,
                rndr);
    }

    public void setField(String strRowId, String strFieldId, Object oValue) {
        // Changes only the value of an existing renderer, so addField must have run for this row
        // and field.
        getFieldRenderer(strRowId, strFieldId).setDefaultValue(oValue);
    }

    public String getFieldComment(String strRowId, String strFieldId) {
        return (String) ((HashMap)mapRowId2FieldId2FieldComment.get(strRowId)).
                get(strFieldId);
    }

    public void setFieldComment(String strRowId, String strFieldId, String
                                strComment) {
        ((HashMap)mapRowId2FieldId2FieldComment.get(strRowId)).put(strFieldId,
                strComment);
    }

    public FieldRenderer getFieldRenderer(String strRowId, String strFieldId) {
        return (FieldRenderer) ((HashMap)mapRowId2FieldId2FieldRenderer.get(strRowId)).get(strFieldId);
    }

    public void setViewRenderer(ViewComponentRenderer rndr) {
        viewRenderer = rndr;
    }

    /**
     * The renderer is picked by type name, and a converter is attached only if one can be found
     * for that name, with no converter info.
     */
    protected FieldRenderer createFieldRenderer(Object oValue, String type) {
        setChanged();

        FieldRenderer rndr = createOnlyFieldRenderer(type);
        rndr.setDefaultValue(oValue);

        // This lookup uses the JVM default locale, while the ConverterInfo version uses the
        // configured "locale" property.
        Converter conv = getConverter(type);
        if (  conv != null ) {
            rndr.setConverter(conv, null);
        }

        return rndr;
    }

    protected FieldRenderer createFieldRenderer(Object oValue, ConverterInfo convInfo) {
        setChanged();

        FieldRenderer rndr = createOnlyFieldRenderer(convInfo.getId());
        rndr.setDefaultValue(oValue);

        Converter conv = getConverter(convInfo);
        if ( conv != null ) {
            rndr.setConverter(conv, convInfo);
        }

        return rndr;
    }

    protected FieldRenderer createFieldRenderer(Object oValue, String type, Converter conv) {
        setChanged();

        FieldRenderer rndr = createOnlyFieldRenderer(type);
        rndr.setDefaultValue(oValue);
        rndr.setConverter(conv,null);

        return rndr;
    }

    protected FieldRenderer createOnlyFieldRenderer(String type) {
        return FieldRendererManager.getInstance().getViewFieldRenderer(type);
    }

    /**
     * Lookup errors are logged at debug level and become null, so the caller leaves the renderer
     * without a converter.
     */
    protected Converter getConverter(String type) {
        try {
            return ConverterUtil.getInstance().getConverter(
                    new ConverterInfo(type), Locale.getDefault());
        } catch (MVException e) {
            log.debug("getConverter:error:" + e);
            return null;
        }
    }

    protected Converter getConverter(ConverterInfo convInfo) {
        try {
            return ConverterUtil.getInstance().getConverter(convInfo,
                    (java.util.Locale) Configurator.getPropsHolder().getProperty("locale"));
        } catch (MVException e) {
            log.debug("getConverter:error:" + e);
            return null;
        }
    }

    public void setColNums(String strRowId, String strFieldId, int size) {
        FieldRenderer rndr = (FieldRenderer) ((HashMap)mapRowId2FieldId2FieldRenderer.get(strRowId)).get(strFieldId);

        // Only character-based renderers take a column count; for other renderers the call does
        // nothing.
        if ( rndr instanceof CharacterBasedFieldRenderer ) {
            ((CharacterBasedFieldRenderer)rndr).
                    setColNums(size);
        }
    }

    public void setRowNums(String strRowId, String strFieldId, int size) {
        FieldRenderer rndr = (FieldRenderer) ((HashMap)mapRowId2FieldId2FieldRenderer.get(strRowId)).get(strFieldId);

        if ( rndr instanceof CharacterBasedFieldRenderer ) {
            ((CharacterBasedFieldRenderer)rndr).
                      setRowNums(size);
        }
    }

    public void addChooseRowsAction(Action  act) {
        // Duplicates are allowed; remove drops the first equal entry, and the getter returns the
        // live list rather than a copy.
        listChooseRowsActions.add(act);
    }

    public void removeChooseRowsAction(Action act) {
        listChooseRowsActions.remove(act);
    }

    public List getChooseRowsActions() {
        return listChooseRowsActions;
    }

    public void addGlobalAction(Action act) {
        listGlobalActions.add(act);
    }

    public void removeGlobalAction(Action act) {
        listGlobalActions.remove(act);
    }

    public List getGlobalActions() {
        return listGlobalActions;
    }

    /**
     * The row must have been added, because its click map is created in addRow.
     */
    public void setRowActionListener(ActionListener act, String strRowId, String strFieldId) {
        ((HashMap)mapRowId2Field2ClickAction.get(strRowId)).put(strFieldId,act);
    }

    public ActionListener getRowActionListener(String strRowId, String strFieldId) {
        return (ActionListener) ((HashMap)mapRowId2Field2ClickAction.get(strRowId)).get(strFieldId);
    }

    /**
     * Keyed by group, so one listener serves the label of this field for all rows in the group.
     */
    public void setFieldLabelActionListener(ActionListener act, String strGroupId, String strFieldId) {
        ((HashMap) mapGroupId2Field2LabelAction.get(strGroupId)).put(strFieldId,act);
    }

    public ActionListener getFieldLabelActionListener(String strGroupId, String strFieldId) {
        return (ActionListener) ((HashMap) mapGroupId2Field2LabelAction.get(strGroupId)).get(strFieldId);
    }
}
