/*
 * Search parameter whose SQL condition is given as text, with a regex placeholder replaced by the
 * aliased column of one MVField. It follows the same table-alias steps as FieldSearch but adds no
 * prepared-statement values, so any values must be written into the text itself.
 */
package br.com.r4j.m2v.dbbind.model.search;

import br.com.r4j.m2v.MVException;
import br.com.r4j.m2v.MVField;
import br.com.r4j.m2v.dbbind.model.BasicDBBindMVBeanAccessor;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;

public class CustomSearch implements SearchParam {
	private ObjectSearch oSearch = null;
	private String strParam = null;
	private String strTableAlias = null;
	private String strFieldPattern = null;
	private BasicDBBindMVBeanAccessor accessor = null;
	private MVField fld = null;
	
	public CustomSearch(ObjectSearch oSearch,MVField fld,String strParam,String strFieldPattern) {
		this.oSearch = oSearch;
		this.strParam = strParam;
		this.fld = fld;
		this.strFieldPattern = strFieldPattern;
		this.accessor = oSearch.getAccessor();
	}
	
	public HashMap getNeededNewTables(HashMap mapTableName2TableAlias) {
		// Reuses an existing alias for the field's table; otherwise it asks the caller for one
		// under key "1" and needs setNewTableAlias to be called before getSearchAtom.
		strTableAlias = (String)mapTableName2TableAlias.get(accessor.getTableName4MVField(fld));
		if(strTableAlias == null){
			HashMap mapNew = new HashMap();
			mapNew.put("1",accessor.getTableName4MVField(fld));
			return mapNew;
		}
		return null;
	}
	

	public void setNewTableAlias(String strTableId, String strTableAlias) {
		this.strTableAlias = strTableAlias;
	}

	/* (non-Javadoc)
	 * @see br.com.r4j.m2v.dbbind.model.search.SearchParam#getSearchAtom(java.util.List, java.util.List)
	 */
	public String getSearchAtom(List listPreparedSatementsParams,
			List listSearchParams4Elements) throws MVException {
		// strFieldPattern is a regex, and $ or a backslash in the replacement text is special. For
		// example, "upper(#F)='X'" with pattern "#F", alias t1 and column name gives
		// "upper(t1.name)='X'". The result is stored back into strParam.
		strParam = strParam.replaceAll(strFieldPattern,this.strTableAlias + "." + accessor.getFieldName4MVField(fld));
		return strParam;
	}

	/* (non-Javadoc)
	 * @see br.com.r4j.m2v.dbbind.model.search.SearchParam#setPreparedStatement(java.lang.Object, java.sql.PreparedStatement, int)
	 */
	public void setPreparedStatement(Object oParam, PreparedStatement prepStatement, int index) throws SQLException, MVException {
	}
}
