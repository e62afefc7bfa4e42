/*
 * A foreign key assembled through setters; its column lists start as empty ArrayLists that callers
 * fill through getColumns and getReferencedColumns.
 */
package br.com.r4j.commons.sql.util;

import br.com.r4j.commons.sql.FK;
import br.com.r4j.commons.sql.Field;
import br.com.r4j.commons.sql.Table;

/**
 * A foreign key still to be created.
 */
public class FKInfo extends FK {
	public FKInfo() {
		super(null, null, null);
	}

	public void setName(String strName) {
		this.strName = strName;
	}

	public void setTable(Table table) {
		this.table = table;
	}

	public void setFieldLocal(Field fieldLocal) {
		this.fieldLocal = fieldLocal;
	}
}
