/*
 * Per-type way to write one SQL condition for a column and to bind or read that type's values
 * through JDBC.
 */
package br.com.r4j.m2v.dbbind.model.search;

import br.com.r4j.m2v.MVException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

public interface FieldSearcher{
	/**
	 * The implementations shown record the value and fldSrch at matching list positions for later
	 * binding.
	 */
	public String getSearchAtom(String strTableAlias,String strFieldName,String strOp,Object oParam,List listPreparedSatementsParams, List listSearchParams4Elements,FieldSearch fldSrch) throws MVException;
	public void setPreparedStatementValue(Object oParam,int index,PreparedStatement prepStatement)throws MVException,SQLException;
	public Object getResultSetValue(int index,ResultSet rs) throws MVException,SQLException;
}
