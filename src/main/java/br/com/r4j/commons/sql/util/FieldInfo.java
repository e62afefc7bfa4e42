package br.com.r4j.commons.sql.util;

import br.com.r4j.commons.sql.Field;
import br.com.r4j.commons.sql.JDBCType;
import br.com.r4j.commons.sql.Table;

/**
 * A field still to be created (ServerManager.createField, or in a TableInfo). Nullable unless set
 * otherwise.
 */
public class FieldInfo extends Field {
	public FieldInfo() {
		// Starts with no name, table or type, size 0 and nullable. Left like that, the DDL writes
		// VARCHAR(255).
		super(null, null, null, 0, 0, true);
	}

	public void setName(String strName) {
		this.strName = strName;
	}

	public void setTable(Table table) {
		this.table = table;
	}

	public void setType(JDBCType type) {
		this.type = type;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public void setDecimalDigits(int decimalDigits) {
		this.decimalDigits = decimalDigits;
	}

	public void setNullable(boolean nullable) {
		this.nullable = nullable;
	}
}
