/*
 * Maps dotted style class names to font, colour and border sets built once in the constructor, and
 * applies them to Swing components. Each method resolves its class through getStyle, which falls
 * back along dotted parents and then to "regular", so any string yields a style. The apply helper
 * always sets font and foreground, and sets the background only when the caller allows it and the
 * style has one. Frames and dialogs take only the font and a content-pane background.
 */
package br.com.r4j.gui;

import java.awt.Color;
import java.awt.Font;
import java.util.HashMap;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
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
import javax.swing.border.TitledBorder;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Style manager with a fixed table of style classes, each giving a font, a foreground, a
 * background and a border.
 * <p>
 * As in CSS, a dotted class falls back to its parent: "table.cell.selected" is looked up, then
 * "table.cell", then "table"; a class that is still unknown gets "regular". A null background
 * leaves the component's own background (so "regular" keeps the look-and-feel colours).
 * Backgrounds are not set on text fields, lists and buttons.
 */
public class CSSLikeGUIStyleManager implements GUIStyleManager {

	private static Log log = LogFactory.getLog(CSSLikeGUIStyleManager.class.getName());

	/**
	 * Created lazily, under the class lock, by getDefaultInstance; other instances can still be
	 * constructed, each with its own table.
	 */
	private static CSSLikeGUIStyleManager defaultInstance = null;

	/**
	 * Style class name to Style; filled only in the constructor and only read afterwards.
	 */
	private HashMap mapClass2Style = new HashMap();

	public static synchronized CSSLikeGUIStyleManager getDefaultInstance() {
		if (defaultInstance == null) defaultInstance = new CSSLikeGUIStyleManager();
		return defaultInstance;
	}

	/**
	 * Fonts and borders are shared between styles: table and list cell styles use the 1-4 pixel
	 * empty border, while panels and top-level styles use the etched one.
	 */
	public CSSLikeGUIStyleManager() {
		Font fntPlain = new Font("Dialog", Font.PLAIN, 12);
		Font fntBold = new Font("Dialog", Font.BOLD, 12);
		Font fntItalic = new Font("Dialog", Font.ITALIC, 12);
		Border brdEtched = BorderFactory.createEtchedBorder();
		Border brdCell = BorderFactory.createEmptyBorder(1, 4, 1, 4);

		Color colHeader = new Color(70, 100, 150);
		Color colCell = Color.WHITE;

		// "regular" must exist, because getStyle returns it for unknown classes; its null
		// background leaves the look-and-feel colour in place.
		addStyle("regular", fntPlain, Color.BLACK, null, brdEtched);
		addStyle("title", new Font("Dialog", Font.BOLD, 16), new Color(30, 50, 110), null, brdEtched);
		addStyle("error", fntPlain, new Color(200, 0, 0), null, brdEtched);
		addStyle("message", fntItalic, new Color(60, 60, 60), null, brdEtched);

		// The header variants share the bold font: ordered and mouse_over change only the
		// background, selected changes only the foreground, and descendent also switches to bold
		// italic.
		addStyle("table.header", fntBold, Color.WHITE, colHeader, brdCell);
		addStyle("table.header.ordered", fntBold, Color.WHITE, new Color(40, 70, 120), brdCell);
		addStyle("table.header.ordered.descendent", fntItalic.deriveFont(Font.BOLD | Font.ITALIC), Color.WHITE, new Color(40, 70, 120), brdCell);
		addStyle("table.header.selected", fntBold, Color.YELLOW, colHeader, brdCell);
		addStyle("table.header.mouse_over", fntBold, Color.WHITE, new Color(100, 135, 190), brdCell);
		addStyle("table.cell", fntPlain, Color.BLACK, colCell, brdCell);
		addStyle("table.cell.mouse_over", fntPlain, Color.BLACK, new Color(255, 250, 200), brdCell);
		addStyle("table.cell.selected", fntPlain, Color.BLACK, new Color(190, 210, 240), brdCell);
		addStyle("table.backpanel", fntPlain, Color.BLACK, new Color(160, 160, 160), brdEtched);

		addStyle("list.backpanel", fntPlain, Color.BLACK, colCell, brdEtched);
		addStyle("list.top", fntBold, Color.BLACK, colCell, brdCell);
		addStyle("list.bottom", fntItalic, Color.DARK_GRAY, colCell, brdCell);
		addStyle("list.header", fntBold, colHeader, colCell, brdCell);
		addStyle("list.value", fntPlain, Color.BLACK, colCell, brdCell);
	}

