package br.com.r4j.commons.sql;

import java.util.HashMap;

/**
 * The known server types; only "mysql" (MySQL and MariaDB).
 */
public class ServerDescriptorStorage {
	private static ServerDescriptorStorage singleton = null;

	private HashMap mapType2Descriptor = new HashMap();

	/**
	 * Created lazily under the class lock, so only one instance is ever made.
	 */
	public static synchronized ServerDescriptorStorage getInstance() {
		if (singleton == null)
			singleton = new ServerDescriptorStorage();
		return singleton;
	}

	private ServerDescriptorStorage() {
		// Type names match case-sensitively, so only "mysql" is found; "MySQL" gives null.
		mapType2Descriptor.put("mysql", new ServerDescriptor(new SQLManager()));
	}

	/**
	 * Null when the type is unknown.
	 */
	public ServerDescriptor getServerDescriptor(String strServerType) {
		return (ServerDescriptor) mapType2Descriptor.get(strServerType);
	}
}
