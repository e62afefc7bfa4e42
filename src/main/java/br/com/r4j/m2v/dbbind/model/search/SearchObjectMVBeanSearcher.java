/*
 * Runs object searches against the database and returns the matching ids or their count.
 * getObjectSearch turns a search given as an ObjectSearch or a single SearchParam into an
 * ObjectSearch and aliases the extra tables it needs. getSearchAtom then yields the where text and
 * fills two parallel lists: the values, and the SearchParam that binds each one. getQuery or
 * getCountQuery build the SQL on the shared from/where/group part; the statement is bound in list
 * order, run, and the first column of each row is read. setMVClass must run first, since every
 * search reads the database, class and SQL manager it stores.
 */
package br.com.r4j.m2v.dbbind.model.search;

import br.com.r4j.commons.sql.DB;
import br.com.r4j.commons.sql.SQLManager;
import br.com.r4j.m2v.MVClass;
import br.com.r4j.m2v.MVException;
import br.com.r4j.m2v.configurator.MVConfiguratorException;
import br.com.r4j.m2v.dbbind.configurator.ClassBindInfo;
import br.com.r4j.m2v.dbbind.model.DBBindMVBeanAccessor;
import br.com.r4j.m2v.dbbind.model.MVBeanSearcher;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SearchObjectMVBeanSearcher 
implements MVBeanSearcher
{
	/** The log. */
	static public Log log = LogFactory.getLog (SearchObjectMVBeanSearcher.class);;
	/** The db. */
	private DB db = null;
	/** The sql man. */
	private SQLManager sqlMan = null;
	/** The cls. */
	private MVClass cls = null;
	/**
	 * Sets the mV class.
	 *
	 * @param db_in the db_in
	 * @param strServerType the str server type
	 * @param cls_in the cls_in
	 * @param clsi the clsi
	 * @param objAccessor the obj accessor
	 * @throws MVException the mV exception
	 * @throws MVConfiguratorException the mV configurator exception
	 */
	public void setMVClass (
		DB db_in,
		String strServerType,
		MVClass cls_in,
		ClassBindInfo clsi,
		DBBindMVBeanAccessor objAccessor
	)
	throws
		MVException,
		MVConfiguratorException
	{
		try
		{
			this.db = db_in;
			this.cls = cls_in;
			// The SQL manager is fetched once here and reused by every search, for descending
			// order and for row limits.
			this.sqlMan = db_in.getServerManager ().getSQLManager ();
			log.debug ("setMVClass:db = "+db_in);
			log.debug ("setMVClass:db.getServerManager() = "+db_in.getServerManager());
			log.debug ("setMVClass:db.getServerManager().getSQLManager() = "+db_in.getServerManager().getSQLManager());
			
		}
		catch (SQLException sqlEx)
		{
			throw new MVException (
					(searcherClass == null ? searcherClass = loadClass ("br.com.r4j.m2v.dbbind.model.search.SearchObjectMVBeanSearcher") : searcherClass),
					"br.com.r4j.sql.generic_error", 
					"searchMVBeanIds(Object,MVClass)");
		}
	}

	/**
	 * Gets the object search.
	 *
	 * @param oSearch the o search
	 * @return the object search
	 * @throws MVException the mV exception
	 */
	private ObjectSearch getObjectSearch (Object oSearch)
	throws 
		MVException
	{
		// Accepts an ObjectSearch as is, or wraps a lone SearchParam in a new ObjectSearch over
		// the class given to setMVClass; any other type, null included, raises MVException.
		ObjectSearch searchObj = null;
		if (oSearch instanceof ObjectSearch)
			searchObj = (ObjectSearch) oSearch;
		else if (oSearch instanceof SearchParam)
		{
			searchObj = new ObjectSearch (this.cls);
			searchObj.setChild ((SearchParam) oSearch);
		}
		else
			throw new MVException (
					(accessorClass == null ? accessorClass = loadClass ("br.com.r4j.m2v.dbbind.model.BasicDBBindMVBeanAccessor") : accessorClass),
					"br.com.r4j.param.notsuported", 
					"searchMVBeanIds(Object,MVClass)");
		// reset runs on every request, before the table aliases below are assigned.
		searchObj.reset ();
		// The map goes from table id to table name, and each needed table is aliased as its name
		// plus "_root". For example, id "t1" with name "item" gets alias "item_root".
		HashMap mapNeededTables = searchObj.getNeededNewTables (new HashMap ());
		if (mapNeededTables != null)
		{
			Iterator itKeys = mapNeededTables.keySet().iterator();
			while (itKeys.hasNext())
			{
				String strTableId = (String) itKeys.next();
				String strTableNameTmp = (String) mapNeededTables.get (strTableId);
				searchObj.setNewTableAlias (
						strTableId, 
						strTableNameTmp + "_root"
				);
			}
		}
		return searchObj;
	}
	/**
	 * Gets the query.
	 *
	 * @param searchObj the search obj
	 * @param strWhereParams the str where params
	 * @return the query
	 */
	private String getQuery (ObjectSearch searchObj, String strWhereParams)
	{
		// The id select entry always comes first, so column 1 of each row is the id that getId
		// reads; the extra select entries follow it, separated by commas.
		List listExtraSelectFields = searchObj.getselectStrings ();
		List listOrders = searchObj.getOrderStrings (); 
		StringBuffer strQuery = new StringBuffer ("select ");
		strQuery.append (searchObj.getIdFieldSelectEntry());
		Iterator itSelectEntres = listExtraSelectFields.iterator();
		while (itSelectEntres.hasNext())
		{
			String strEntry = (String) itSelectEntres.next();
			strQuery.append (", ");
			strQuery.append (strEntry);
		}
		strQuery.append (
				getQueryFromFrom (
					searchObj, 
					strWhereParams));
		// An order by clause is added only when order entries exist, joined by ", ".
		if (listOrders.size() > 0)
		{
			strQuery.append (" order by ");
			Iterator itOrders = listOrders.iterator();
			while (itOrders.hasNext())
			{
				String strEntry = (String) itOrders.next();
				strQuery.append (strEntry);
				if (itOrders.hasNext())
					strQuery.append (", ");
			}
		}
		// Descending order is applied by letting the SQL manager rewrite the finished query. If
		// the manager reports it cannot do this, the query is returned in its built order even for
		// a non-ascending search.
		if (
				!searchObj.isOrderAscendant() &&
				sqlMan.canOrderDescent()
		)
			return sqlMan.orderDescent (strQuery.toString());
		return strQuery.toString ();
		
	}
	/**
	 * Gets the count query.
	 *
	 * @param searchObj the search obj
	 * @param strWhereParams the str where params
	 * @return the count query
	 */
	private String getCountQuery (ObjectSearch searchObj, String strWhereParams)
	{
		// Shares the from/where/group text with getQuery but has no extra select entries and no
		// order by, since neither changes a count.
		StringBuffer strQuery = new StringBuffer ("select count(*) ");
		strQuery.append (
				getQueryFromFrom (
					searchObj, 
					strWhereParams));
		return strQuery.toString ();
		
	}
	/**
	 * Gets the query from from.
	 *
	 * @param searchObj the search obj
	 * @param strWhereParams the str where params
	 * @return the query from from
	 */
	private String getQueryFromFrom (ObjectSearch searchObj, String strWhereParams)
	{
		String strJoins = searchObj.getJoins ();
		List listGroups = searchObj.getGroupStrings ();
		// Lists every table as "name as alias", comma separated, in the map's iteration order;
		// getAllTables maps alias to name.
		StringBuffer strQueryFromFrom = new StringBuffer (" from ");
		HashMap mapAllTables =
			searchObj.getAllTables ();
		Iterator itTableAlias = mapAllTables.keySet().iterator();
		while (itTableAlias.hasNext())
		{
			String strAlias = (String) itTableAlias.next();
			String strName = (String) mapAllTables.get (strAlias);
			strQueryFromFrom.append (strName);
			strQueryFromFrom.append (" as ");
			strQueryFromFrom.append (strAlias);
			if (itTableAlias.hasNext())
				strQueryFromFrom.append (", ");
		}
		// Joins and search conditions are combined with " and ". For example, joins "a.id = b.ref"
		// and params "a.x = ?" give " where a.id = b.ref and a.x = ?". When both are empty, no
		// where clause is written.
		if (strJoins.length() > 0 || strWhereParams.length() > 0)
		{
			strQueryFromFrom.append (" where ");
			if (strJoins.length() > 0)
			{
				strQueryFromFrom.append (strJoins);
				if (strWhereParams.length() > 0)
					strQueryFromFrom.append (" and ");
			}
			strQueryFromFrom.append (strWhereParams);
		}
		// Group entries are joined by ", ". countMVBeanIds also checks this list to decide how to
		// read the count.
		if (listGroups.size() > 0)
		{
			strQueryFromFrom.append (" group by ");
			Iterator itGroups = listGroups.iterator();
			while (itGroups.hasNext())
			{
				String strEntry = (String) itGroups.next();
				strQueryFromFrom.append (strEntry);
				if (itGroups.hasNext())
					strQueryFromFrom.append (", ");
			}
		}
		if (log.isDebugEnabled())
			log.debug ("strQueryFromFrom = "+strQueryFromFrom);
		return strQueryFromFrom.toString ();
		
	}
	/* (non-Javadoc)
	 * @see br.com.r4j.m2v.dbbind.model.MVBeanSearcher#searchMVBeanIds(java.lang.Object, br.com.r4j.m2v.MVClass)
	 */
	public List searchMVBeanIds (Object oSearch, MVClass cls)
	throws
		MVException
	{
		ArrayList listRetVals = new ArrayList ();
		ObjectSearch searchObj = getObjectSearch (oSearch);
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try
		{
			conn = getConnection (); 
			ArrayList listPreparedSatementsParams = new ArrayList ();
			ArrayList listSearchParams4Elements = new ArrayList ();
			// getSearchAtom has to run before the statement is filled. It appends each
			// placeholder's value and its SearchParam to the two lists in the order the "?" marks
			// appear in the where text.
			String strWhereParams = 
				searchObj.getSearchAtom (
					listPreparedSatementsParams, 
					listSearchParams4Elements
				);
			String strQuery = getQuery (searchObj, strWhereParams);	
			if (log.isDebugEnabled())
				log.debug ("strQuery = "+strQuery);
			// The prepared statement is filled from the two parallel lists, then each row's id is
			// appended to the result in row order.
			pstmt = conn.prepareStatement (strQuery);
			fillPreparedStatement (pstmt, listPreparedSatementsParams, listSearchParams4Elements);
			rs = pstmt.executeQuery ();
			while (rs.next())
				getId (rs, listRetVals);
		}
		catch (SQLException sqlEx)
		{
			log.error ("getReferencesId:erro", sqlEx);
			throw new MVException (
					(accessorClass == null ? accessorClass = loadClass ("br.com.r4j.m2v.dbbind.model.BasicDBBindMVBeanAccessor") : accessorClass),
					"br.com.r4j.m2v.sql.generic", 
					"getReferencesId",
					sqlEx);
		}
		finally
		{
			try
			{
				// Result set, statement and connection are closed in the reverse order of opening.
				// Each close has its own try, so a failed close does not stop the others and does
				// not replace the exception or return value.
				if (rs != null)
					rs.close ();
			}
			catch (Throwable t)
			{
				t.printStackTrace();
			}
			try
			{
				if (pstmt != null)
					pstmt.close ();
			}
			catch (Throwable t)
			{
				t.printStackTrace();
			}
			try
			{
				if (conn  != null)
					conn.close ();
			}
			catch (Throwable t)
			{
				t.printStackTrace();
			}
		}
		
		return listRetVals;
	}
	/* (non-Javadoc)
	 * @see br.com.r4j.m2v.dbbind.model.MVBeanSearcher#searchMVBeanIds(java.lang.Object, br.com.r4j.m2v.MVClass, int, int)
	 */
	public List searchMVBeanIds (Object oSearch, MVClass cls, int fromIndex, int toIndex)
	throws
		MVException
	{
		ArrayList listRetVals = new ArrayList ();
		ObjectSearch searchObj = getObjectSearch (oSearch);
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try
		{
			conn = getConnection (); 
			ArrayList listPreparedSatementsParams = new ArrayList ();
			ArrayList listSearchParams4Elements = new ArrayList ();
			String strWhereParams = 
				searchObj.getSearchAtom (
					listPreparedSatementsParams, 
					listSearchParams4Elements
				);
			String strQuery = getQuery (searchObj, strWhereParams);	
			if (log.isDebugEnabled())
				log.debug ("strQuery = "+strQuery);
			// The row limit is applied to the complete query, ordering included. fromIndex and
			// toIndex are passed to the SQL manager unchanged, so the paging is done by the SQL
			// the manager produces.
			strQuery = sqlMan.limitQuery (strQuery, fromIndex, toIndex);	
			if (log.isDebugEnabled())
				log.debug ("after limiting:strQuery = "+strQuery);
			pstmt = conn.prepareStatement (strQuery);
			fillPreparedStatement (pstmt, listPreparedSatementsParams, listSearchParams4Elements);
			rs = pstmt.executeQuery ();
			while (rs.next())
				getId (rs, listRetVals);
		}
		catch (SQLException sqlEx)
		{
			log.error ("getReferencesId:erro", sqlEx);
			throw new MVException (
					(accessorClass == null ? accessorClass = loadClass ("br.com.r4j.m2v.dbbind.model.BasicDBBindMVBeanAccessor") : accessorClass),
					"br.com.r4j.m2v.sql.generic", 
					"getReferencesId",
					sqlEx);
		}
		finally
		{
			try
			{
				if (rs != null)
					rs.close ();
			}
			catch (Throwable t)
			{
				t.printStackTrace();
			}
			try
			{
				if (pstmt != null)
					pstmt.close ();
			}
			catch (Throwable t)
			{
				t.printStackTrace();
			}
			try
			{
				if (conn  != null)
					conn.close ();
			}
			catch (Throwable t)
			{
				t.printStackTrace();
			}
		}
		return listRetVals;
	}
	/* (non-Javadoc)
	 * @see br.com.r4j.m2v.dbbind.model.MVBeanSearcher#countMVBeanIds(java.lang.Object, br.com.r4j.m2v.MVClass)
	 */
	public  int countMVBeanIds (Object oSearch, MVClass cls)
	throws
		MVException
	{
		ArrayList listRetVals = new ArrayList ();
		ObjectSearch searchObj = getObjectSearch (oSearch);
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try
		{
			conn = getConnection (); 
			ArrayList listPreparedSatementsParams = new ArrayList ();
			ArrayList listSearchParams4Elements = new ArrayList ();
			String strWhereParams = 
				searchObj.getSearchAtom (
					listPreparedSatementsParams, 
					listSearchParams4Elements
				);
			String strQuery = getCountQuery (searchObj, strWhereParams);	
			if (log.isDebugEnabled())
				log.debug ("strQuery = "+strQuery);
			pstmt = conn.prepareStatement (strQuery);
			fillPreparedStatement (pstmt, listPreparedSatementsParams, listSearchParams4Elements);
			rs = pstmt.executeQuery ();
			// With group by entries the count query returns one row per group, so the rows are
			// counted instead.
			if (searchObj.getGroupStrings ().size() > 0)
			{
				// Each row stands for one group, so the number of rows is the count of distinct
				// groups, not of matching records.
				int count = 0;
				while (rs.next())
					count++;
				return count;
			}
			// Without group by entries a count query returns one row, so the result of next is not checked.
			rs.next();
			// Reads the single count(*) value from column 1.
			return rs.getInt (1);
		}
		catch (SQLException sqlEx)
		{
			log.error ("getReferencesId:erro", sqlEx);
			throw new MVException (
					(accessorClass == null ? accessorClass = loadClass ("br.com.r4j.m2v.dbbind.model.BasicDBBindMVBeanAccessor") : accessorClass),
					"br.com.r4j.m2v.sql.generic", 
					"getReferencesId",
					sqlEx);
		}
		finally
		{
			try
			{
				if (rs != null)
					rs.close ();
			}
			catch (Throwable t)
			{
				t.printStackTrace();
			}
			try
			{
				if (pstmt != null)
					pstmt.close ();
			}
			catch (Throwable t)
			{
				t.printStackTrace();
			}
			try
			{
				if (conn  != null)
					conn.close ();
			}
			catch (Throwable t)
			{
				t.printStackTrace();
			}
		}
	}

	/**
	 * Fill prepared statement.
	 *
	 * @param pstmt the pstmt
	 * @param listPreparedSatementsParams the list prepared satements params
	 * @param listSearchParams4Element the list search params4 element
	 * @throws SQLException the sQL exception
	 * @throws MVException the mV exception
	 */
	private void fillPreparedStatement (
		PreparedStatement pstmt, 
		List listPreparedSatementsParams,
		List listSearchParams4Element)
	throws
		SQLException,
		MVException
	{
		// JDBC parameter indexes start at 1. Each value is paired by position with the SearchParam
		// that registered it, and that SearchParam sets the value at the current index, so it
		// decides the type conversion. The loop follows the SearchParam list, and the value list
		// is filled in step with it.
		int index = 1;
		Iterator itPreparedSatementsParams = listPreparedSatementsParams.iterator();
		Iterator itSearchParams4Element = listSearchParams4Element.iterator();
		while (itSearchParams4Element.hasNext())
		{
			Object oParam = itPreparedSatementsParams.next();
			SearchParam srchParam = (SearchParam) itSearchParams4Element.next();
			srchParam.setPreparedStatement (oParam, pstmt, index++);
		}
		
	}
	/**
	 * Gets the id.
	 *
	 * @param rs the rs
	 * @param litRetVal the lit ret val
	 * @throws SQLException the sQL exception
	 */
	private void getId (ResultSet rs, List litRetVal)
	throws
		SQLException
	{
		// Column 1 holds the id entry that getQuery writes first; the int is stored boxed as an
		// Integer.
		litRetVal.add (new Integer (rs.getInt (1)));  //The index starts with one.
	}
	/**
	 * Gets the connection.
	 *
	 * @return the connection
	 * @throws SQLException the sQL exception
	 */
	private Connection getConnection () throws SQLException
	{
		// A new connection is obtained from the server manager on each call, and the searching
		// method that asked for it closes it in its finally block.
		return db.getServerManager().getConnection (db, null);
	}
	/**
	 * Class objects cached on first use by the conditional expressions that build MVException.
	 */
	static Class searcherClass;
	static Class accessorClass;
	/**
	 * Loads a class by name; a ClassNotFoundException is rethrown as NoClassDefFoundError, so
	 * callers need no checked exception handling.
	 */
	static Class loadClass (String strClassName)
	{
		try
		{
			return Class.forName (strClassName);
		}
		catch (ClassNotFoundException e)
		{
			throw new NoClassDefFoundError (e.getMessage());
		}
	}
}
