package br.com.r4j.commons.sql;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.TreeMap;

/**
 * A table of a database. Fields, primary key, foreign keys and indexes are read from the JDBC
 * metadata on first use.
 */
public class Table implements DBObject {
	protected DB db = null;
	protected String strName = null;
	/**
	 * Lists of Field, Field, FK and Index; null until read.
	 */
	protected List listFields = null;
	protected List listPks = null;
	protected List listFks = null;
	protected List listIndexes = null;

	protected Table(DB db, String strName) {
		this.db = db;
		this.strName = strName;
	}

	public String getName() {
		return strName;
	}

	public String getDbObjectType() {
		return "table";
	}

	public DB getDb() {
		return db;
	}

	public ServerManager getServerManager() throws SQLException {
		return db.getServerManager();
	}

	/**
	 * Null when the table has no field of that name.
	 */
	public Field getField(String strFieldName) throws SQLException {
		return (Field) DBUtil.findByName(getFields(), strFieldName);
	}

	/**
	 * Fields in table order.
	 */
	public synchronized List getFields() throws SQLException {
		if (listFields == null) {
			Connection conn = getServerManager().getConnection(db, null);
			try {
				List list = new ArrayList();
				ResultSet rs = conn.getMetaData().getColumns(db.getName(), null, strName, "%");
				while (rs.next()) {
					// the table name is a pattern: '_' matches other tables too
					if (!strName.equals(rs.getString("TABLE_NAME")))
						continue;
					list.add(new Field(this, rs.getString("COLUMN_NAME"),
							JDBCType.getForSQLType(rs.getInt("DATA_TYPE")),
							rs.getInt("COLUMN_SIZE"), rs.getInt("DECIMAL_DIGITS"),
							rs.getInt("NULLABLE") != DatabaseMetaData.columnNoNulls));
				}
				rs.close();
				listFields = list;
			} finally {
				conn.close();
			}
		}
		return listFields;
	}

	/**
	 * Fields of the primary key, in key order; empty when there is none.
	 */
	public synchronized List getPks() throws SQLException {
		if (listPks == null) {
			getFields();
			Connection conn = getServerManager().getConnection(db, null);
			try {
				TreeMap mapSeq2Field = new TreeMap();
				ResultSet rs = conn.getMetaData().getPrimaryKeys(db.getName(), null, strName);
				while (rs.next())
					mapSeq2Field.put(new Integer(rs.getInt("KEY_SEQ")), getField(rs.getString("COLUMN_NAME")));
				rs.close();
				listPks = new ArrayList(mapSeq2Field.values());
			} finally {
				conn.close();
			}
		}
		return listPks;
	}

	public synchronized List getFks() throws SQLException {
		if (listFks == null) {
			getFields();
			Connection conn = getServerManager().getConnection(db, null);
			try {
				// rows come in key order within each key
				LinkedHashMap mapName2Fk = new LinkedHashMap();
				ResultSet rs = conn.getMetaData().getImportedKeys(db.getName(), null, strName);
				while (rs.next()) {
					String strFkName = rs.getString("FK_NAME");
					FK fk = (FK) mapName2Fk.get(strFkName);
					if (fk == null) {
						fk = new FK(this, strFkName, getField(rs.getString("FKCOLUMN_NAME")));
						fk.strReferencedDb = rs.getString("PKTABLE_CAT");
						fk.strReferencedTable = rs.getString("PKTABLE_NAME");
						fk.iUpdateRule = rs.getInt("UPDATE_RULE");
						fk.iDeleteRule = rs.getInt("DELETE_RULE");
						mapName2Fk.put(strFkName, fk);
					}
					fk.listColumns.add(rs.getString("FKCOLUMN_NAME"));
					fk.listReferencedColumns.add(rs.getString("PKCOLUMN_NAME"));
				}
				rs.close();
				listFks = new ArrayList(mapName2Fk.values());
			} finally {
				conn.close();
			}
		}
		return listFks;
	}

	/**
	 * Null when the table has no foreign key of that name.
	 */
	public FK getFk(String strFkName) throws SQLException {
		return (FK) DBUtil.findByName(getFks(), strFkName);
	}

	public synchronized List getIndexes() throws SQLException {
		if (listIndexes == null) {
			getFields();
			Connection conn = getServerManager().getConnection(db, null);
			try {
				// rows come in column order within each index
				LinkedHashMap mapName2Index = new LinkedHashMap();
				ResultSet rs = conn.getMetaData().getIndexInfo(db.getName(), null, strName, false, false);
				while (rs.next()) {
					String strIndexName = rs.getString("INDEX_NAME");
					if (strIndexName == null || rs.getShort("TYPE") == DatabaseMetaData.tableIndexStatistic)
						continue;
					Index idx = (Index) mapName2Index.get(strIndexName);
					if (idx == null) {
						idx = new Index(this, strIndexName, new ArrayList());
						idx.bUnique = !rs.getBoolean("NON_UNIQUE");
						mapName2Index.put(strIndexName, idx);
					}
					idx.listIndexedFields.add(getField(rs.getString("COLUMN_NAME")));
				}
				rs.close();
				listIndexes = new ArrayList(mapName2Index.values());
			} finally {
				conn.close();
			}
		}
		return listIndexes;
	}

	/**
	 * Null when the table has no index of that name.
	 */
	public Index getIndex(String strIndexName) throws SQLException {
		return (Index) DBUtil.findByName(getIndexes(), strIndexName);
	}

	synchronized void reset() {
		listFields = null;
		listPks = null;
		listFks = null;
		listIndexes = null;
	}
}
