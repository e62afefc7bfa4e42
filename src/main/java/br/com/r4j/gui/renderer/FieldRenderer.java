package br.com.r4j.gui.renderer;

import br.com.r4j.gui.Renderer;
import br.com.r4j.m2v.MVField;
import br.com.r4j.m2v.configurator.ConverterInfo;
import br.com.r4j.m2v.view.converter.ConversionException;
import br.com.r4j.m2v.view.converter.Converter;

/**
 * Use this interface to values of an MVField into a GUI Renderer and vice versa.
 *
 */
public interface FieldRenderer extends Renderer {
	
	/**
	 * Set the default value to the renderer.
	 * 
	 * @param defaultValue default value to be displayed for an Object
	 */
	public void setDefaultValue(Object defaultValue);
	
	
	/**
	 * Sets flag to accept or not NULL values. 
	 * 
	 * @param bAcceptNulls if true, accepts null values, else don't
	 */
	public void setAcceptNullValues(boolean bAcceptNulls);
	
	
	/**
	 * Sets converter information to the renderer. 
	 * The information generally contains: <c>ConverterInfo.getStringFormat()</c>.
	 * 
	 * @param conv converter to be assigned to the Renderer.
	 * @param convInfo information of the converter to be assigned to the Renderer.
	 */
	public void setConverter(Converter conv, ConverterInfo convInfo);

	/**
	 * sets the MVField to be renderered
	 * 
	 * @param fld the MVField to be renderered
	 */
	public void setField(MVField fld);

	/**
	 * Returns the Object created after the parsing made by renderer Object
	 * 
	 * @return the Object created after the parsing made by renderer Object, if everything went fine.
	 * @throws ConversionException
	 */
	public Object getValue() throws ConversionException;

}
