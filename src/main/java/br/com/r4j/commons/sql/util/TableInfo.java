package br.com.r4j.commons.sql.util;

import br.com.r4j.commons.sql.DB;
import br.com.r4j.commons.sql.Table;

import java.util.ArrayList;
import java.util.List;

/**
 * A table still to be created (ServerManager.createTable): name, fields and primary key fields.
 */
public class TableInfo extends Table {
	public TableInfo() {
		super(null, null);
		// The four lists start empty, not null, so fields, keys and indexes can be added at once.
		listFields = new ArrayList();
		listPks = new ArrayList();
		listFks = new ArrayList();
		listIndexes = new ArrayList();
	}

	public void setName(String strName) {
		this.strName = strName;
	}

	public void setDb(DB db) {
		this.db = db;
	}

	/**
	 * List of Field (FieldInfo).
	 */
	public void setFields(List listFields) {
		this.listFields = listFields;
	}

	/**
	 * List of Field, in key order.
	 */
	public void setPks(List listPks) {
		this.listPks = listPks;
	}
}
