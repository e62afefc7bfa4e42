package br.com.r4j.commons.sql;

/**
 * A database object: server, database, table, field, foreign key or index.
 */
public interface DBObject {
	/**
	 * DBUtil.findByName calls equals on it, so a null name makes that search throw.
	 */
	public String getName();

	/**
	 * One of "server", "db", "table", "field", "fk", "index".
	 */
	public String getDbObjectType();
}
