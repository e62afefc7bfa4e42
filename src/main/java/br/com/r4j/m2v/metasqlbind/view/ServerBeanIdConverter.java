package br.com.r4j.m2v.metasqlbind.view;

import br.com.r4j.commons.sql.DB;
import br.com.r4j.commons.sql.Server;
import br.com.r4j.commons.sql.ServersRepository;
import br.com.r4j.m2v.MVField;
import br.com.r4j.m2v.configurator.ConverterInfo;
import br.com.r4j.m2v.view.converter.ConversionException;
import br.com.r4j.m2v.view.converter.Converter;

import java.sql.SQLException;
import java.util.Locale;

/**
 * Despite its name, this converts a DB, not a Server, using the same "server.db" id as
 * DBBeanIdConverter.
 */
public class ServerBeanIdConverter implements Converter {
    public void initialize(Locale locale) throws ConversionException {
    }
    public Object convertM2V(Object value, ConverterInfo convInfo, MVField mvField) throws ConversionException {
        StringBuffer sb = new StringBuffer();
        DB db = (DB)value;
        sb.append(db.getServer().getName());
        sb.append(".");
        sb.append(db.getName());
        return sb.toString();
    }

    public Object convertV2M(Object value, ConverterInfo convInfo, MVField mvField) throws ConversionException {
        try {
            // The dot is escaped because split takes a regex; an unescaped dot would match every
            // character.
            String[] arrayPieces = ((String)value).split("\\.");
            Server svr = ServersRepository.getInstance().getServer(arrayPieces[0]);
            DB db = svr.getDb(arrayPieces[1]);
            return db;
        } catch (SQLException e) {
            // Only SQLException from the lookups becomes a ConversionException under key
            // "converter.server.v2m".
            throw new ConversionException(ServerBeanIdConverter.class, "converter.server.v2m", "convertV2M(Object,ConverterInfo,MVField)");
        }
    }
}
