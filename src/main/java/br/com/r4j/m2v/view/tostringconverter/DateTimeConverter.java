/*
 * Extends the date converter to format and parse both date and time, using the short date and
 * short time styles when no format property is given. Its alternative format is the short
 * date-only style, so a value typed without a time still parses, at the start of that day.
 */
package br.com.r4j.m2v.view.tostringconverter;

import br.com.r4j.m2v.configurator.ConverterInfo;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

/**
 * Conversor de data-tempo para uma string
 * 
 *
 */
public class DateTimeConverter extends DateConverter {
    public DateTimeConverter(){}
    public DateTimeConverter(ConverterInfo convInfoDate) {
        super( convInfoDate);
    }
	
	
    protected DateFormat createDateFormat(ConverterInfo convInfo) {
    	if ( convInfo == null ){
    		convInfo = convInfoDate;
    	}
    	// With no ConverterInfo available, strFormat keeps whatever an earlier call left, which is
    	// null on a new instance.
    	if ( convInfo != null ){
        	strFormat = (String)convInfo.getProperty("format");
    	}
        if ( strFormat != null ){
            return new SimpleDateFormat(strFormat);
        }
        
        if ( loc != null ){
            return DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, loc);
        }

        return DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
    }	
    protected DateFormat createAlternativeDateFormat(ConverterInfo convInfo) {
        if ( loc != null ){
            return DateFormat.getDateInstance(DateFormat.SHORT, loc);
        }

        return DateFormat.getDateInstance(DateFormat.SHORT);
    	
    }
    
    
}
