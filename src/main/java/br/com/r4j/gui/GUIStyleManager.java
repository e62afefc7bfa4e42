/*
 * Contract for styling Swing parts by style class name. Each prepare method takes a component and
 * a class and sets its look, while the two border methods build a border from a class and return
 * it for the caller to install. What an unknown class gives is left to the implementation.
 */
package br.com.r4j.gui;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.Border;

/**
 * Gives Swing components the font, colours and borders of a style class, such as "regular",
 * "title", "error", "table.header" or "table.cell.mouse_over".
 */
public interface GUIStyleManager {

	/**
	 * Takes no class, so the implementation chooses the frame's style.
	 */
	public void prepareRootFrame(JFrame frame);

	public void prepareComponent(JComponent comp, String strClass);

	public void prepareMenu(JMenuItem menu, String strClass);

	public void prepareDialog(JDialog diag, String strClass);

	public void prepareTextField(JTextField txtFld, String strClass);

	public void prepareButton(AbstractButton btn, String strClass);

	public void prepareList(JList lst, String strClass);

	public void prepareLabel(JLabel lbl, String strClass);

	public void prepareCheckBox(JCheckBox chk, String strClass);

	public void prepareRadioButton(JRadioButton rdb, String strClass);

	public Border getBorder(String strClass);

	public Border getTitledBorder(String strTitle, String strClass);
}
