/*
 * Extends the common field configuration with one extra property, a query for possible values; it
 * stays null until setPossibleValuesQuery is called, and all other state comes from
 * CommonFieldInfo.
 */
package br.com.r4j.m2v.dbbind.configurator;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SingleReferenceInfo 
	extends CommonFieldInfo {

	protected static Log log=LogFactory.getLog(SingleReferenceInfo.class);

	private String strPossibleValuesQuery=null;
	public SingleReferenceInfo() {
		super();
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
}
