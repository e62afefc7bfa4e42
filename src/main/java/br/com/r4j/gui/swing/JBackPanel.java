package br.com.r4j.gui.swing;

import javax.swing.JPanel;

/**
 * Back panel of a site: the panel that holds the renderers' content panes.
 */
public class JBackPanel extends JPanel {

	/**
	 * Starts empty, with JPanel's default FlowLayout and double buffering.
	 */
	public JBackPanel() {
		super();
	}
}
