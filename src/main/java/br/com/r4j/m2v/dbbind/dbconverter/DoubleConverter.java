/*
 * Binds Double values as DOUBLE parameters and reads them back as Double objects.
 */
package br.com.r4j.m2v.dbbind.dbconverter;

import br.com.r4j.m2v.MVException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

public class DoubleConverter 
	implements Converter {

	public void setPreparedStatementValue(
			Object oValue, 
			int iPosition, 
			PreparedStatement pstmt)
		throws MVException, SQLException {
		if (oValue != null) {
			pstmt.setDouble(iPosition,((Double) oValue).doubleValue());
		}
		else {
			pstmt.setNull(iPosition,Types.DOUBLE);
		}
	}
	public Object getResultSetValue(int iPosition, ResultSet rs)
		throws MVException, SQLException {
		// getDouble returns 0 for SQL NULL, so a null column reads as 0.0 rather than null.
		Object ret = new Double(rs.getDouble(iPosition));
		return ret;
	}
	public Object getNextHigher(Object oValue)
		throws MVException {
		// Null counts as zero, so its next value is 1.0; otherwise 1 is added, e.g. 2.5 gives 3.5.
		if (oValue == null) {
			return new Double(1);	
		}
		else {
			return new Double(((Double) oValue).doubleValue()+1);
		}
	}
}
