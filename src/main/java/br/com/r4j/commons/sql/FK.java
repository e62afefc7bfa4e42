package br.com.r4j.commons.sql;

import java.sql.SQLException;

/**
 * A foreign key of a table; its local field is the first field of the key.
 */
public class FK implements DBObject {
	protected Table table = null;
	protected String strName = null;
	protected Field fieldLocal = null;

	/**
	 * Only the first column of the key is kept; the other columns of a composite key are dropped.
	 */
	protected FK(Table table, String strName, Field fieldLocal) {
		this.table = table;
		this.strName = strName;
		this.fieldLocal = fieldLocal;
	}

	public String getName() {
		return strName;
	}

	public String getDbObjectType() {
		return "fk";
	}

	public Table getTable() {
		return table;
	}

	public Field getFieldLocal() {
		return fieldLocal;
	}

	public ServerManager getServerManager() throws SQLException {
		return table.getServerManager();
	}
}
