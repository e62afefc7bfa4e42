package br.com.r4j.m2v.dbbind.dbconverter;

import br.com.r4j.m2v.MVException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Types;
import java.util.Date;

/**
 * This object will be responsable for cast a java.util.Date class object to a
 * SQL value (and the oposite also).<BR>
 *
 */
public class TimeConverter implements Converter {

    /**
     * Cast a Date object to a SQL Time value.<br>
     * 
     * @param oValue This is a Date object to be set on the statement.
     * @param index The index where the value will be set on the Prepared Statement.
     * @param pstmt The current prepared statement "context" where the parameter should be added.
     * @throws MVException Some generic error occurred.
     * @throws SQLException ErrorRelated with SQL errors during values retriving.
     */
    public void setPreparedStatementValue(
        Object oValue,
        int index,
        PreparedStatement pstmt)
        throws MVException, SQLException {
        if (oValue != null) {
            // Any java.util.Date is accepted, but only its millisecond value is passed on, wrapped
            // in a java.sql.Time.
            pstmt.setTime(index, new java.sql.Time(((Date) oValue).getTime()));
        }
        else {
            // A null binds as SQL NULL typed TIME.
            pstmt.setNull(index, Types.TIME);
        }
    }

    /**
     * Retrieve a SQL Time into a Date object from the ResultSet.<br>
     * 
     * @param index the index of the column on the ResultSet.
     * @param rs The current ResultSet where the columns should be retrieved.
     * @return The Date object filled with the value from the ResultSet, or
     * <code>null</code> for a SQL NULL.<br> 
     * @throws MVException Some generic error occurred.
     * @throws SQLException ErrorRelated with SQL errors during values retriving.
     */
    public Object getResultSetValue(int index, ResultSet rs)
        throws MVException, SQLException {

        Time time = rs.getTime(index);
        // The null check keeps a SQL NULL as null instead of failing on time.getTime().
        if (time == null) {
            return null;
        }
        // The result is a plain java.util.Date, so callers get the same type that
        // setPreparedStatementValue accepts.
        return new java.util.Date(time.getTime());
    }

    /**
     * Create a new Date object with only one milisecond higher that de original one.<br>
     * 
     * @param oValue The original Date object of the previuos instantiated object or
     * <code>null</code>  
     * @return The new "next" Date object with an plus one miliseconds.<br>
     * @throws MVException Some generic error occurried based on the previuos Date value.<br>
     */
    public Object getNextHigher(Object oValue) throws MVException {
        if (oValue == null) {
            // With no previous value the result is one millisecond after the epoch.
            return new java.util.Date(1L);
        }
        else {
            // Adds one millisecond; after a round trip through a TIME column the database may drop
            // it, so the next value is not always distinct once stored.
            return new java.util.Date(((Date) oValue).getTime() + 1L);
        }
    }
}
