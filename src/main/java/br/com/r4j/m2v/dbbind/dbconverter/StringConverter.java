package br.com.r4j.m2v.dbbind.dbconverter;

import br.com.r4j.m2v.MVException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

/**
 * This object will be responsable for cast a java.lang.String class object to a
 * SQL value (and the oposite also).<BR>
 *
 */
public class StringConverter implements Converter {
    /**
     * Cast a String object to a SQL value.<br>
     * 
     * @param oValue This is a String object to be set on the statement.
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
            // Any object is accepted here, since toString is used instead of a cast to String.
            pstmt.setString(index, oValue.toString());
        }
        else {
            // A null binds as SQL NULL typed VARCHAR.
            pstmt.setNull(index, Types.VARCHAR);
        }
    }

    /**
     * Retrieve a String object from the ResultSet.<br>
     * 
     * @param index the index of the column on the ResultSet.
     * @param rs The current ResultSet where the columns should be retrieved.
     * @return The String object filled with the value from the ResultSet.<br> 
     * @throws MVException Some generic error occurred.
     * @throws SQLException ErrorRelated with SQL errors during values retriving.
     */
    public Object getResultSetValue(int index, ResultSet rs)
        throws MVException, SQLException {
        // Unlike the numeric converters, a SQL NULL reads back as null here.
        return rs.getString(index);
    }

    /**
     * Create a new String object immediate higher that de original one.<br>
     * 
     * @param oValue The original object of the previuos instantiated object or
     * <code>null</code>  
     * @return The new "next" String object.<br>
     * @throws MVException Some generic error occurried based on the previuos String value.<br>
     */
    public Object getNextHigher(Object oValue) throws MVException {
        if (oValue == null) {
            // With no previous value the result is the string "1".
            return "1";
        }
        else {
            // The "next" value appends "1" rather than incrementing, so "abc" gives "abc1" and "9"
            // gives "91"; each step makes the value one character longer.
            return new StringBuffer().append(oValue).append("1").toString();
        }
    }
}
