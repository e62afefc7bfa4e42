/*
 * Converts Short model values to strings and back, turning null into an empty string for the view
 * and trimming view text before parsing it into a Short.
 */
package br.com.r4j.m2v.view.tostringconverter;

import br.com.r4j.m2v.MVField;
import br.com.r4j.m2v.configurator.ConverterInfo;
import br.com.r4j.m2v.view.converter.ConversionException;
import br.com.r4j.m2v.view.converter.Converter;

import java.util.Locale;

public class ShortConverter implements Converter {

	public void initialize(Locale loc) throws ConversionException {
	}

	public Object convertM2V(Object objValue, ConverterInfo ci, MVField umlmprop) throws ConversionException {
		return (objValue == null) ? "" : objValue.toString();
	}

	public Object convertV2M(Object objValue, ConverterInfo ci, MVField umlmprop) throws ConversionException {
		// A missing view value fails only if a field is given and it is not optional; otherwise
		// null is returned.
		if(objValue == null) {
			if (umlmprop != null) {
				if(!umlmprop.isOptional()) {
					throw new ConversionException(
							ShortConverter.class,
							"converter|null.is.not.allowed",
							"convertV2M(Object,ConverterInfo,MVField)");
				}
			}
			return null;
		}
		try {
			String str = objValue.toString().trim();
			// Text outside the Short range, such as "40000", makes the constructor throw and is
			// reported as a conversion error; blank text yields null.
			return (str.equals("")) ? null : new Short(str);
		} catch (Exception e) {
			throw new ConversionException(
					ShortConverter.class,
					"converter|integer.v2m",
					"convertV2M(Object,ConverterInfo,MVField)");
		}
	}
}
