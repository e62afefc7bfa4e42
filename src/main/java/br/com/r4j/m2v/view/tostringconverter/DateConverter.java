/*
 * Formats Date values as text and parses text back into Date values. The pattern comes from a
 * format property or, without one, from the short date style of the locale. initialize stores the
 * locale and drops any cached format; the format is then built on first use and reused for both
 * directions. Parsing treats the literal current_date as the present moment. When the main format
 * fails, parsing retries with createAlternativeDateFormat, which subclasses can override; here it
 * returns null, so a failed parse ends in a ConversionException.
 */
package br.com.r4j.m2v.view.tostringconverter;

import br.com.r4j.m2v.MVField;
import br.com.r4j.m2v.configurator.ConverterInfo;
import br.com.r4j.m2v.view.converter.ConversionException;
import br.com.r4j.m2v.view.converter.Converter;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/** 
 * Conversor de data 
 * 
 *
 */
public class DateConverter implements Converter {

    public static Log log = LogFactory.getLog( DateConverter.class );
    
    /**
     * Fallback ConverterInfo that createDateFormat uses when a call passes none; only the second
     * constructor sets it.
     */
    protected ConverterInfo convInfoDate = null;
    protected Locale loc = null;
    /**
     * Built by getDateFormat from the ConverterInfo of the first call after initialize; later
     * calls reuse it even if they pass different info.
     */
    protected DateFormat dtFrmt = null;
    /**
     * Holds the pattern read by the last createDateFormat call, set as a side effect of that call.
     */
    protected String strFormat = null;
    static Class dateConverterClass;
    
    public DateConverter() {
    }

    public DateConverter(ConverterInfo convInfoDate) {
        this.convInfoDate = convInfoDate;
    }

    /** 
     * Seta a localidade 
     * 
     * @param loc
     * @throws ConversionException
     * @see br.com.r4j.m2v.view.converter.Converter#initialize(java.util.Locale)
     */
    public void initialize(Locale loc) throws ConversionException {
        this.loc = loc;
        // Clearing the cached format makes the next conversion rebuild it for the new locale.
        this.dtFrmt = null;
    }

    /** 
     * Converte uma data do modelo em uma data da visão 
     * 
     * @param obj
     * @param convInfo
     * @param mvField
     * @return
     * @throws ConversionException
     * @see br.com.r4j.m2v.view.converter.Converter#convertM2V(java.lang.Object, br.com.r4j.m2v.configurator.ConverterInfo, br.com.r4j.m2v.MVField)
     */
    public Object convertM2V(Object obj, ConverterInfo convInfo, MVField mvField) throws ConversionException {
        if ( obj == null) {
            return "";
        }
        
        DateFormat frmt = getDateFormat(convInfo);
        
        // The value must be a Date, otherwise the cast throws ClassCastException.
        return frmt.format( (Date)obj );
    }

    /** 
     * Converte uma data da view em uma data do modelo 
     * 
     * @param value
     * @param convInfo
     * @param mvField
     * @return
     * @throws ConversionException
     * @see br.com.r4j.m2v.view.converter.Converter#convertV2M(java.lang.Object, br.com.r4j.m2v.configurator.ConverterInfo, br.com.r4j.m2v.MVField)
     */
    public Object convertV2M(Object value, ConverterInfo convInfo, MVField mvField) throws ConversionException {
        if ( value == null ){
            // A null value is accepted only for an optional field, a field with a default value,
            // or a call without an MVField.
            if ( mvField != null && (mvField.isOptional() == false) && (mvField.hasDefaultValue() == false)  ){
                throw new ConversionException(dateConverterClass == null ? (dateConverterClass = classForName("br.com.r4j.m2v.view.tostringconverter.DateConverter")) : dateConverterClass, "converter|null.is.not.allowed", "convertV2M(Object,ConverterInfo,MVField)");
            }
            return null;
        }
        
        // Surrounding spaces are trimmed before matching, so " current_date " also yields the
        // present date and time.
        String strVal = value.toString().trim();
        if ( strVal.equals("current_date") ){
            return new Date();
        }
        
        try {
            DateFormat frmt = getDateFormat(convInfo);
            return frmt.parse(strVal);
        } catch( Exception e ) {
        	// Any parse error falls through to the alternative format, and only subclasses supply
        	// one.
        	DateFormat frmtAl = createAlternativeDateFormat(convInfo);
        	if ( frmtAl != null ){
                 try {
					return frmtAl.parse(strVal);
				} catch (Exception ee) {
	                throw new ConversionException(dateConverterClass == null ? (dateConverterClass = classForName("br.com.r4j.m2v.view.tostringconverter.DateConverter")) : dateConverterClass, "converter|date.v2m", "convertV2M(Object,ConverterInfo,MVField)");
				}
        	} else {
                throw new ConversionException(dateConverterClass == null ? (dateConverterClass = classForName("br.com.r4j.m2v.view.tostringconverter.DateConverter")) : dateConverterClass, "converter|date.v2m", "convertV2M(Object,ConverterInfo,MVField)");
        	}
        }
    }
    
    protected DateFormat getDateFormat(ConverterInfo convInfo) {
        if ( dtFrmt == null ){
            dtFrmt = createDateFormat(convInfo);
        }
        return dtFrmt;
    }

    protected DateFormat createDateFormat(ConverterInfo convInfo) {
        if ( convInfo == null ){
            convInfo = convInfoDate;
        }
        // A format property takes priority over the locale and is passed straight to
        // SimpleDateFormat.
        strFormat = (String)convInfo.getProperty("format");
        if ( strFormat != null ){
            return new SimpleDateFormat(strFormat);
        }
        
        // Without a pattern, the locale given to initialize selects the short date style; with no
        // locale set, the JVM default locale is used.
        if ( loc != null ){
            return DateFormat.getDateInstance(DateFormat.SHORT, loc);
        }

        return DateFormat.getDateInstance(DateFormat.SHORT);
    }

    protected DateFormat createAlternativeDateFormat(ConverterInfo convInfo) {
    	return null;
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
