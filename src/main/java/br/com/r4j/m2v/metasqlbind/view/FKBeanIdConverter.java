/*
 * Turns a foreign key into the text id "server.db.table.fk" and back. convertM2V climbs from the
 * FK to its table, database and server and joins the four names with dots. convertV2M splits the
 * id and descends the same chain through ServersRepository. Both directions must keep the same
 * order of pieces.
 */
package br.com.r4j.m2v.metasqlbind.view;

import br.com.r4j.commons.sql.DB;
import br.com.r4j.commons.sql.FK;
import br.com.r4j.commons.sql.Server;
import br.com.r4j.commons.sql.ServersRepository;
import br.com.r4j.commons.sql.Table;
import br.com.r4j.m2v.MVField;
import br.com.r4j.m2v.configurator.ConverterInfo;
import br.com.r4j.m2v.view.converter.ConversionException;
import br.com.r4j.m2v.view.converter.Converter;

import java.sql.SQLException;
import java.util.Locale;

public class FKBeanIdConverter implements Converter {
    public void initialize(Locale locale) throws ConversionException {
    }
    /**
     * The order is fixed: server first and key name last, matching the indexes convertV2M reads.
     */
    public Object convertM2V(Object value, ConverterInfo convInfo, MVField mvField) throws ConversionException {
        StringBuffer sb = new StringBuffer();
        FK fld = (FK)value;
        Table tbl = fld.getTable();
        DB db = tbl.getDb();
        
        sb.append(db.getServer().getName());
        sb.append(".");
        sb.append(db.getName());
        sb.append(".");
        sb.append(tbl.getName());
        sb.append(".");
        sb.append(fld.getName());
        return sb.toString();
    }

    public Object convertV2M(Object value, ConverterInfo convInfo, MVField mvField) throws ConversionException {
        try {
            // split takes a regex, so the dot is escaped. "main.sales.orders.fk_cust" gives four
            // pieces. A name that itself holds a dot shifts every later piece.
            String[] arrayPieces = ((String)value).split("\\.");
            Server svr = ServersRepository.getInstance().getServer(arrayPieces[0]);
            DB db = svr.getDb(arrayPieces[1]);
            Table tbl = db.getTable(arrayPieces[2]);
            FK fld = tbl.getFk(arrayPieces[3]);
            return fld;
        } catch (SQLException e) {
            // Only SQLException is mapped; an id with fewer than four pieces throws
            // ArrayIndexOutOfBoundsException, which passes through.
            throw new ConversionException(FKBeanIdConverter.class, "converter.fk.v2m", "convertV2M(Object,ConverterInfo,MVField)");
        }
    }
}
