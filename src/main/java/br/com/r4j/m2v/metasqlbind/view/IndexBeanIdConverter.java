/*
 * Turns a table Index into the text id "server.db.table.index" and back. convertM2V builds the id
 * by climbing from the index to its table, database and server. convertV2M splits it on dots and
 * descends ServersRepository, server, database and table to the named index.
 */
package br.com.r4j.m2v.metasqlbind.view;

import br.com.r4j.commons.sql.DB;
import br.com.r4j.commons.sql.Index;
import br.com.r4j.commons.sql.Server;
import br.com.r4j.commons.sql.ServersRepository;
import br.com.r4j.commons.sql.Table;
import br.com.r4j.m2v.MVField;
import br.com.r4j.m2v.configurator.ConverterInfo;
import br.com.r4j.m2v.view.converter.ConversionException;
import br.com.r4j.m2v.view.converter.Converter;

import java.sql.SQLException;
import java.util.Locale;

public class IndexBeanIdConverter implements Converter {
    public void initialize(Locale locale) throws ConversionException {
    }
    /**
     * Example: index "ix_date" on table "orders" in "sales" on server "main" gives
     * "main.sales.orders.ix_date".
     */
    public Object convertM2V(Object value, ConverterInfo convInfo, MVField mvField) throws ConversionException {
        StringBuffer sb = new StringBuffer();
        Index fld = (Index)value;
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
            // The dot is escaped because split takes a regex; pieces beyond the fourth are
            // ignored.
            String[] arrayPieces = ((String)value).split("\\.");
            Server svr = ServersRepository.getInstance().getServer(arrayPieces[0]);
            DB db = svr.getDb(arrayPieces[1]);
            Table tbl = db.getTable(arrayPieces[2]);
            Index fld = tbl.getIndex(arrayPieces[3]);
            return fld;
        } catch (SQLException e) {
            // Only SQLException is mapped; an id with fewer than four pieces throws
            // ArrayIndexOutOfBoundsException, which passes through uncaught.
            throw new ConversionException(IndexBeanIdConverter.class, "converter.index.v2m", "convertV2M(Object,ConverterInfo,MVField)");
        }
    }

}
