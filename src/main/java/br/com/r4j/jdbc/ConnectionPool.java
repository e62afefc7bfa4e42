package br.com.r4j.jdbc;

import br.com.r4j.jdbc.configuration.PoolProperties;

import java.sql.Connection;
import java.sql.SQLException;

import org.apache.commons.dbcp.BasicDataSource;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * A named pool of JDBC connections, kept by commons-dbcp. Closing a connection taken from it gives
 * the connection back to the pool.
 */
public class ConnectionPool {
	private static Log log = LogFactory.getLog(ConnectionPool.class.getName());

	private PoolProperties props = null;
	private BasicDataSource dataSource = null;

	public ConnectionPool(PoolProperties props) {
		this.props = props;
		dataSource = new BasicDataSource();
		dataSource.setDriverClassName(props.getDriverClass());
		// Null parts count as empty. The url is the plain concatenation, so the server url has to
		// end with the separator the database name needs. With no database name the url is the
		// server url alone.
		String strDbName = props.getDbName() != null ? props.getDbName() : "";
		String strURL = props.getServerURL() != null ? props.getServerURL() : "";
		dataSource.setUrl(strURL + strDbName);
		dataSource.setUsername(props.getUserName());
		dataSource.setPassword(props.getPassword());
		// every borrowed connection starts on the pool's database, whatever a former user chose
		if (!strDbName.equals(""))
			dataSource.setDefaultCatalog(strDbName);
		// A null capacity leaves the commons-dbcp default in place.
		if (props.getPoolInitialCapacity() != null)
			dataSource.setInitialSize(props.getPoolInitialCapacity().intValue());
		if (props.getPoolMaxCapacity() != null)
			dataSource.setMaxActive(props.getPoolMaxCapacity().intValue());
		if (props.getTestTableName() != null) {
			// WHERE 1 = 0 matches no row, so the query checks the connection and that the table
			// exists without reading data. The name goes into the SQL as given.
			dataSource.setValidationQuery("SELECT COUNT(*) FROM " + props.getTestTableName() + " WHERE 1 = 0");
			dataSource.setTestOnBorrow(true);
		}
		// When both delays are set, the shrink delay sets the eviction interval and the test delay
		// only turns idle testing on.
		if (props.getShrinkDelay() != null)
			dataSource.setTimeBetweenEvictionRunsMillis(props.getShrinkDelay().intValue());
		if (props.getTestDelay() != null) {
			if (props.getShrinkDelay() == null)
				dataSource.setTimeBetweenEvictionRunsMillis(props.getTestDelay().intValue());
			// Idle testing is only turned on when a validation query exists, that is, when a test
			// table is named.
			dataSource.setTestWhileIdle(props.getTestTableName() != null);
		}
	}

	public PoolProperties getPoolProperties() {
		return props;
	}

	/**
	 * A connection of the pool, or null when the pool cannot give one (broken pool).
	 */
	public Connection getConnection() throws SQLException {
		try {
			return dataSource.getConnection();
		} catch (SQLException e) {
			log.error("getConnection:broken pool: " + props.getName(), e);
			return null;
		}
	}

	/**
	 * Errors are only logged, so closing every pool in a loop goes on past a failing one.
	 */
	public void close() {
		try {
			dataSource.close();
		} catch (SQLException e) {
			log.error("close:error: " + props.getName(), e);
		}
	}
}
