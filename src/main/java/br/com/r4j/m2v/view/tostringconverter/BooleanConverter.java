package br.com.r4j.m2v.view.tostringconverter;

import br.com.r4j.m2v.MVField;
import br.com.r4j.m2v.configurator.ConverterInfo;
import br.com.r4j.m2v.view.converter.ConversionException;
import br.com.r4j.m2v.view.converter.Converter;

import java.util.Locale;

/**
 * This is to be used to convert Boolean objects into View representation 
 * (String) and back to the Model representation (Boolean).
 * Import values ("true" or "false") are case insensitive (i.e. "True", "trUe" 
 * and "TRUE" are valid).
 */
public class BooleanConverter implements Converter {


    public void initialize(Locale locale) throws ConversionException {
    }

    public Object convertM2V(Object dataModel, ConverterInfo converterInfo,
        MVField mvField) throws ConversionException {
    	
		// A null model shows as "", so the view cannot tell null from empty.
		if (dataModel == null){
			return "";
		}

		// Anything not equal to Boolean.TRUE, including a non-Boolean object, is shown as "false".
		return (dataModel.equals(Boolean.TRUE)) ? "true" : "false";

    }


    public Object convertV2M(Object dataView, ConverterInfo converterInfo,
        MVField mvField) throws ConversionException {

		// Null input is rejected only when the field is known and not optional; with no field
		// given, null is returned.
		if (dataView == null){

			if (mvField != null && !mvField.isOptional()){ 
	    		throw new ConversionException(
						BooleanConverter.class, 
						"converter|null.is.not.allowed", 
						"convertV2M(Object,ConverterInfo,MVField)"
	    		);
	    			
		    }else{
				return null;
		    }
		}
		
	    // Matching ignores case but not spaces: " true" is rejected, and an empty string throws
	    // instead of giving null.
	    String strDataViewLower = dataView.toString().toLowerCase();
		if ("true".equals(strDataViewLower)) {
			return Boolean.TRUE;
		} else if ("false".equals(strDataViewLower)) {
			return Boolean.FALSE;
		} else {
    		throw new ConversionException(
				BooleanConverter.class, 
				"converter.boolean.v2m", 
				"convertV2M(Object,ConverterInfo,MVField)"
			);
		}

    }

}
