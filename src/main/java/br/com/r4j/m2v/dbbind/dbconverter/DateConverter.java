/*
 * Converts java.util.Date values to and from SQL DATE columns by copying the millisecond time into
 * a java.sql.Date on write, and back into a plain java.util.Date on read.
 */
package br.com.r4j.m2v.dbbind.dbconverter;

import br.com.r4j.m2v.MVException;

import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

public class DateConverter 
	implements Converter {

	public void setPreparedStatementValue(
			Object oValue, 
			int iPosition, 
			PreparedStatement pstmt)
		throws MVException, SQLException {
		if (oValue != null) {
			pstmt.setDate(iPosition, new Date(((java.util.Date) oValue).getTime()));
		}
		else {
			pstmt.setNull(iPosition,Types.DATE);
		}
	}
	public Object getResultSetValue(int iPosition, ResultSet rs)
		throws MVException, SQLException {
		// getDate returns null for SQL NULL, so a null column returns null.
		Date dt = rs.getDate(iPosition);
		return dt == null ? null : new java.util.Date(dt.getTime());
	}
	public Object getNextHigher(Object oValue)
		throws MVException {
		if (oValue == null) {
			// One day is 24*60*60*1000 = 86,400,000 ms, so null yields the epoch plus one day, and
			// any other date moves forward by exactly one day.
			return new java.util.Date(24*60*60*1000);	
		}
		else {
			return new java.util.Date(((java.util.Date) oValue).getTime()+24*60*60*1000);
		}
	}
}
