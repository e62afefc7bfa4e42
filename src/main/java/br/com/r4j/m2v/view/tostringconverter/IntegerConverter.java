/*
 * Converts Integer values to text with toString and parses trimmed text back into Integer. Null is
 * rejected only for a non-optional field, and blank text maps to null.
 */
package br.com.r4j.m2v.view.tostringconverter;

import br.com.r4j.m2v.MVField;
import br.com.r4j.m2v.configurator.ConverterInfo;
import br.com.r4j.m2v.view.converter.ConversionException;
import br.com.r4j.m2v.view.converter.Converter;

import java.util.Locale;

public class IntegerConverter implements Converter {

    static Class integerConverterClass;

    public void initialize(Locale loc) throws ConversionException {
    }

    public Object convertM2V(Object obj, ConverterInfo convInfo, MVField mvField) throws ConversionException {
        if ( obj == null) {
            return "";
        }
        // Any object is accepted and rendered with its own toString, not only an Integer.
        return obj.toString();
    }
    
    public Object convertV2M(Object value, ConverterInfo convInfo, MVField mvField) throws ConversionException {
        if ( value == null ){
            if ( mvField != null && (mvField.isOptional() == false) ){
                throw new ConversionException(integerConverterClass == null ? (integerConverterClass = classForName("br.com.r4j.m2v.view.tostringconverter.IntegerConverter")) : integerConverterClass, "converter|null.is.not.allowed", "convertV2M(Object,ConverterInfo,MVField)");
            }
            return null;
        }

        try {
            // No comma replacement is done, so only plain digits with an optional sign parse: "12"
            // gives 12, while "1,5" or "1.5" fails.
            String strVal = value.toString().trim();
            if ( strVal.equals("") ){
                return null;
            }
            // Values outside the int range also throw NumberFormatException, for example
            // "2147483648".
            return new Integer(strVal);
        } catch( Exception e ) {
            // That failure and any other are rethrown as a ConversionException with key
            // converter.integer.v2m, without the original cause.
            throw new ConversionException(integerConverterClass == null ? (integerConverterClass = classForName("br.com.r4j.m2v.view.tostringconverter.IntegerConverter")) : integerConverterClass, "converter.integer.v2m", "convertV2M(Object,ConverterInfo,MVField)");
        }
  
    }

    /**
     * Implementation of <code>Class.forName</code> that wraps
     * <code>ClassNotFoundException</code> to
     * <code>NoClassDefFoundError</code>.
     *
     */
    static Class classForName(String className) {
      try {
         return Class.forName(className);
      } catch (ClassNotFoundException e) {
         throw new NoClassDefFoundError(e.getMessage());
      }
    }
}
