/*
 * Mutable settings of one pool. The six constructor values are set once and the rest start as
 * null; ConnectionPool skips each setting that is still null.
 */
package br.com.r4j.jdbc.configuration;

/**
 * Settings of one connection pool. The JDBC url is the server url followed by the database name.
 * Capacities are connection counts, delays are milliseconds.
 */
public class PoolProperties {
	/**
	 * Key of the pool in ConnectionPoolManager; adding settings with a name already present
	 * replaces that pool.
	 */
	private String strName = null;
	private String strDriverClass = null;
	private String strServerURL = null;
	private String strDbName = null;
	private String strUserName = null;
	private String strPassword = null;
	/**
	 * Stored and returned only; ConnectionPool does not read it.
	 */
	private String strServerType = null;
	/**
	 * When set, ConnectionPool checks each borrowed connection with a count query on this table
	 * that matches no rows.
	 */
	private String strTestTableName = null;
	private Integer poolInitialCapacity = null;
	private Integer poolMaxCapacity = null;
	private Integer poolIncrementRate = null;
	/**
	 * Becomes the dbcp eviction interval and takes precedence over testDelay.
	 */
	private Integer shrinkDelay = null;
	/**
	 * Used as the interval only when shrinkDelay is null, and idle connections are tested only
	 * when a test table is also set. For example, shrinkDelay null, testDelay 30000 and a table
	 * give a run every 30000 ms that tests idle connections.
	 */
	private Integer testDelay = null;

	public PoolProperties(String strName, String strDriverClass, String strServerURL,
			String strDbName, String strUserName, String strPassword) {
		this.strName = strName;
		this.strDriverClass = strDriverClass;
		this.strServerURL = strServerURL;
		this.strDbName = strDbName;
		this.strUserName = strUserName;
		this.strPassword = strPassword;
	}

	public String getName() {
		return strName;
	}

	public String getDriverClass() {
		return strDriverClass;
	}

	public String getServerURL() {
		return strServerURL;
	}

	public String getDbName() {
		return strDbName;
	}

	public String getUserName() {
		return strUserName;
	}

	public String getPassword() {
		return strPassword;
	}

	public String getServerType() {
		return strServerType;
	}

	public void setServerType(String strServerType) {
		this.strServerType = strServerType;
	}

	public String getTestTableName() {
		return strTestTableName;
	}

	public void setTestTableName(String strTestTableName) {
		this.strTestTableName = strTestTableName;
	}

	public Integer getPoolInitialCapacity() {
		return poolInitialCapacity;
	}

	public void setPoolInitialCapacity(Integer poolInitialCapacity) {
		this.poolInitialCapacity = poolInitialCapacity;
	}

	public Integer getPoolMaxCapacity() {
		return poolMaxCapacity;
	}

	public void setPoolMaxCapacity(Integer poolMaxCapacity) {
		this.poolMaxCapacity = poolMaxCapacity;
	}

	/**
	 * Kept for the form; commons-dbcp grows the pool one connection at a time.
	 */
	public void setPoolIncrementRate(Integer poolIncrementRate) {
		this.poolIncrementRate = poolIncrementRate;
	}

	public Integer getShrinkDelay() {
		return shrinkDelay;
	}

	public void setShrinkDelay(Integer shrinkDelay) {
		this.shrinkDelay = shrinkDelay;
	}

	public Integer getTestDelay() {
		return testDelay;
	}

	public void setTestDelay(Integer testDelay) {
		this.testDelay = testDelay;
	}
}
