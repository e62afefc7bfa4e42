/*
 * Holds the description of one table column: name, type, size, scale and nullability.
 * Table.getFields fixes these at construction from JDBC metadata, or FieldInfo's setters set them
 * later. getServerManager asks the owning table, which asks its database, so a field reaches its
 * connections only through that chain.
 */
package br.com.r4j.commons.sql;

import java.sql.SQLException;

/**
 * A field (column) of a table.
 */
public class Field implements DBObject {
	protected Table table = null;
	protected String strName = null;
	protected JDBCType type = null;
	/**
	 * Length, or precision for numbers.
	 */
	protected int size = 0;
	/**
	 * Scale of DECIMAL fields.
	 */
	protected int decimalDigits = 0;
	protected boolean nullable = true;

	protected Field(Table table, String strName, JDBCType type, int size, int decimalDigits,
			boolean nullable) {
		this.table = table;
		this.strName = strName;
		this.type = type;
		this.size = size;
		this.decimalDigits = decimalDigits;
		this.nullable = nullable;
	}

	public String getName() {
		return strName;
	}

	public String getDbObjectType() {
		return "field";
	}

	public Table getTable() {
		return table;
	}

	public ServerManager getServerManager() throws SQLException {
		return table.getServerManager();
	}

	public JDBCType getType() {
		return type;
	}

	public int getSize() {
		return size;
	}

	public int getDecimalDigits() {
		return decimalDigits;
	}

	public boolean isNullable() {
		return nullable;
	}
}
