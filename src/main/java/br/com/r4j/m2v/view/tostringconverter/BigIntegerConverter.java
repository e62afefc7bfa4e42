/*
 * Converts between BigInteger model values and their String form in the view. Model to view uses
 * toString, with null shown as the empty string. View to model trims and parses the text, mapping
 * blank text to null. Null input is rejected only for a non-optional field. Parse failures become
 * a ConversionException with a message key.
 */
package br.com.r4j.m2v.view.tostringconverter;

import br.com.r4j.m2v.MVField;
import br.com.r4j.m2v.configurator.ConverterInfo;
import br.com.r4j.m2v.view.converter.ConversionException;
import br.com.r4j.m2v.view.converter.Converter;

import java.math.BigInteger;
import java.util.Locale;

/**
 * This is to be used to convert BigInteger objects into View representation 
 * (String) and back to the Model representation (BigInteger).
 */
public class BigIntegerConverter implements Converter {


    public void initialize(Locale locale) throws ConversionException {
    }

    public Object convertM2V(
        Object dataModel,
        ConverterInfo converterInfo,
        MVField mvField) throws ConversionException {
    	
		if (dataModel == null){
			return "";
		}

		return dataModel.toString();

    }


    public Object convertV2M(
        Object dataView,
        ConverterInfo converterInfo,
        MVField mvField) throws ConversionException {

		if (dataView == null){

			// With no MVField there is no optional flag to check, so null is returned.
			if (mvField != null && !mvField.isOptional()){ 
	    		throw new ConversionException(
						BigIntegerConverter.class, 
						"converter|null.is.not.allowed", 
						"convertV2M(Object,ConverterInfo,MVField)"
	    		);
	    			
		    }else{
				return null;
		    }
		}
		
    	try{
			String strDataView = dataView.toString().trim();
    		
    		// Whitespace-only text counts as empty and yields null, even when the field is
    		// required.
    		if (strDataView.equals("")){
    			return null;
    		}
    		
    		// " 42 " becomes 42, and numbers of any length are kept whole. "4.2" and "1e3" throw,
    		// because only an optional sign followed by digits is accepted.
    		return new BigInteger(strDataView);
    			
    	}catch (Exception e){
    		// The caught exception is dropped; only the class, the key and the method signature
    		// reach the caller.
    		throw new ConversionException(
    			BigIntegerConverter.class, 
    			"converter.integer.v2m", 
				"convertV2M(Object,ConverterInfo,MVField)"
    		);
    	} 
    	
    }

}
