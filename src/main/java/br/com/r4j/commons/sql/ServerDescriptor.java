package br.com.r4j.commons.sql;

/**
 * What is particular to a server type.
 */
public class ServerDescriptor {
	private SQLManager sqlMan = null;

	/**
	 * sqlMan may be null; the Servers built from this descriptor then have no dialect.
	 */
	public ServerDescriptor(SQLManager sqlMan) {
		this.sqlMan = sqlMan;
	}

	public SQLManager getSQLManager() {
		return sqlMan;
	}
}
