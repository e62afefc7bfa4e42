/*
 * Binds Float values as FLOAT parameters and reads them back as Float objects.
 */
package br.com.r4j.m2v.dbbind.dbconverter;

import br.com.r4j.m2v.MVException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

public class FloatConverter 
	implements Converter {

	public void setPreparedStatementValue(
			Object oValue, 
			int iPosition, 
			PreparedStatement pstmt)
		throws MVException, SQLException {
		if (oValue != null) {
			pstmt.setFloat(iPosition,((Float) oValue).floatValue());
		}
		else {
			pstmt.setNull(iPosition,Types.FLOAT);
		}
	}
	public Object getResultSetValue(int iPosition, ResultSet rs)
		throws MVException, SQLException {
		// getFloat returns 0 for SQL NULL, so a null column reads as 0.0f rather than null.
		Object ret = new Float(rs.getFloat(iPosition));
		return ret;
	}
	public Object getNextHigher(Object oValue)
		throws MVException {
		// Null counts as zero, so its next value is 1.0f; otherwise 1 is added, e.g. 1.5f gives
		// 2.5f.
		if (oValue == null) {
			return new Float(1);	
		}
		else {
			return new Float(((Float) oValue).floatValue()+1);
		}
	}
}
