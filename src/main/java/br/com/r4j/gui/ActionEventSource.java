/*
 * Anything that accepts ActionListeners for its own actions.
 */
package br.com.r4j.gui;

import java.awt.event.ActionListener;

public interface ActionEventSource {
    public void addActionListener(ActionListener actListen);
}
