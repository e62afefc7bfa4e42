/*
 * Contract for the renderer side of the view: it reports the selected row ids and the clicked row
 * and label, and it takes a header, a footer and style names for rows.
 */
package br.com.r4j.gui.view;

import br.com.r4j.gui.ComponentRenderer;

import java.util.List;

import javax.swing.JComponent;

public interface ViewComponentRenderer extends ComponentRenderer {

    /**
     *
     * @return List of Strings
     */
    public List getSelectedRowIds();

    public String getClickedRowId();

    public String getClickedLabelGroupId();
    public String getClickedLabelFieldId();

    public void setHeaderComponent(JComponent header);
    public void setFooterComponent(JComponent footer);

    public void setRowStyle(String strRowId, String strStyle);
    public void setRowsStyle(String strStyle);
}
