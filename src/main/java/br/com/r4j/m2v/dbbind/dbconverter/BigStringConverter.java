/*
 * Binds any object as a string through its toString and reads column values back as strings, using
 * VARCHAR for SQL NULL.
 */
package br.com.r4j.m2v.dbbind.dbconverter;

import br.com.r4j.m2v.MVException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

public class BigStringConverter 
	implements Converter {

	public void setPreparedStatementValue(
			Object oValue, 
			int iPosition, 
			PreparedStatement pstmt)
		throws MVException, SQLException {
		if (oValue != null) {
			pstmt.setString(iPosition, oValue.toString());
		}
		else {
			pstmt.setNull(iPosition,Types.VARCHAR);
		}
	}
	public Object getResultSetValue(int iPosition, ResultSet rs)
		throws MVException, SQLException {
		Object ret = rs.getString(iPosition);
		return ret;
	}
	public Object getNextHigher(Object oValue)
		throws MVException {
		// The next higher string is made by appending "1", so null gives "1" and "abc" gives
		// "abc1", which sorts after "abc" because a prefix sorts first.
		if (oValue == null) {
			return "1";	
		}
		else {
			return oValue+"1";
		}
	}
}
