/*
 * Turns a table column (Field) into the text id "server.db.table.field" and back. convertM2V
 * climbs from the field to its table, database and server and joins the names with dots.
 * convertV2M splits the id and looks each piece up in turn, starting at the ServersRepository
 * singleton. It logs the incoming id at debug level first.
 */
package br.com.r4j.m2v.metasqlbind.view;

import br.com.r4j.commons.sql.DB;
import br.com.r4j.commons.sql.Field;
import br.com.r4j.commons.sql.Server;
import br.com.r4j.commons.sql.ServersRepository;
import br.com.r4j.commons.sql.Table;
import br.com.r4j.m2v.MVField;
import br.com.r4j.m2v.configurator.ConverterInfo;
import br.com.r4j.m2v.view.converter.ConversionException;
import br.com.r4j.m2v.view.converter.Converter;

import java.sql.SQLException;
import java.util.Locale;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class FieldBeanIdConverter implements Converter {

    /**
     * Shared static logger, used only for the debug trace in convertV2M.
     */
    private static Log log =
        LogFactory.getLog(FieldBeanIdConverter.class.getName());


    public void initialize(Locale locale) throws ConversionException {
    }
    /**
     * Example: field "id" of table "orders" in database "sales" on server "main" gives
     * "main.sales.orders.id".
     */
    public Object convertM2V(Object value, ConverterInfo convInfo, MVField mvField) throws ConversionException {
        StringBuffer sb = new StringBuffer();
        Field fld = (Field)value;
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
            // The escaped dot is needed because split takes a regex; a bare "." would match every
            // character and leave no pieces.
            String[] arrayPieces = ((String)value).split("\\.");
            // Traces the raw id and its server piece before any lookup, so the log shows what was
            // parsed even when a lookup fails.
            log.debug("convertV2M:value = "+value+", arrayPieces[0] = "+arrayPieces[0]);
            Server svr = ServersRepository.getInstance().getServer(arrayPieces[0]);
            DB db = svr.getDb(arrayPieces[1]);
            Table tbl = db.getTable(arrayPieces[2]);
            Field fld = tbl.getField(arrayPieces[3]);
            return fld;
        } catch (SQLException e) {
            // Only SQLException from the lookups is mapped; fewer than four pieces throws
            // ArrayIndexOutOfBoundsException, which is not caught.
            throw new ConversionException(FieldBeanIdConverter.class, "converter.field.v2m", "convertV2M(Object,ConverterInfo,MVField)");
        }
    }

}
