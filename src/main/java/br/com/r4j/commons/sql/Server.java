package br.com.r4j.commons.sql;

import br.com.r4j.jdbc.ConnectionPool;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * A database server, reached through a connection pool; its name is the pool name. The databases
 * are the catalogs of the JDBC metadata, read on first use.
 */
public class Server implements DBObject {
	private ConnectionPool connPool = null;
	private String strName = null;
	private ServerManager srvMan = null;
	private List listDbs = null;

	Server(ConnectionPool connPool, String strName, SQLManager sqlMan) {
		this.connPool = connPool;
		this.strName = strName;
		// Each Server owns one ServerManager; sqlMan is null when the pool's server type is
		// unknown.
		this.srvMan = new ServerManager(this, sqlMan);
	}

	public String getName() {
		return strName;
	}

	public String getDbObjectType() {
		return "server";
	}

	public ServerManager getServerManager() throws SQLException {
		return srvMan;
	}

	/**
	 * Null when the server has no database of that name.
	 */
	public DB getDb(String strDbName) throws SQLException {
		return (DB) DBUtil.findByName(getDbs(), strDbName);
	}

	/**
	 * Catalogs are read once. listDbs is set only after the full read, so an error leaves it null
	 * for a retry.
	 */
	public synchronized List getDbs() throws SQLException {
		if (listDbs == null) {
			Connection conn = srvMan.getConnection(null, null);
			try {
				List list = new ArrayList();
				ResultSet rs = conn.getMetaData().getCatalogs();
				while (rs.next())
					list.add(new DB(this, rs.getString("TABLE_CAT")));
				rs.close();
				listDbs = list;
			} finally {
				conn.close();
			}
		}
		return listDbs;
	}

	/**
	 * ServerFactory compares this to spot a name that now belongs to another pool.
	 */
	ConnectionPool getConnectionPool() {
		return connPool;
	}

	/**
	 * Called after CREATE DATABASE so that the new catalog is listed.
	 */
	synchronized void reset() {
		listDbs = null;
	}
}
