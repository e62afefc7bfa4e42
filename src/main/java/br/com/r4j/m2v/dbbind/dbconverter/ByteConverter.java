/*
 * Binds Byte values as small integers and reads them back, using SQL NULL of type SMALLINT when
 * the value is null.
 */
package br.com.r4j.m2v.dbbind.dbconverter;

import br.com.r4j.m2v.MVException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

public class ByteConverter 
	implements Converter {
	public void setPreparedStatementValue(
			Object oValue, 
			int iPosition, 
			PreparedStatement pstmt)
		throws MVException, SQLException {
		if (oValue != null) {
			pstmt.setByte(iPosition,((Byte) oValue).byteValue());
		}
		else {
			pstmt.setNull(iPosition,Types.SMALLINT);
		}
	}
	public Object getResultSetValue(int iPosition, ResultSet rs)
		throws MVException, SQLException {
		// getByte returns 0 for SQL NULL, so a null column reads as a Byte of 0.
		Object ret = new Byte(rs.getByte(iPosition));
		return ret;
	}
	public Object getNextHigher(Object oValue)
		throws MVException {
		if (oValue == null) {
			return new Byte((byte) 1);	
		}
		else {
			// The sum is cast back to byte, so null gives 1, 5 gives 6, and 127 gives -128.
			return new Byte((byte) (((Byte) oValue).byteValue()+1));
		}
	}
}
