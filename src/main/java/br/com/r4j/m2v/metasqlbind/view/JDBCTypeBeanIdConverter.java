/*
 * Maps a JDBCType to the value of its getType() and back. The reverse lookup goes by that value
 * through the MetaSQLModelManager singleton, not the server repository.
 */
package br.com.r4j.m2v.metasqlbind.view;

import br.com.r4j.commons.sql.JDBCType;
import br.com.r4j.m2v.MVField;
import br.com.r4j.m2v.configurator.ConverterInfo;
import br.com.r4j.m2v.metasqlbind.model.MetaSQLModelManager;
import br.com.r4j.m2v.view.converter.ConversionException;
import br.com.r4j.m2v.view.converter.Converter;

import java.util.Locale;

public class JDBCTypeBeanIdConverter implements Converter {
    public void initialize(Locale locale) throws ConversionException {
    }
    
    public Object convertM2V(Object value, ConverterInfo convInfo, MVField mvField) throws ConversionException {
        JDBCType type = (JDBCType)value;
        return type.getType();
    }

    public Object convertV2M(Object value, ConverterInfo convInfo, MVField mvField) throws ConversionException {
        // The view value is cast to String first, so any other type throws ClassCastException.
        return MetaSQLModelManager.getInstance().getType((String)value);
    }

}
