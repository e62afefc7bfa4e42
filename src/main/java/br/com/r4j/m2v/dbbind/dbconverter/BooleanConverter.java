/*
 * Converts Boolean values to and from BIT columns.
 */
package br.com.r4j.m2v.dbbind.dbconverter;

import br.com.r4j.m2v.MVException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

public class BooleanConverter 
	implements Converter {

	public void setPreparedStatementValue(
			Object oValue, 
			int iPosition, 
			PreparedStatement pstmt)
		throws MVException, SQLException {
		if (oValue != null) {
			// Only Boolean.TRUE maps to true; any other non-null object, such as the string
			// "true", is bound as false.
			pstmt.setBoolean(iPosition, Boolean.TRUE.equals(oValue));
		}
		else {
			pstmt.setNull(iPosition,Types.BIT);
		}
	}
	public Object getResultSetValue(int iPosition, ResultSet rs)
		throws MVException, SQLException {
		// getBoolean gives false for SQL NULL, so a null column reads as Boolean.FALSE rather than
		// null.
		Object ret = Boolean.valueOf(rs.getBoolean(iPosition));
		return ret;
	}
	public Object getNextHigher(Object oValue)
		throws MVException {
		return oValue;
	}
}
