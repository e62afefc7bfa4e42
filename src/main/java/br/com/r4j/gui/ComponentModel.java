/*
 * Contract for a form model, as used by renderers and DialogRendererHelper: change tracking, OK
 * and cancel listeners with enable flags, close listeners, and the Actions that start OK and
 * cancel.
 */
package br.com.r4j.gui;

import java.awt.event.ActionListener;

import javax.swing.Action;

public interface ComponentModel {
    public void setRenderer(ComponentRenderer rndr);

    /**
     * In AbstractComponentModel, reading the flag also clears it.
     */
    public boolean hasChanged();

    public void setChanged();

    public void reset();

    public void initModel();

    /**
     * Called by an OK listener to stop the remaining OK listeners and keep the form open.
     */
    public void cancelOkProcess();

    public boolean okProcessConcluded();

    public void addOkActionListener(ActionListener actList);

    public void removeOkActionListener(ActionListener actList);

    public boolean isOkEnabled();

    public void setOkEnabled(boolean bTrue);

    public void addCancelActionListener(ActionListener actList);

    public void removeCancelActionListener(ActionListener actList);

    public boolean isCancelEnabled();

    public void setCancelEnabled(boolean bTrue);
    
    public void addOnCloseActionListener(ActionListener actList);

    public void removeOnCloseActionListener(ActionListener actList);

    public Action getCancelAction();

    public Action getOKAction();
}
