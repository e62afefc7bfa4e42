package br.com.r4j.commons.sql.util;

import br.com.r4j.commons.sql.Index;
import br.com.r4j.commons.sql.Table;

import java.util.ArrayList;
import java.util.List;

/**
 * An index still to be created.
 */
public class IndexInfo extends Index {
	public IndexInfo() {
		// Name and table start null and the field list empty; the setters fill them in before
		// creation.
		super(null, null, new ArrayList());
	}

	public void setName(String strName) {
		this.strName = strName;
	}

	public void setTable(Table table) {
		this.table = table;
	}

	/**
	 * List of Field, in index order.
	 */
	public void setIndexedFields(List listIndexedFields) {
		this.listIndexedFields = listIndexedFields;
	}
}
