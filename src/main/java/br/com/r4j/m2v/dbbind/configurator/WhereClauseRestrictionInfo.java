/*
 * Pairs a field name with a query string as one where-clause restriction; both start as null and
 * are stored and returned unchanged, with no check that either is set.
 */
package br.com.r4j.m2v.dbbind.configurator;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class WhereClauseRestrictionInfo {
	protected static Log log=LogFactory.getLog(WhereClauseRestrictionInfo.class);

	private String field=null;
	private String query=null;

	public String getField() {
		return field;
	}
	public void setField(String field) {
		this.field=field;
	}
	public void setQuery(String query) {
		this.query=query;
	}
	public String getQuery() {
		return query;
	}

	public WhereClauseRestrictionInfo() {
		super();
	}
}
