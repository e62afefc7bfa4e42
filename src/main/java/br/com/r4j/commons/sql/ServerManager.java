/*
 * Turns this package's metadata objects into MySQL DDL and runs it on the server's pooled
 * connections. Each change method builds one statement and runs it through execute. It then resets
 * the server, database or table it changed, so their cached lists are read again from JDBC
 * metadata. The create methods then look the new object up by name.
 */
package br.com.r4j.commons.sql;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Connections and structure changes (DDL, MySQL form) of a server.
 */
public class ServerManager {
	private static Log log = LogFactory.getLog(ServerManager.class.getName());

	/** Referential actions, indexed by the DatabaseMetaData importedKey* values. */
	private static final String[] RULES = {"CASCADE", "RESTRICT", "SET NULL", "NO ACTION", "SET DEFAULT"};

	private Server server = null;
	private SQLManager sqlMan = null;

	ServerManager(Server server, SQLManager sqlMan) {
		this.server = server;
		this.sqlMan = sqlMan;
	}

	/**
	 * A pooled connection on that database (none chosen when db is null); close it to give it
	 * back. The second argument is not used.
	 */
	public Connection getConnection(DB db, Object ref) throws SQLException {
		// A null from the pool becomes an SQLException that names the server, so callers never get
		// a null connection.
		Connection conn = server.getConnectionPool().getConnection();
		if (conn == null)
			throw new SQLException("broken connection pool: " + server.getName());
		if (db != null) {
			try {
				// If the catalog cannot be set, the connection is closed here, since the caller
				// never receives it. The original error is then rethrown; a failed close is only
				// logged.
				conn.setCatalog(db.getName());
			} catch (SQLException e) {
				try {
					conn.close();
				} catch (SQLException eClose) {
					log.debug("getConnection: close failed", eClose);
				}
				throw e;
			}
		}
		return conn;
	}

	/**
	 * Null when the server type is unknown.
	 */
	public SQLManager getSQLManager() {
		return sqlMan;
	}

	/**
	 * Creates the database named like dbInfo and gives it back as read from the server.
	 */
	public DB createDB(DB dbInfo) throws SQLException {
		execute("CREATE DATABASE " + quote(dbInfo.getName()));
		// The reset comes before getDb, so the lookup is made after the server is reset.
		server.reset();
		return server.getDb(dbInfo.getName());
	}

	/**
	 * Creates the table with the fields and primary key of tblInfo.
	 */
	public Table createTable(DB db, Table tblInfo) throws SQLException {
		// Example: table t1 with a VARCHAR field id of size 0 and primary key id gives CREATE
		// TABLE `db`.`t1` (`id` VARCHAR(255), PRIMARY KEY (`id`)). NOT NULL follows the type when
		// id is not nullable.
		StringBuffer sb = new StringBuffer();
		sb.append("CREATE TABLE ").append(quote(db.getName())).append(".").append(quote(tblInfo.getName()));
		sb.append(" (");
		Iterator itFields = tblInfo.getFields().iterator();
		while (itFields.hasNext()) {
			sb.append(getFieldDefinition((Field) itFields.next()));
			if (itFields.hasNext())
				sb.append(", ");
		}
		List listPks = tblInfo.getPks();
		// A null or empty key list leaves out the PRIMARY KEY clause.
		if (listPks != null && listPks.size() > 0) {
			sb.append(", PRIMARY KEY (");
			Iterator itPks = listPks.iterator();
			while (itPks.hasNext()) {
				sb.append(quote(((Field) itPks.next()).getName()));
				if (itPks.hasNext())
					sb.append(", ");
			}
			sb.append(")");
		}
		sb.append(")");
		execute(sb.toString());
		db.reset();
		return db.getTable(tblInfo.getName());
	}

	public Field createField(Table tbl, Field fldInfo) throws SQLException {
		execute("ALTER TABLE " + getTableName(tbl) + " ADD COLUMN " + getFieldDefinition(fldInfo));
		tbl.reset();
		return tbl.getField(fldInfo.getName());
	}

	/**
	 * Gives the field, in the database, the type, size and nullability the object holds.
	 */
	public void updateField(Field fld) throws SQLException {
		// MODIFY COLUMN writes the whole definition again. Changing only the type of a size-40
		// field to CHAR therefore keeps the size and gives CHAR(40).
		execute("ALTER TABLE " + getTableName(fld.getTable()) + " MODIFY COLUMN " + getFieldDefinition(fld));
		fld.getTable().reset();
	}

	public void deleteField(Field fld) throws SQLException {
		execute("ALTER TABLE " + getTableName(fld.getTable()) + " DROP COLUMN " + quote(fld.getName()));
		fld.getTable().reset();
	}

	public void deleteFK(FK fk) throws SQLException {
		execute("ALTER TABLE " + getTableName(fk.getTable()) + " DROP FOREIGN KEY " + quote(fk.getName()));
		fk.getTable().reset();
	}

	public void deleteIndex(Index idx) throws SQLException {
		execute("DROP INDEX " + quote(idx.getName()) + " ON " + getTableName(idx.getTable()));
		idx.getTable().reset();
	}

