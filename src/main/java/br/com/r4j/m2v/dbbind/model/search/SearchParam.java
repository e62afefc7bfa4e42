package br.com.r4j.m2v.dbbind.model.search;

import br.com.r4j.m2v.MVException;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;

/**
 * One search condition that renders a SQL fragment and later binds the values behind its
 * placeholders.
 */
public interface SearchParam
{
	/**
	 * Gets the needed new tables.
	 *
	 * @param mapNeededTables the map needed tables
	 * @return the needed new tables
	 */
	public HashMap getNeededNewTables (HashMap mapNeededTables);
	/**
	 * Sets the new table alias.
	 *
	 * @param strTableId the str table id
	 * @param strTableAlias the str table alias
	 */
	public void setNewTableAlias (String strTableId, String strTableAlias);
	/**
	 * Gets the search atom.
	 *
	 * @param listPreparedSatementsParams the list prepared satements params
	 * @param listSearchParams4Elements the list search params4 elements
	 * @return the search atom
	 * @throws MVException the mV exception
	 */
	public String getSearchAtom (List listPreparedSatementsParams, List listSearchParams4Elements)
	throws    
	MVException;
	
	/**
	 * Sets the prepared statement.
	 *
	 * @param oParam the o param
	 * @param pstmt the pstmt
	 * @param index the index
	 * @throws SQLException the sQL exception
	 * @throws MVException the mV exception
	 */
	public void setPreparedStatement (Object oParam, PreparedStatement pstmt, int index)
	throws
		SQLException,
		MVException;
}
