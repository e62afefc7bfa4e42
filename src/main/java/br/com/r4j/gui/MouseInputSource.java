/*
 * Anything that accepts a MouseInputListener for its mouse events.
 */
package br.com.r4j.gui;

import javax.swing.event.MouseInputListener;

public interface MouseInputSource {
    public void addMouseInputListener(MouseInputListener mouseListen);
}
