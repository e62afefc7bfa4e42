/*
 * Binds Integer values as INTEGER parameters, logging each one at debug level, and reads columns
 * back as Integer objects.
 */
package br.com.r4j.m2v.dbbind.dbconverter;

import br.com.r4j.m2v.MVException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class IntegerConverter 
	implements Converter {
	private static Log log=LogFactory.getLog(IntegerConverter.class.getName());

	public void setPreparedStatementValue(
			Object oValue, 
			int iPosition, 
			PreparedStatement pstmt)
		throws MVException, SQLException {
		// Every bound value is logged, including null, before the null check.
		log.debug("setPreparedStatementValue:oValue = "+oValue);
		if (oValue != null) {
			pstmt.setInt(iPosition,((Integer) oValue).intValue());
		}
		else {
			pstmt.setNull(iPosition,Types.INTEGER);
		}
	}
	public Object getResultSetValue(int iPosition, ResultSet rs)
		throws MVException, SQLException {
		// getInt returns 0 for SQL NULL, so a null column reads as an Integer of 0 rather than
		// null.
		Object ret = new Integer(rs.getInt(iPosition));
		return ret;
	}
	public Object getNextHigher(Object oValue)
		throws MVException {
		if (oValue == null) {
			return new Integer(1);	
		}
		else {
			// Null gives 1; otherwise int addition is used, so 41 gives 42 and Integer.MAX_VALUE
			// wraps to Integer.MIN_VALUE.
			return new Integer(((Integer) oValue).intValue()+1);
		}
	}
}
