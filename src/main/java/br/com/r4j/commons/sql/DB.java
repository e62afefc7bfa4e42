package br.com.r4j.commons.sql;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * A database (JDBC catalog) of a server. Its tables are read on first use.
 */
public class DB implements DBObject {
	protected Server server = null;
	protected String strName = null;
	/**
	 * Null until read.
	 */
	protected List listTables = null;

	protected DB(Server server, String strName) {
		this.server = server;
		this.strName = strName;
	}

	public String getName() {
		return strName;
	}

	public String getDbObjectType() {
		return "db";
	}

	public Server getServer() {
		return server;
	}

	public ServerManager getServerManager() throws SQLException {
		return server.getServerManager();
	}

	/**
	 * Null when the database has no table of that name.
	 */
	public Table getTable(String strTableName) throws SQLException {
		return (Table) DBUtil.findByName(getTables(), strTableName);
	}

	/**
	 * Reads the catalog's tables once. listTables is set only after the full read, so an error
	 * leaves it null and the next call retries.
	 */
	public synchronized List getTables() throws SQLException {
		if (listTables == null) {
			Connection conn = getServerManager().getConnection(this, null);
			try {
				List list = new ArrayList();
				// strName is the catalog; "%" with null types matches every table of any type.
				ResultSet rs = conn.getMetaData().getTables(strName, null, "%", null);
				while (rs.next())
					list.add(new Table(this, rs.getString("TABLE_NAME")));
				rs.close();
				listTables = list;
			} finally {
				conn.close();
			}
		}
		return listTables;
	}

	/**
	 * Makes the next getTables reread; ServerManager calls it after creating a table.
	 */
	synchronized void reset() {
		listTables = null;
	}
}
