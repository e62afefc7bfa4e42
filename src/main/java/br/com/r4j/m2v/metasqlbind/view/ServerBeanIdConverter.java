package br.com.r4j.m2v.metasqlbind.view;

import br.com.r4j.commons.sql.Server;
import br.com.r4j.commons.sql.ServersRepository;
import br.com.r4j.m2v.MVField;
import br.com.r4j.m2v.configurator.ConverterInfo;
import br.com.r4j.m2v.view.converter.ConversionException;
import br.com.r4j.m2v.view.converter.Converter;

import java.util.Locale;

/**
 * Converts a Server to and from its id, the server's (connection pool's) name; "server" is the
 * first piece of the DB, table, field, FK and index ids.
 */
public class ServerBeanIdConverter implements Converter {
    public void initialize(Locale locale) throws ConversionException {
    }
    public Object convertM2V(Object value, ConverterInfo convInfo, MVField mvField) throws ConversionException {
        return ((Server)value).getName();
    }

    public Object convertV2M(Object value, ConverterInfo convInfo, MVField mvField) throws ConversionException {
        // The id is the server (pool) name; an unknown name gives null.
        return ServersRepository.getInstance().getServer((String)value);
    }
}
