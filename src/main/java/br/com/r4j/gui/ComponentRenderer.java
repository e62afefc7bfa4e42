/*
 * A renderer bound to a model, with a title and button labels, that can style its dialog.
 */
package br.com.r4j.gui;

import javax.swing.JDialog;

public interface ComponentRenderer extends Renderer {
    public ComponentModel getComponentModel();
    public void setTitle(String strTitle);
    public void setOkLabel(String strlabel);
    public void setCancelLabel(String strlabel);
    public void applyStyle(JDialog diag);
}
