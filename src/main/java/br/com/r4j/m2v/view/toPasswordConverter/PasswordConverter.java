/*
 * Masks a password for display. Both model-to-view conversions ignore their inputs and return the
 * same fixed text, so the stored value never reaches the view. Both view-to-model conversions
 * throw a ConversionException, so this converter cannot turn view text back into a model value.
 */
package br.com.r4j.m2v.view.toPasswordConverter;

import br.com.r4j.m2v.MVBean;
import br.com.r4j.m2v.MVField;
import br.com.r4j.m2v.configurator.ConverterInfo;
import br.com.r4j.m2v.view.converter.ComposeConverter;
import br.com.r4j.m2v.view.converter.ConversionException;

import java.util.Locale;

public class PasswordConverter implements ComposeConverter{

	/**
	 * The locale plays no part here, so there is nothing to set up.
	 */
	public void initialize(Locale locale) throws ConversionException {

	}

	public Object convertM2V(
			Object dataModel,
			ConverterInfo converterInfo,
			MVField mvField)
			throws ConversionException {
		return "você não pode ler";
	}

	public Object convertM2V(
			Object dataModel,
			ConverterInfo converterInfo,
			MVField mvField,
			MVBean mvBean)
			throws ConversionException {
		return "você não pode ler";
	}


	public Object convertV2M(
			Object dataView,
			ConverterInfo converterInfo,
			MVField mvField)
			throws ConversionException {
		// This three-argument form always throws; the four-argument form that also takes the
		// MVBean throws as well.
		throw new ConversionException("Chamar a função extendida");
	}

	/* (non-Javadoc)
	 * @see br.com.r4j.m2v.view.converter.ComposeConverter#convertV2M(java.lang.Object, br.com.r4j.m2v.configurator.ConverterInfo, br.com.r4j.m2v.MVField, br.com.r4j.m2v.MVBean)
	 */
	public Object convertV2M(
			Object dataView,
			ConverterInfo convInfo,
			MVField mvField,
			MVBean bean)
			throws ConversionException {
		throw new ConversionException("blah!");
	}

}
