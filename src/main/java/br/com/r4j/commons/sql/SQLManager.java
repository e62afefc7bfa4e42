package br.com.r4j.commons.sql;

/**
 * SQL dialect of a server type; this one writes MySQL / MariaDB.
 */
public class SQLManager {
	public SQLManager() {
	}

	/**
	 * Callers check this before using orderDescent.
	 */
	public boolean canOrderDescent() {
		return true;
	}

	/**
	 * The query must end with its "order by" clause; DESC applies to its last column.
	 */
	public String orderDescent(String strQuery) {
		return strQuery + " DESC";
	}

	/**
	 * Rows fromIndex to toIndex (inclusive, counted from 0) of the query.
	 */
	public String limitQuery(String strQuery, int fromIndex, int toIndex) {
		// MySQL LIMIT offset, count: rows 10 to 19 give "LIMIT 10, 10".
		return strQuery + " LIMIT " + fromIndex + ", " + (toIndex - fromIndex + 1);
	}
}
