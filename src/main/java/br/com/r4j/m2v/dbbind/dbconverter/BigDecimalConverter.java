/*
 * Binds BigDecimal values to statement parameters and reads them back from result sets, writing
 * SQL NULL as DECIMAL when the value is null.
 */
package br.com.r4j.m2v.dbbind.dbconverter;

import br.com.r4j.m2v.MVException;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

public class BigDecimalConverter 
	implements Converter {

	public void setPreparedStatementValue(
			Object oValue, 
			int iPosition, 
			PreparedStatement pstmt)
		throws MVException, SQLException {
		if (oValue != null) {
			pstmt.setBigDecimal(iPosition,(BigDecimal) oValue);
		}
		else {
			pstmt.setNull(iPosition,Types.DECIMAL);
		}
	}
	public Object getResultSetValue(int iPosition, ResultSet rs)
		throws MVException, SQLException {
		Object ret = rs.getBigDecimal(iPosition);
		return ret;
	}
	public Object getNextHigher(Object oValue)
		throws MVException {
		// A null value counts as zero, so its next higher value is 1; otherwise 1 is added
		// exactly, e.g. 2.50 gives 3.50.
		if (oValue == null) {
			return new BigDecimal(1);	
		}
		else {
			return ((BigDecimal) oValue).add(new BigDecimal(1));
		}
	}
}