	/**
	 * Adds to the table the foreign key that fk describes: its columns, referenced table and
	 * columns, and rules.
	 */
	public FK createFK(Table tbl, FK fk) throws SQLException {
		// Rules are looked up by position in RULES, so they must lie in 0 to 4; a delete rule of 0
		// (importedKeyCascade) writes ON DELETE CASCADE. An FK read by Table.getFks carries its
		// columns, referenced catalog and rules, so passing it here creates the same key.
		execute("ALTER TABLE " + getTableName(tbl) + " ADD CONSTRAINT " + quote(fk.getName())
				+ " FOREIGN KEY (" + getColumnList(fk.getColumns()) + ") REFERENCES "
				+ quote(fk.getReferencedDb()) + "." + quote(fk.getReferencedTable())
				+ " (" + getColumnList(fk.getReferencedColumns()) + ") ON DELETE "
				+ RULES[fk.getDeleteRule()] + " ON UPDATE " + RULES[fk.getUpdateRule()]);
		tbl.reset();
		return tbl.getFk(fk.getName());
	}

	/**
	 * Adds to the table the index that idx describes; the index PRIMARY is the primary key.
	 */
	public Index createIndex(Table tbl, Index idx) throws SQLException {
		List listColumns = new ArrayList();
		Iterator itFields = idx.getIndexedFields().iterator();
		while (itFields.hasNext())
			listColumns.add(((Field) itFields.next()).getName());
		// MySQL names the primary key PRIMARY, and it is added with ADD PRIMARY KEY. isUnique is
		// not looked at for it.
		if ("PRIMARY".equals(idx.getName()))
			execute("ALTER TABLE " + getTableName(tbl) + " ADD PRIMARY KEY (" + getColumnList(listColumns) + ")");
		else
			execute("CREATE " + (idx.isUnique() ? "UNIQUE " : "") + "INDEX " + quote(idx.getName())
					+ " ON " + getTableName(tbl) + " (" + getColumnList(listColumns) + ")");
		tbl.reset();
		return tbl.getIndex(idx.getName());
	}

	private void execute(String strSQL) throws SQLException {
		log.debug("execute:strSQL = " + strSQL);
		// The connection has no catalog set, which is why every statement names tables as
		// `db`.`table`. The finally returns the connection to the pool even when the statement
		// fails.
		Connection conn = getConnection(null, null);
		try {
			Statement stmt = conn.createStatement();
			stmt.executeUpdate(strSQL);
			stmt.close();
		} finally {
			conn.close();
		}
	}

	private static String quote(String strName) {
		// Backticks inside the name are doubled, so a`b becomes `a``b`.
		return "`" + strName.replace("`", "``") + "`";
	}

	/**
	 * Example: [t1_id, t1_c] gives `t1_id`, `t1_c`; an empty list gives an empty string.
	 */
	private static String getColumnList(List listNames) {
		StringBuffer sb = new StringBuffer();
		Iterator itNames = listNames.iterator();
		while (itNames.hasNext()) {
			sb.append(quote((String) itNames.next()));
			if (itNames.hasNext())
				sb.append(", ");
		}
		return sb.toString();
	}

	private static String getTableName(Table tbl) {
		return quote(tbl.getDb().getName()) + "." + quote(tbl.getName());
	}

	private static String getFieldDefinition(Field fld) {
		String strType = fld.getType() != null ? fld.getType().getType() : JDBCType.TYPE_VARCHAR;
		// A field without a type is written as VARCHAR. Size matters only for CHAR, DECIMAL and
		// the VARCHAR fallback: size 0 gives VARCHAR(255), and DECIMAL of size 10 with 2 decimal
		// digits gives DECIMAL(10, 2).
		int size = fld.getSize();
		String strSQLType;
		if (strType.equals(JDBCType.TYPE_BOOLEAN))
			strSQLType = "BOOLEAN";
		else if (strType.equals(JDBCType.TYPE_BLOB))
			strSQLType = "BLOB";
		else if (strType.equals(JDBCType.TYPE_BYTE))
			strSQLType = "TINYINT";
		else if (strType.equals(JDBCType.TYPE_CHAR))
			strSQLType = size > 0 ? "CHAR(" + size + ")" : "CHAR";
		else if (strType.equals(JDBCType.TYPE_CLOB))
			strSQLType = "TEXT";
		else if (strType.equals(JDBCType.TYPE_DATE))
			strSQLType = "DATE";
		else if (strType.equals(JDBCType.TYPE_FLOAT))
			strSQLType = "FLOAT";
		else if (strType.equals(JDBCType.TYPE_DOUBLE))
			strSQLType = "DOUBLE";
		else if (strType.equals(JDBCType.TYPE_DECIMAL))
			strSQLType = size > 0 ? "DECIMAL(" + size + ", " + fld.getDecimalDigits() + ")" : "DECIMAL";
		else if (strType.equals(JDBCType.TYPE_TIMESTAMP))
			strSQLType = "DATETIME";
		else if (strType.equals(JDBCType.TYPE_INTEGER))
			strSQLType = "INT";
		else if (strType.equals(JDBCType.TYPE_LONG))
			strSQLType = "BIGINT";
		else if (strType.equals(JDBCType.TYPE_SMALLINT))
			strSQLType = "SMALLINT";
		else if (strType.equals(JDBCType.TYPE_TIME))
			strSQLType = "TIME";
		else
			strSQLType = "VARCHAR(" + (size > 0 ? size : 255) + ")";
		return quote(fld.getName()) + " " + strSQLType + (fld.isNullable() ? "" : " NOT NULL");
	}
}
