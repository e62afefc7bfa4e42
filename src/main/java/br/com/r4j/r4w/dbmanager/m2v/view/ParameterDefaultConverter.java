/*
 * Turns model values into view values with toString and hands view values back unchanged. Locale
 * setup does nothing, so the conversion is the same for every locale.
 */
package br.com.r4j.r4w.dbmanager.m2v.view;

import br.com.r4j.m2v.MVField;
import br.com.r4j.m2v.configurator.ConverterInfo;
import br.com.r4j.m2v.view.converter.ConversionException;
import br.com.r4j.m2v.view.converter.Converter;

import java.util.Locale;

public class ParameterDefaultConverter implements Converter {

	public ParameterDefaultConverter() {
		super();
	}

	public void initialize(Locale locale) throws ConversionException {
	}

	public Object convertM2V(Object o, ConverterInfo convInfo, MVField mvField)
		throws ConversionException {
		// A null model value would throw NullPointerException here.
		return o.toString();
	}

	public Object convertV2M(Object o, ConverterInfo convInfo, MVField mvField)
		throws ConversionException {
		return o;
	}

}
