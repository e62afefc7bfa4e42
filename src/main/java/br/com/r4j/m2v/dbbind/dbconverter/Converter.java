package br.com.r4j.m2v.dbbind.dbconverter;

import br.com.r4j.m2v.MVException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * One implementation exists per value type. Setters bind null as SQL NULL, and getNextHigher gives
 * a value just above its argument, or a starting value when the argument is null.
 */
public interface Converter {

	/**
	 * Method <code>setPreparedStatementValue</code> sets the given value, or SQL NULL,
	 * at the given position of the prepared statement.
	 */
	public abstract void setPreparedStatementValue(
		Object oValue, 
		int iPosition, 
		PreparedStatement pstmt)
		throws MVException, SQLException;
	/**
	 * Method <code>getResultSetValue</code> reads the value at the given position
	 * of the result set.
	 */
	public abstract Object getResultSetValue(int iPosition, ResultSet rs)
		throws MVException, SQLException;
	/**
	 * Method <code>getNextHigher</code> takes a value and returns the next higher one.
	 */
	public abstract Object getNextHigher(Object oValue)
		throws MVException;

}
