/*
 * Converts java.util.Date values to and from TIMESTAMP columns, wrapping the millisecond time in a
 * Timestamp on write and copying it back into a plain Date on read, which drops any
 * sub-millisecond part.
 */
package br.com.r4j.m2v.dbbind.dbconverter;

import br.com.r4j.m2v.MVException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Date;

public class DateTimeConverter 
	implements Converter {

	public void setPreparedStatementValue(
			Object oValue, 
			int iPosition, 
			PreparedStatement pstmt)
		throws MVException, SQLException {
		if (oValue != null) {
			pstmt.setTimestamp(iPosition,new Timestamp(((java.util.Date) oValue).getTime()));
		}
		else {
			pstmt.setNull(iPosition,Types.TIMESTAMP);
		}
	}
	public Object getResultSetValue(int iPosition, ResultSet rs)
		throws MVException, SQLException {
		// A null column gives a null value.
		Timestamp ts = rs.getTimestamp(iPosition);
		Object ret = (ts == null) ? null : new java.util.Date(ts.getTime());
		return ret;
	}
	public Object getNextHigher(Object oValue)
		throws MVException {
		// Time steps by one millisecond, so null gives the epoch plus 1 ms and a date at 1000 ms
		// gives 1001 ms.
		if (oValue == null) {
			return new java.util.Date(1);	
		}
		else {
			return new java.util.Date(((java.util.Date)oValue).getTime()+1);
		}
	}
}
