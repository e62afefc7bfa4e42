package br.com.r4j.commons.sql;

import java.util.HashMap;

/**
 * Every Server handed out by a ServerFactory, by name (the pool name).
 */
public class ServersRepository {
	private static ServersRepository singleton = null;

	private HashMap mapName2Server = new HashMap();

	public static synchronized ServersRepository getInstance() {
		if (singleton == null)
			singleton = new ServersRepository();
		return singleton;
	}

	private ServersRepository() {
	}

	/**
	 * Null when no server of that name was created.
	 */
	public synchronized Server getServer(String strName) {
		return (Server) mapName2Server.get(strName);
	}

	/**
	 * A server with the same name replaces the old one; ServerFactory relies on this when a pool
	 * changes.
	 */
	synchronized void addServer(Server srv) {
		mapName2Server.put(srv.getName(), srv);
	}
}
