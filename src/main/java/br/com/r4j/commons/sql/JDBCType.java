/*
 * Wraps a type id string and maps java.sql.Types codes onto a smaller set of ids, which Table uses
 * when it reads column metadata. Equality and hashing go by the id alone.
 */
package br.com.r4j.commons.sql;

import java.sql.Types;

/**
 * The type of a field, one of the TYPE_* ids. Two JDBCTypes with the same id are equal.
 */
public class JDBCType {
	public static String TYPE_BOOLEAN = "BOOLEAN";
	public static String TYPE_BLOB = "BLOB";
	public static String TYPE_BYTE = "BYTE";
	public static String TYPE_CHAR = "CHAR";
	public static String TYPE_CLOB = "CLOB";
	public static String TYPE_DATE = "DATE";
	public static String TYPE_FLOAT = "FLOAT";
	public static String TYPE_DOUBLE = "DOUBLE";
	public static String TYPE_DECIMAL = "DECIMAL";
	public static String TYPE_TIMESTAMP = "TIMESTAMP";
	public static String TYPE_VARCHAR = "VARCHAR";
	public static String TYPE_INTEGER = "INTEGER";
	public static String TYPE_LONG = "LONG";
	public static String TYPE_SMALLINT = "SMALLINT";
	public static String TYPE_TIME = "TIME";

	private String strType = null;

	public JDBCType(String strType) {
		this.strType = strType;
	}

	public String getType() {
		return strType;
	}

	/**
	 * False whenever this id is null; otherwise ids are compared as strings, and hashCode hashes
	 * the same string, so equal types share a hash.
	 */
	public boolean equals(Object o) {
		return o instanceof JDBCType && strType != null && strType.equals(((JDBCType) o).strType);
	}

	public int hashCode() {
		return strType == null ? 0 : strType.hashCode();
	}

	public String toString() {
		return strType;
	}

	/**
	 * The type for a java.sql.Types code read from the metadata; unknown codes give VARCHAR.
	 */
	static JDBCType getForSQLType(int sqlType) {
		// Each call makes a new instance, so results are compared with equals, never with ==.
		// Several codes fold into one id: NUMERIC and DECIMAL both give DECIMAL, BIGINT gives
		// LONG, REAL gives FLOAT.
		switch (sqlType) {
			case Types.BIT:
			case Types.BOOLEAN:
				return new JDBCType(TYPE_BOOLEAN);
			case Types.BLOB:
			case Types.BINARY:
			case Types.VARBINARY:
			case Types.LONGVARBINARY:
				return new JDBCType(TYPE_BLOB);
			case Types.TINYINT:
				return new JDBCType(TYPE_BYTE);
			case Types.CHAR:
			case Types.NCHAR:
				return new JDBCType(TYPE_CHAR);
			case Types.CLOB:
			case Types.NCLOB:
			case Types.LONGVARCHAR:
			case Types.LONGNVARCHAR:
				return new JDBCType(TYPE_CLOB);
			case Types.DATE:
				return new JDBCType(TYPE_DATE);
			case Types.FLOAT:
			case Types.REAL:
				return new JDBCType(TYPE_FLOAT);
			case Types.DOUBLE:
				return new JDBCType(TYPE_DOUBLE);
			case Types.DECIMAL:
			case Types.NUMERIC:
				return new JDBCType(TYPE_DECIMAL);
			case Types.TIMESTAMP:
				return new JDBCType(TYPE_TIMESTAMP);
			case Types.INTEGER:
				return new JDBCType(TYPE_INTEGER);
			case Types.BIGINT:
				return new JDBCType(TYPE_LONG);
			case Types.SMALLINT:
				return new JDBCType(TYPE_SMALLINT);
			case Types.TIME:
				return new JDBCType(TYPE_TIME);
			// Any code not listed above, such as Types.VARCHAR, NVARCHAR or OTHER, lands here.
			default:
				return new JDBCType(TYPE_VARCHAR);
		}
	}
}
