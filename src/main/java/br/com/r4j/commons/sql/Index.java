/*
 * Holds one index of a table as Table.getIndexes reads it from JDBC metadata.
 * ServerManager.createIndex uses it to create the index again by its name, fields and uniqueness.
 */
package br.com.r4j.commons.sql;

import java.sql.SQLException;
import java.util.List;

/**
 * An index of a table, with its fields in index order.
 */
public class Index implements DBObject {
	protected Table table = null;
	protected String strName = null;
	protected List listIndexedFields = null;
	protected boolean bUnique = false;

	/**
	 * The list is kept as given, not copied. Table passes an empty list and then adds each indexed
	 * Field to it as the metadata rows arrive.
	 */
	protected Index(Table table, String strName, List listIndexedFields) {
		this.table = table;
		this.strName = strName;
		this.listIndexedFields = listIndexedFields;
	}

	public String getName() {
		return strName;
	}

	public String getDbObjectType() {
		return "index";
	}

	public Table getTable() {
		return table;
	}

	/**
	 * List of Field.
	 */
	public List getIndexedFields() {
		return listIndexedFields;
	}

	public ServerManager getServerManager() throws SQLException {
		return table.getServerManager();
	}

	public boolean isUnique() {
		return bUnique;
	}
}
