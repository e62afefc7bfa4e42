/*
 * Holds the configuration of a multi-valued reference as plain settable properties: an id, a
 * read-only flag, a query for possible values, a table name, and the names of a primary-key
 * reference and a reverse foreign key. Nothing is validated or derived. Every field starts as
 * null, or false for the flag, and is returned exactly as last set, so callers must check for null
 * on any property that was never configured.
 */
package br.com.r4j.m2v.dbbind.configurator;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class MultiReferenceInfo {
	protected static Log log=LogFactory.getLog(MultiReferenceInfo.class);
	private String strId=null;
	/**
	 * Defaults to false, so a reference is writable unless setReadOnly(true) is called.
	 */
	private boolean bReadOnly=false;
	private String strPossibleValuesQuery=null;
	private String tableName=null;
	private String pkReferenceName=null;
	private String fkReverseName=null;
	public MultiReferenceInfo() {
		super();
	}
	public String getId() {
		return strId;
	}
	public void setId(String strId) {
		this.strId=strId;
	}
	public void setReadOnly(boolean bReadOnly) {
		this.bReadOnly=bReadOnly;
	}
	public boolean isReadOnly() {
		return bReadOnly;
	}
	/**
	 * @return the strPossibleValuesQuery
	 */
	public String getPossibleValuesQuery() {
		return strPossibleValuesQuery;
	}
	/**
	 * @param strPossibleValuesQuery the strPossibleValuesQuery to set
	 */
	public void setPossibleValuesQuery(String strPossibleValuesQuery) {
		this.strPossibleValuesQuery = strPossibleValuesQuery;
	}
	public void setTableName(String string) {
		tableName=string;
	}
	public String getTableName() {
		return tableName;
	}
	public void setPkReferenceName(String string) {
		pkReferenceName=string;
	}

	public String getPkReferenceName() {
		return pkReferenceName;
	}
	public void setFkReverseName(String string) {
		fkReverseName=string;
	}
	public String getFkReverseName() {
		return fkReverseName;
	}
}
