/*
 * Turns a Table into the text id "server.db.table" and back. convertM2V climbs from the table to
 * its database and server and joins the three names with dots. convertV2M splits the id and
 * descends from the ServersRepository singleton to the server, its database and then the table.
 */
package br.com.r4j.m2v.metasqlbind.view;

import br.com.r4j.commons.sql.DB;
import br.com.r4j.commons.sql.Server;
import br.com.r4j.commons.sql.ServersRepository;
import br.com.r4j.commons.sql.Table;
import br.com.r4j.m2v.MVField;
import br.com.r4j.m2v.configurator.ConverterInfo;
import br.com.r4j.m2v.view.converter.ConversionException;
import br.com.r4j.m2v.view.converter.Converter;

import java.sql.SQLException;
import java.util.Locale;

public class TableBeanIdConverter implements Converter {
    public void initialize(Locale locale) throws ConversionException {
    }
    /**
     * Example: table "orders" in database "sales" on server "main" gives "main.sales.orders".
     */
    public Object convertM2V(Object value, ConverterInfo convInfo, MVField mvField) throws ConversionException {
        StringBuffer sb = new StringBuffer();
        Table tbl = (Table)value;
        DB db = tbl.getDb();
        
        sb.append(db.getServer().getName());
        sb.append(".");
        sb.append(db.getName());
        sb.append(".");
        sb.append(tbl.getName());
        return sb.toString();
    }

    public Object convertV2M(Object value, ConverterInfo convInfo, MVField mvField) throws ConversionException {
        try {
            // The dot is escaped because split takes a regex; only the first three pieces are
            // read.
            String[] arrayPieces = ((String)value).split("\\.");
            
            Server svr = ServersRepository.getInstance().getServer(arrayPieces[0]);
            
            DB db = svr.getDb(arrayPieces[1]);
            Table tbl = db.getTable(arrayPieces[2]);
            return tbl;
        } catch (SQLException e) {
            // Only SQLException is mapped; an id with fewer than three pieces throws
            // ArrayIndexOutOfBoundsException, which is not caught.
            throw new ConversionException(TableBeanIdConverter.class, "converter.table.v2m", "convertV2M(Object,ConverterInfo,MVField)");
        }
    }

}
