/*
 * Holds a table's configuration: an id, a primary-key field and parameter, and an ordered list of
 * where-clause restrictions appended one at a time.
 */
package br.com.r4j.m2v.dbbind.configurator;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class TableInfo {
	protected static Log log=LogFactory.getLog(TableInfo.class);

	private ArrayList listWhereClauseRestrictionInfos= new ArrayList();
	private String id=null;
	private String pkField=null;
	private String pkParam=null;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id=id;
	}
	public String getPkField() {
		return pkField;
	}
	public void setPkField(String pkField) {
		this.pkField=pkField;
	}
	public String getPkParam() {
		return pkParam;
	}
	public void setPkParam(String pkParam) {
		this.pkParam=pkParam;
	}
	public TableInfo() {
		super();
	}
	public void addWhereClauseRestrictionInfo(
		WhereClauseRestrictionInfo info) {
		listWhereClauseRestrictionInfos.add(info);
	}
	/**
	 * Returns the internal list itself, not a copy, so changes made through it alter this object;
	 * entries keep insertion order, and duplicates or nulls stay as added.
	 */
	public List getWhereClauseRestrictionInfos() {
		return listWhereClauseRestrictionInfos;
	}
}