	private void addStyle(String strClass, Font font, Color colFg, Color colBg, Border border) {
		mapClass2Style.put(strClass, new Style(font, colFg, colBg, border));
	}

	/**
	 * The style of the class, else of its nearest dotted parent, else "regular".
	 */
	private Style getStyle(String strClass) {
		// Example: "table.cell.selected.x" misses and is trimmed to "table.cell.selected", which
		// hits; "popup.item" tries "popup.item", then "popup", then falls back to "regular".
		String strName = strClass;
		while (strName != null) {
			Style style = (Style) mapClass2Style.get(strName);
			if (style != null) return style;
			int idx = strName.lastIndexOf('.');
			// Requiring idx > 0 ends the search at a leading dot: ".x" has idx 0, so no empty name
			// is looked up.
			strName = idx > 0 ? strName.substring(0, idx) : null;
		}
		if (log.isDebugEnabled()) log.debug("getStyle:unknown style class: " + strClass);
		return (Style) mapClass2Style.get("regular");
	}

	/**
	 * Passing false keeps the component's own background; text fields, lists, buttons and menus
	 * are called this way.
	 */
	private void apply(JComponent comp, String strClass, boolean bBackground) {
		Style style = getStyle(strClass);
		comp.setFont(style.font);
		comp.setForeground(style.colFg);
		if (bBackground && style.colBg != null) comp.setBackground(style.colBg);
	}

	public void prepareRootFrame(JFrame frame) {
		// Frames always use "regular"; with its null background only the font changes.
		Style style = getStyle("regular");
		frame.setFont(style.font);
		if (style.colBg != null) frame.getContentPane().setBackground(style.colBg);
	}

	public void prepareComponent(JComponent comp, String strClass) {
		apply(comp, strClass, true);
	}

	public void prepareMenu(JMenuItem menu, String strClass) {
		apply(menu, strClass, false);
	}

	public void prepareDialog(JDialog diag, String strClass) {
		Style style = getStyle(strClass);
		diag.setFont(style.font);
		if (style.colBg != null) diag.getContentPane().setBackground(style.colBg);
	}

	public void prepareTextField(JTextField txtFld, String strClass) {
		apply(txtFld, strClass, false);
	}

	public void prepareButton(AbstractButton btn, String strClass) {
		apply(btn, strClass, false);
	}

	public void prepareList(JList lst, String strClass) {
		apply(lst, strClass, false);
	}

	public void prepareLabel(JLabel lbl, String strClass) {
		apply(lbl, strClass, true);
	}

	public void prepareCheckBox(JCheckBox chk, String strClass) {
		apply(chk, strClass, true);
	}

	public void prepareRadioButton(JRadioButton rdb, String strClass) {
		apply(rdb, strClass, true);
	}

	public Border getBorder(String strClass) {
		return getStyle(strClass).border;
	}

	/**
	 * The title is drawn in the style's font and foreground, on top of the style's border.
	 */
	public Border getTitledBorder(String strTitle, String strClass) {
		Style style = getStyle(strClass);
		return BorderFactory.createTitledBorder(style.border, strTitle, TitledBorder.LEADING,
				TitledBorder.DEFAULT_POSITION, style.font, style.colFg);
	}

	/**
	 * Its fields are never changed after construction and are read directly by the outer class.
	 */
	static class Style {
		private Font font;
		private Color colFg;
		private Color colBg;
		private Border border;

		Style(Font font, Color colFg, Color colBg, Border border) {
			this.font = font;
			this.colFg = colFg;
			this.colBg = colBg;
			this.border = border;
		}
	}
}
