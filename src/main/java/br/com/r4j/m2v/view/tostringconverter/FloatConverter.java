/*
 * Converts Float values to text with toString and parses text back into Float. Null is allowed
 * unless a non-optional field is given. Input text is trimmed, a comma is accepted as the decimal
 * separator, and blank input returns null.
 */
package br.com.r4j.m2v.view.tostringconverter;

import br.com.r4j.m2v.MVField;
import br.com.r4j.m2v.configurator.ConverterInfo;
import br.com.r4j.m2v.view.converter.ConversionException;
import br.com.r4j.m2v.view.converter.Converter;

import java.util.Locale;

public class FloatConverter implements Converter {

    static Class floatConverterClass;

    public void initialize(Locale loc) throws ConversionException {
    }

    public Object convertM2V(Object obj, ConverterInfo convInfo, MVField mvField) throws ConversionException {
        if ( obj == null) {
            return "";
        }
        return obj.toString();
    }
    
    public Object convertV2M(Object value, ConverterInfo convInfo, MVField mvField) throws ConversionException {
        if ( value == null ){
            // Only optionality is checked; unlike the date converter, a default value on the field
            // does not make null acceptable.
            if ( mvField != null && (mvField.isOptional() == false) ){
                throw new ConversionException(floatConverterClass == null ? (floatConverterClass = classForName("br.com.r4j.m2v.view.tostringconverter.FloatConverter")) : floatConverterClass, "converter|null.is.not.allowed", "convertV2M(Object,ConverterInfo,MVField)");
            }
            return null;
        }

        try {
            String strVal = value.toString().trim();
            // Example: " 2,75 " is trimmed, becomes "2.75" and yields the Float 2.75.
            strVal = strVal.replace(',','.');
            if ( strVal.equals("") ){
                return null;
            }
            return new Float(strVal);
        } catch( Exception e ) {
            // Any parse failure is rethrown as a ConversionException with key converter.float.v2m,
            // dropping the original exception.
            throw new ConversionException(floatConverterClass == null ? (floatConverterClass = classForName("br.com.r4j.m2v.view.tostringconverter.FloatConverter")) : floatConverterClass, "converter.float.v2m", "convertV2M(Object,ConverterInfo,MVField)");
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
