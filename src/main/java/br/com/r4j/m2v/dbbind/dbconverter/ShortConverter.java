package br.com.r4j.m2v.dbbind.dbconverter;

import br.com.r4j.m2v.MVException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

/**
 * This object will be responsable for cast a java.lang.Short class object to a
 * SQL value (and the oposite also).<BR>
 *
 */
public class ShortConverter implements Converter {

    /**
     * Default Constructor.<br>
     *
     */
    public ShortConverter() {
        super();
    }

    /**
     * Cast a Short object to a SQL value.<br>
     * 
     * @param oValue This is a Short object to be set on the statement.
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
            // A value that is not a Short fails here with a ClassCastException.
            pstmt.setShort(index, ((Short) oValue).shortValue());
        }
        else {
            // A null binds as SQL NULL typed SMALLINT.
            pstmt.setNull(index, Types.SMALLINT);
        }
    }

    /**
     * Retrieve a Short object from the ResultSet.<br>
     * 
     * @param index the index of the column on the ResultSet.
     * @param rs The current ResultSet where the columns should be retrieved.
     * @return The Short object filled with the value from the ResultSet.<br> 
     * @throws MVException Some generic error occurred.
     * @throws SQLException ErrorRelated with SQL errors during values retriving.
     */
    public Object getResultSetValue(int index, ResultSet rs)
        throws MVException, SQLException {

        // getShort returns 0 for SQL NULL and wasNull is not checked, so a NULL column reads back
        // as 0, not null.
        return new Short(rs.getShort(index));
    }

    /**
     * Create a new Short object immediate higher that de original one.<br>
     * 
     * @param oValue The original object of the previuos instantiated object or
     * <code>null</code>  
     * @return The new "next" Short object.<br>
     * @throws MVException Some generic error occurried based on the previuos Short value.<br>
     */
    public Object getNextHigher(Object oValue) throws MVException {
        if (oValue == null) {
            // With no previous value the sequence starts at 1.
            return new Short((short) 1);
        }
        else {
            // The sum is an int and the cast truncates it, so 32767 wraps to -32768.
            return new Short((short) (((Short) oValue).shortValue() + 1));
        }
    }
}
