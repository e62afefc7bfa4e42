package br.com.r4j.commons.sql;

import br.com.r4j.jdbc.ConnectionPool;

import java.util.HashMap;

/**
 * Gives the Server of a connection pool. A server is made once per pool and kept in the
 * ServersRepository; later calls give the same object.
 */
public class ServerFactory {
	private static HashMap mapDescriptor2Factory = new HashMap();

	private ServerDescriptor srvDesc = null;

	/**
	 * The servers get the descriptor of their pool's server type.
	 */
	public static ServerFactory getByReqCacheServerFactory() {
		return getByReqCacheServerFactory(null);
	}

	/**
	 * One factory per descriptor. Null is a valid HashMap key here: it stands for the factory that
	 * looks up the type of each pool.
	 */
	public static synchronized ServerFactory getByReqCacheServerFactory(ServerDescriptor srvDesc) {
		ServerFactory fact = (ServerFactory) mapDescriptor2Factory.get(srvDesc);
		if (fact == null) {
			fact = new ServerFactory(srvDesc);
			mapDescriptor2Factory.put(srvDesc, fact);
		}
		return fact;
	}

	private ServerFactory(ServerDescriptor srvDesc) {
		this.srvDesc = srvDesc;
	}

	public Server getServer(ConnectionPool connPool, String strName) {
		ServersRepository repos = ServersRepository.getInstance();
		// Lookup and add run under one lock on the repository, so two threads never build two
		// Servers for one name.
		synchronized (repos) {
			Server srv = repos.getServer(strName);
			// A Server with the same name but another pool is replaced, so a rebuilt pool gets a
			// fresh Server with empty caches.
			if (srv == null || srv.getConnectionPool() != connPool) {
				ServerDescriptor desc = srvDesc;
				if (desc == null)
					desc = ServerDescriptorStorage.getInstance().getServerDescriptor(
							connPool.getPoolProperties().getServerType());
				// An unknown server type still gives a Server, with a null SQLManager.
				srv = new Server(connPool, strName, desc != null ? desc.getSQLManager() : null);
				repos.addServer(srv);
			}
			return srv;
		}
	}
}
