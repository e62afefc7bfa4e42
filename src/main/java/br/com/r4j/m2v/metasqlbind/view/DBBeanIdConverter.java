/*
 * Turns a DB into the text id "server.db" and back. convertM2V joins the server name and database
 * name with a dot, and convertV2M walks ServersRepository from the server to its database.
 */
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

public class DBBeanIdConverter implements Converter {
    /**
     * No locale-dependent setup is needed, so this does nothing.
     */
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
            // split takes a regex, so the dot is escaped; "main.sales" gives ["main", "sales"],
            // and any further pieces are ignored.
            String[] arrayPieces = ((String)value).split("\\.");
            Server svr = ServersRepository.getInstance().getServer(arrayPieces[0]);
            DB db = svr.getDb(arrayPieces[1]);
            return db;
        } catch (SQLException e) {
            throw new ConversionException(DBBeanIdConverter.class, "converter.db.v2m", "convertV2M(Object,ConverterInfo,MVField)");
        }
    }

}
