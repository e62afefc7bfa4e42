/*
 * Converts numbers to text and text to Double values. Model-to-view output goes through
 * doConvertM2V, which applies a DecimalFormat pattern from the format property when there is one
 * and otherwise uses toString. View-to-model input is trimmed, has its commas turned into dots and
 * is passed to doConvertV2M, which subclasses can override to build another number type.
 */
package br.com.r4j.m2v.view.tostringconverter;

import br.com.r4j.m2v.MVField;
import br.com.r4j.m2v.configurator.ConverterInfo;
import br.com.r4j.m2v.view.converter.ConversionException;
import br.com.r4j.m2v.view.converter.Converter;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

public class DoubleConverter implements Converter {

    /**
     * Fallback ConverterInfo for calls that pass none; only the second constructor sets it.
     */
    private ConverterInfo convInfoNumber = null;
    /**
     * Lazily filled Class object passed as the source class of the ConversionExceptions thrown
     * here.
     */
    static Class floatConverterClass;

    public DoubleConverter() {
    }

    public DoubleConverter(ConverterInfo convInfoNumber) {
        this.convInfoNumber = convInfoNumber;
    }
    public void initialize(Locale loc) throws ConversionException {
    }

    public Object convertM2V(Object obj, ConverterInfo convInfo, MVField mvField) throws ConversionException {
        if ( obj == null) {
            return "";
        }
        
        return doConvertM2V(obj, convInfo);
    }
    
    public Object convertV2M(Object value, ConverterInfo convInfo, MVField mvField) throws ConversionException {
        if ( value == null ){
            // Only optionality is checked; a default value on the field does not make null
            // acceptable.
            if ( mvField != null && (mvField.isOptional() == false) ){
                throw new ConversionException(floatConverterClass == null ? (floatConverterClass = classForName("br.com.r4j.m2v.view.tostringconverter.FloatConverter")) : floatConverterClass, "converter|null.is.not.allowed", "convertV2M(Object,ConverterInfo,MVField)");
            }
            return null;
        }

        try {
            String strVal = value.toString().trim();
            // Example: " 3,5 " is trimmed to "3,5", becomes "3.5" and parses to 3.5; blank text
            // returns null instead of failing.
            strVal = strVal.replace(',','.');
            if ( strVal.equals("") ){
                return null;
            }
            return doConvertV2M(strVal);
        } catch( Exception e ) {
            // Any failure, including a NumberFormatException from doConvertV2M, is rethrown as a
            // ConversionException with key converter.float.v2m, without the original cause.
            throw new ConversionException(floatConverterClass == null ? (floatConverterClass = classForName("br.com.r4j.m2v.view.tostringconverter.FloatConverter")) : floatConverterClass, "converter.float.v2m", "convertV2M(Object,ConverterInfo,MVField)");
        }
    }

    protected String doConvertM2V(Object obj, ConverterInfo convInfo) throws ConversionException{

        if ( convInfo == null ){
            convInfo = convInfoNumber;
        }

        if ( convInfo != null ){
            String strFormat = (String)convInfo.getProperty("format");
            // Only a ConverterInfo is required here, not a "format" property. Without a pattern
            // the value is converted with toString().
            if ( strFormat == null ){
                return obj.toString();
            }
            NumberFormat numberFormat = new DecimalFormat(strFormat);
            // Example: the pattern #,##0.00 formats 1234.5 as 1,234.50 under an English default
            // locale; the value must be a Number, otherwise the cast throws ClassCastException.
            return numberFormat.format(((Number)obj).doubleValue());
        } else {
            return obj.toString();
        }
    }

    protected Double doConvertV2M(String value) throws ConversionException {
        return new Double(value);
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
