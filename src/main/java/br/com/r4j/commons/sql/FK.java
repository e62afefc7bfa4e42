package br.com.r4j.commons.sql;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * A foreign key of a table; its local field is the first field of the key. The columns, the
 * referenced table and columns and the rules are kept as read, so that the key can be created again.
 */
public class FK implements DBObject {
	protected Table table = null;
	protected String strName = null;
	protected Field fieldLocal = null;
	protected List listColumns = new ArrayList();
	protected String strReferencedDb = null;
	protected String strReferencedTable = null;
	protected List listReferencedColumns = new ArrayList();
	protected int iUpdateRule = 0;
	protected int iDeleteRule = 0;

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

	/**
	 * Names of the local columns, in key order.
	 */
	public List getColumns() {
		return listColumns;
	}

	public String getReferencedDb() {
		return strReferencedDb;
	}

	public String getReferencedTable() {
		return strReferencedTable;
	}

	/**
	 * Names of the referenced columns, in key order.
	 */
	public List getReferencedColumns() {
		return listReferencedColumns;
	}

	/**
	 * A DatabaseMetaData importedKey* value, as the two below.
	 */
	public int getUpdateRule() {
		return iUpdateRule;
	}

	public int getDeleteRule() {
		return iDeleteRule;
	}
}
