package br.com.r4j.gui.renderer;

import java.util.Locale;

/**
 * This interface is implemented by renderer that needs setting the Locale attributes
 * @see java.util.Locale
 *
 */
public interface LocalizedFieldRenderer extends FieldRenderer {
	/**
	 * Sets the locale used to format and parse this field's values.
	 */
	public void setLocale(Locale locale);
}
