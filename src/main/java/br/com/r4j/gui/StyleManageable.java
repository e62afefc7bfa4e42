package br.com.r4j.gui;

/**
 * Something whose look is set by a {@link GUIStyleManager} and a style class.
 */
public interface StyleManageable {

	/**
	 * Keeps the style manager and the style class, and applies them to the components already
	 * built.
	 */
	public void setStyle(GUIStyleManager styleMan, String strClass);
}
