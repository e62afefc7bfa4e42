/*
 * Passes strings between model and view: non-null model values are shown through their toString
 * with null shown as empty, and view values go back to the model unchanged.
 */
package br.com.r4j.m2v.view.tostringconverter;

import br.com.r4j.m2v.MVField;
import br.com.r4j.m2v.configurator.ConverterInfo;
import br.com.r4j.m2v.view.converter.ConversionException;
import br.com.r4j.m2v.view.converter.Converter;

import java.util.Locale;

public class StringConverter implements Converter {

	public void initialize(Locale loc) throws ConversionException {
	}

	public Object convertM2V(Object objValue, ConverterInfo cInfo, MVField umlmprop)
		throws ConversionException {

		if (objValue == null) {
			return "";
		}

		return doConvertM2V(objValue);
	}

	public Object convertV2M(Object objValue, ConverterInfo cInfo, MVField umlmprop)
		throws ConversionException {

		if (objValue == null) {
			if (umlmprop != null) {
				// Null is refused only when a field is given that is neither optional nor has a
				// default value.
				if ((!umlmprop.isOptional()) && (!umlmprop.hasDefaultValue())) {
					throw new ConversionException(
						StringConverter.class,
						"converter|null.is.not.allowed",
						"convertV2M(Object,ConverterInfo,MVField)");
				}
			}
			return null;
		}

		return objValue;
	}

	/**
	 * Subclasses can override this hook to format model values; null never reaches it because
	 * convertM2V handles it first.
	 */
	protected String doConvertM2V(Object objValue) throws ConversionException {
		return objValue.toString();
	}
}
