package br.com.r4j.m2v.dbbind.dbconverter;

import br.com.r4j.m2v.MVException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

/**
 * This object will be responsable for cast a java.lang.Long class object to a
 * SQL value (and the oposite also).<BR>
 *
 */
public class LongConverter implements Converter {
    /**
     * Cast a Long object to a SQL value.<br>
     * 
     * @param oValue This is a Long object to be set on the statement.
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
            // A value that is not a Long fails here with a ClassCastException rather than an
            // MVException.
            pstmt.setLong(index, ((Long) oValue).longValue());
        }
        else {
            // A null binds as SQL NULL typed INTEGER, not BIGINT, so drivers that check the
            // declared type see an INTEGER parameter.
            pstmt.setNull(index, Types.INTEGER);
        }
    }

    /**
     * Retrieve a Long object from the ResultSet.<br>
     * 
     * @param index the index of the column on the ResultSet.
     * @param rs The current ResultSet where the columns should be retrieved.
     * @return The Long object filled with the value from the ResultSet.<br> 
     * @throws MVException Some generic error occurred.
     * @throws SQLException ErrorRelated with SQL errors during values retriving.
     */
    public Object getResultSetValue(int index, ResultSet rs)
        throws MVException, SQLException {
        // getLong returns 0 for SQL NULL and wasNull is not checked, so a NULL column comes back
        // as 0, never null.
        return new Long(rs.getLong(index));
    }

    /**
     * Create a new Long object immediate higher that de original one.<br>
     * 
     * @param oValue The original object of the previuos instantiated object or
     * <code>null</code>  
     * @return The new "next" Long object.<br>
     * @throws MVException Some generic error occurried based on the previuos Long value.<br>
     */
    public Object getNextHigher(Object oValue) throws MVException {
        if (oValue == null) {
            // With no previous value the sequence starts at 1.
            return new Long(1);
        }
        else {
            // Adds one with no overflow check, so Long.MAX_VALUE wraps to Long.MIN_VALUE.
            return new Long(((Long) oValue).longValue() + 1);
        }
    }
}
