/*
 * Converts Long model values to strings and back: null becomes an empty string for the view, and
 * view text is trimmed and parsed into a Long.
 */
package br.com.r4j.m2v.view.tostringconverter;

import br.com.r4j.m2v.MVField;
import br.com.r4j.m2v.configurator.ConverterInfo;
import br.com.r4j.m2v.view.converter.ConversionException;
import br.com.r4j.m2v.view.converter.Converter;

import java.util.Locale;

public class LongConverter implements Converter {

	public void initialize(Locale loc) throws ConversionException {
	}

	public Object convertM2V(Object objValue, ConverterInfo ci, MVField umlmprop) throws ConversionException {
		return (objValue == null) ? "" : objValue.toString();
	}

	public Object convertV2M(Object objValue, ConverterInfo ci, MVField umlmprop) throws ConversionException {
		// Null is refused only when a field is supplied and marked non-optional; with no field
		// given it simply returns null.
		if(objValue == null) {
			if (umlmprop != null) {
				if(!umlmprop.isOptional()) {
					throw new ConversionException(
							LongConverter.class,
							"converter|null.is.not.allowed",
							"convertV2M(Object,ConverterInfo,MVField)");
				}
			}
			return null;
		}
		try {
			String str = objValue.toString().trim();
			// Blank text such as "  " trims to empty and yields null; unparsable text such as
			// "12a" makes the constructor throw, which is reported as a conversion error.
			return (str.equals("")) ? null : new Long(str);
		} catch (Exception e) {
			throw new ConversionException(
					LongConverter.class,
					"converter.integer.v2m",
					"convertV2M(Object,ConverterInfo,MVField)");
		}
	}
}
