/*
 * One comparison of an MVField against a value. It resolves the field's accessor and a
 * FieldSearcher chosen by server type and field type. It then gets a table alias through
 * getNeededNewTables and setNewTableAlias, and hands the SQL text, statement binding and result
 * reading to that searcher.
 */
package br.com.r4j.m2v.dbbind.model.search;

import br.com.r4j.m2v.MVException;
import br.com.r4j.m2v.MVField;
import br.com.r4j.m2v.MVManager;
import br.com.r4j.m2v.dbbind.model.BasicDBBindMVBeanAccessor;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class FieldSearch implements SearchParam{
	private static Log log = LogFactory.getLog(FieldSearch.class.getName());
	
	/**
	 * Operator strings are passed unchanged to the searcher; the searchers shown place them
	 * directly between the column and the ?.
	 */
	public static String OP_EQUAL = "=";
	public static String OP_LIKE = "like";
	public static String OP_STARTSWITH = "starts";
	public static String OP_ENDSWITH = "ends";
	public static String OP_CONTAINS = "contains";
	public static String OP_CONTAIN_SOME_WORDS = "contains_some";
	public static String OP_CONTAIN_ALL_WORDS = "contains_all";
	public static String OP_LESSTHAN = "<";
	public static String OP_LESSOREQUALTHAN = "<=";
	public static String OP_MORETHAN = ">";
	public static String OP_MOREOREQUALTHAN = ">=";
	public static String OP_NOTEQUAL = "<>";
    
	private FieldSearcher searcher = null;
	private String strOp = null;
	private Object oParam = null;
	private String strTableAlias = null;
	private BasicDBBindMVBeanAccessor accessor = null;
	private MVField fld = null;
	
	public FieldSearch(MVField fld,String strOp,Object oParam) throws MVException {
		this.strOp = strOp;
		this.oParam = oParam;
		this.fld = fld;
		// The cast requires the field's class to be bound through a BasicDBBindMVBeanAccessor.
		this.accessor = (BasicDBBindMVBeanAccessor)MVManager.getInstance().getAccessor(fld.getMVClass());
		// May be null when neither the field type nor any of its ancestor types has a searcher
		// registered.
		searcher = FieldSearcherManager.getInstance().getSearcher(accessor.getServerType(),fld.getType());
	}
	
	public MVField getField(){
		return fld;
	}
	
	public Object getValue(){
		return oParam;
	}
	
	public HashMap getNeededNewTables(HashMap mapTableName2TableAlias) {
		// When the table is already in the map, its alias is just recorded and null is returned;
		// otherwise a one-entry map under key "1" asks the caller to create an alias.
		strTableAlias = (String)mapTableName2TableAlias.get(accessor.getTableName4MVField(fld));
		if(strTableAlias == null){
			HashMap mapNew = new HashMap();
			mapNew.put("1",accessor.getTableName4MVField(fld));
			if(log.isDebugEnabled())log.debug("getNeededNewTables:" + 
					"mapTableName2TableAlias:" + mapTableName2TableAlias + 
					"\r\n" + "mapNew:" + mapNew);
			return mapNew;
		}
		return null;
	}

	public void setNewTableAlias(String strTableId, String strTableAlias) {
		if(log.isDebugEnabled())log.debug("setNewTableAlias:strTableAlias:" + strTableAlias);
		this.strTableAlias = strTableAlias;
	}

	public String getSearchAtom(List listPreparedSatementsParams,List listSearchParams4Elements) throws MVException {
		// The searcher appends oParam and this object to the two lists; e.g. alias t0, column
		// price and "=" yield "t0.price=?".
		return searcher.getSearchAtom(strTableAlias,accessor.getFieldName4MVField(fld),strOp,oParam,listPreparedSatementsParams, listSearchParams4Elements,this);
	}

	public void setPreparedStatement(Object oParam, PreparedStatement prepStatement, int index) throws SQLException, MVException {
		searcher.setPreparedStatementValue(oParam,index,prepStatement);
	}

	public Object getValue(ResultSet rs, int index) throws SQLException, MVException {
		return searcher.getResultSetValue(index,rs);
	}

}
