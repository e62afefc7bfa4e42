/*
 * Contract for a view model of ordered row groups, each defining field ids, labels and types, with
 * rows of field renderers, comments, choosable flags, actions and click listeners.
 */
package br.com.r4j.gui.view;

import br.com.r4j.gui.ComponentModel;
import br.com.r4j.gui.renderer.FieldRenderer;

import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.Action;

public interface ViewComponentModel extends ComponentModel {

    public void setMultiChooseRowMethod(boolean b);
    public boolean getMultiChooseRowMethod();

    /**
     * The three lists are parallel: entry i of labels and of types describes field id i.
     */
    public void addRowGroup(String strGroupId, List listFieldIds, List listFieldLabels, List listFieldTypes);
    public void removeRowGroup(String strGroupId);
    public void removeAllRowGroups();
    public String getFieldLabel(String strGroupId, String strFieldId);
    public List getRowGroupIds();
    public List getRowIds(String strGroupId);
    public List getFieldIds(String strGroupId);

    /**
     * A row joins an existing group; its fields take their types from that group.
     */
    public void addRow(String strGroupId, String strRowId);
    public void removeRow(String strRowId);

    public String getRowComment(String strRowId);
    public void setRowComment(String strRowId, String strComment);

    public boolean isRowChoosable(String strRowId);
    public void setRowChoosable(String strRowId, boolean bChoosable);

    /**
     * Creates the field's renderer from the value; setField then changes the value of that
     * existing renderer.
     */
    public void addField(String strRowId, String strFieldId, Object oValue);
    public void setField(String strRowId, String strFieldId, Object oValue);

    public String getFieldComment(String strRowId, String strFieldId);
    public void setFieldComment(String strRowId, String strFieldId, String strComment);

    public FieldRenderer getFieldRenderer(String strRowId, String strFieldid);

    public void addChooseRowsAction(Action act);
    public void removeChooseRowsAction(Action act);
    public List getChooseRowsActions();

    public void addGlobalAction(Action act);
    public void removeGlobalAction(Action act);
    public List getGlobalActions();

    public void setRowActionListener(ActionListener act, String strRowId, String strFieldId);
    public ActionListener getRowActionListener(String strRowId, String strFieldId);

    public void setFieldLabelActionListener(ActionListener act, String strGroupId, String strFieldId);
    public ActionListener getFieldLabelActionListener(String strGroupId, String strFieldId);
}
