/*
 * A database description assembled by setters before it exists on a server.
 */
package br.com.r4j.commons.sql.util;

import br.com.r4j.commons.sql.DB;
import br.com.r4j.commons.sql.Server;

import java.util.ArrayList;

/**
 * A database still to be created (ServerManager.createDB).
 */
public class DBInfo extends DB {
	public DBInfo() {
		super(null, null);
		// Non-null, so getTables returns this list and never queries metadata.
		listTables = new ArrayList();
	}

	public void setName(String strName) {
		this.strName = strName;
	}

	public void setServer(Server server) {
		this.server = server;
	}
}
