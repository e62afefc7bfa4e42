/*
 * Holds one ConnectionPool per name in a single process-wide instance. The first getInstance
 * creates it and reads the configuration: each key under POOL_PREFIX yields a pool name, the part
 * before the next slash. Each name gets a PoolProperties built from its keys and goes through
 * addConnectionPool. Every other public method locks the instance.
 */
package br.com.r4j.jdbc;

import br.com.r4j.configurator.Configurator;
import br.com.r4j.configurator.PropertiesHolder;
import br.com.r4j.jdbc.configuration.PoolProperties;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Keeps the connection pools by name. The first pools come from the configuration keys
 * br.com.r4j.jdbc/pool/&lt;name&gt;/driver, url, database, user, password, servertype.
 */
public class ConnectionPoolManager {
	private static Log log = LogFactory.getLog(ConnectionPoolManager.class.getName());

	private static final String POOL_PREFIX = "br.com.r4j.jdbc/pool/";

	private static ConnectionPoolManager singleton = null;

	/**
	 * Insertion order is kept, so a replaced pool, which is removed and put again, moves to the
	 * end of getConnectionPoolNames.
	 */
	private LinkedHashMap mapName2Pool = new LinkedHashMap();

	public static synchronized ConnectionPoolManager getInstance() {
		if (singleton == null) {
			singleton = new ConnectionPoolManager();
			singleton.loadConfiguredPools();
		}
		return singleton;
	}

	private ConnectionPoolManager() {
	}

	private void loadConfiguredPools() {
		PropertiesHolder holder = Configurator.getPropsHolder();
		List listNames = new ArrayList();
		Iterator itKeys = holder.getSubGroupOfKeys(POOL_PREFIX).iterator();
		while (itKeys.hasNext()) {
			// For br.com.r4j.jdbc/pool/r4j/url this leaves r4j/url, idx is 3 and the name is r4j.
			// Keys with no slash after the name are skipped, and so is a name already seen.
			String strKey = ((String) itKeys.next()).substring(POOL_PREFIX.length());
			int idx = strKey.indexOf('/');
			if (idx > 0 && !listNames.contains(strKey.substring(0, idx)))
				listNames.add(strKey.substring(0, idx));
		}
		Iterator itNames = listNames.iterator();
		while (itNames.hasNext()) {
			String strName = (String) itNames.next();
			String strBase = POOL_PREFIX + strName + "/";
			// Capacities, test table and delays stay unset here, so ConnectionPool leaves those
			// dbcp settings at their defaults.
			PoolProperties props = new PoolProperties(strName,
					holder.getStringProperty(strBase + "driver"),
					holder.getStringProperty(strBase + "url"),
					holder.getStringProperty(strBase + "database"),
					holder.getStringProperty(strBase + "user"),
					holder.getStringProperty(strBase + "password"));
			props.setServerType(holder.getStringProperty(strBase + "servertype"));
			log.debug("loadConfiguredPools:pool = " + strName);
			addConnectionPool(props);
		}
	}

	public synchronized ConnectionPool getConnectionPool(String strName) {
		return (ConnectionPool) mapName2Pool.get(strName);
	}

	public synchronized Collection getConnectionPoolNames() {
		return new ArrayList(mapName2Pool.keySet());
	}

	/**
	 * A pool with the same name is closed and replaced.
	 */
	public synchronized void addConnectionPool(PoolProperties props) {
		ConnectionPool old = (ConnectionPool) mapName2Pool.remove(props.getName());
		if (old != null)
			old.close();
		mapName2Pool.put(props.getName(), new ConnectionPool(props));
	}

	/**
	 * The singleton stays, so a later getInstance returns this empty manager and does not read the
	 * configuration again.
	 */
	public synchronized void close() {
		Iterator itPools = mapName2Pool.values().iterator();
		while (itPools.hasNext())
			((ConnectionPool) itPools.next()).close();
		mapName2Pool.clear();
	}
}
