/*
 * Maps one MVClass onto one or more database tables and loads, lists, creates, updates, deletes
 * and searches its beans over JDBC. setMVClass must run first: it checks the ClassBindInfo against
 * the DB schema and resolves tables, key columns, joins, column bindings and references. It also
 * prebuilds the select, count, max and delete SQL and the link-table statements, storing them in
 * fields that the later methods only read. Each data method opens its own connection from the DB's
 * server manager, binds values through type converters chosen by server type, and closes
 * everything in finally blocks. Multi-valued references live in a link table and are rewritten by
 * deleting all rows and then inserting one row per referenced bean.
 */
package br.com.r4j.m2v.dbbind.model;

import br.com.r4j.commons.sql.DB;
import br.com.r4j.commons.sql.Field;
import br.com.r4j.commons.sql.Table;
import br.com.r4j.commons.util.Collections;
import br.com.r4j.m2v.MVBean;
import br.com.r4j.m2v.MVClass;
import br.com.r4j.m2v.MVException;
import br.com.r4j.m2v.MVField;
import br.com.r4j.m2v.MVManager;
import br.com.r4j.m2v.MVReference;
import br.com.r4j.m2v.configurator.MVConfiguratorException;
import br.com.r4j.m2v.dbbind.configurator.ClassBindInfo;
import br.com.r4j.m2v.dbbind.configurator.JoinInfo;
import br.com.r4j.m2v.dbbind.configurator.MultiReferenceInfo;
import br.com.r4j.m2v.dbbind.configurator.ParamInfo;
import br.com.r4j.m2v.dbbind.configurator.SingleReferenceInfo;
import br.com.r4j.m2v.dbbind.configurator.TableInfo;
import br.com.r4j.m2v.dbbind.configurator.WhereClauseRestrictionInfo;
import br.com.r4j.m2v.dbbind.dbconverter.Converter;
import br.com.r4j.m2v.dbbind.dbconverter.DBBindSQLConverterUtil;
import br.com.r4j.m2v.util.MVUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Apart from the lazily fetched converter helper, every field is filled by setMVClass and
 * afterwards only read, so the instance must be fully configured before any data method runs.
 */
public class BasicDBBindMVBeanAccessor implements DBBindMVBeanAccessor {

	public static Log log = LogFactory.getLog(
			BasicDBBindMVBeanAccessor.class);
	
	/**
	 * Suffix added to a lowercased table name to form its alias in selects. Table "ORD" becomes
	 * alias "ord__p", so a column reads "ord__p.TOTAL". Restriction pieces for delete statements
	 * use the bare lowercased table id instead, because those statements declare no alias.
	 */
	public static final String TABLE_ALIAS_PATTERN = "__p";
	
	private MVClass cls = null;
	private DB db = null;
	private String strServerType = null;
	private DBBindSQLConverterUtil convUtil = null;
	
	/**
	 * The class's first key. Its value is bound as parameter 1 of the select-one, delete,
	 * extra-query and link-table statements.
	 */
	private MVField fldPK = null;
	
	/**
	 * Boolean read-only flag per bound field, single reference and multi reference, copied from
	 * the configuration.
	 */
	private Map mapAnyParam2IsReadonly = null;
	/**
	 * TRUE for single references and FALSE for multi references. isSingleRef reports false for any
	 * reference with no entry.
	 */
	private Map mapAnyRef2IsSingleRef = null;
	
	/**
	 * Extra SQL from the configuration, each run with the bean key as parameter 1: insert ones run
	 * before the table inserts, update ones before the table updates, and delete ones after the
	 * table deletes.
	 */
	private List listExtraInsertQueries = null;
	private List listExtraUpdateQueries = null;
	private List listExtraDeleteQueries = null;
	
	/**
	 * Every table named by a table info, a join, a field binding or a single-reference binding, in
	 * HashSet iteration order. That order decides the from clause and the order of inserts and
	 * updates, and deletes run in reverse. Link tables of multi references are not added here.
	 */
	private List listTables = null;
	
	/**
	 * Zero-based position of fldPK in cls.getFields(). The select list follows the same order, so
	 * the key column is read at this value plus the JDBC offset of 1.
	 */
	private int indexPKInFields = -1;
	
	/**
	 * Full select with every column, all joins and restrictions, and "key = ?" as its only
	 * parameter. verifyId reuses it to test whether a row exists.
	 */
	private String strSelectOnePrepStatement = null;
	/**
	 * The from, where and key-equality tail of strSelectOnePrepStatement, starting with a space
	 * and with no select list. getReferenceId puts its own "select column" in front.
	 */
	private String strSelectOnePrepStatementWithoutParams = null;
	/**
	 * Selects every bound column of every row, with joins and restrictions and no parameters.
	 */
	private String strSelectAllPrepStatement = null;
	/**
	 * Counts key values over the master table alone, with no joins or restrictions.
	 * createAutoPKValue uses it to tell whether the table is empty.
	 */
	private String strCountAllPrepStatement = null;
	/**
	 * Reads the largest key plus 1 over the master table alone. createAutoPKValue hands the result
	 * to the key converter.
	 */
	private String strMaxPKPrepStatement = null;
	/**
	 * Selects only the aliased key column, with joins and restrictions. searchMVBeanIdsByValues
	 * appends one equality per search value to it.
	 */
	private String strSearchPrepStatementWithoutParams = null;
	/**
	 * For each table, the MV field whose value fills that table's key column on insert and its
	 * where clause on update. Tables without a pkParam get fldPK.
	 */
	private HashMap mapTable2MVFieldPK = null;
	/**
	 * Bound field or single reference mapped to the table name written in its binding.
	 */
	private HashMap mapMVField2TableName = null;
	/**
	 * For each table, the key column used in the insert column list and in the update and delete
	 * where clauses.
	 */
	private HashMap mapTable2TableFieldPK = null;
	/**
	 * The same key columns as mapTable2TableFieldPK, keyed by table name and holding column names,
	 * for the name lookups near the end.
	 */
	private HashMap mapTableName2TableFieldPKName = null;
	/**
	 * Joined table mapped to the table it joins to: table2 to table1 for each join info, and the
	 * master table for every other table. The master has no entry unless a join names it as
	 * table2, so it adds no join condition.
	 */
	private HashMap mapTableSlaveToTableMaster = null;
	/**
	 * Column of a joined table compared in its join condition. It defaults to the table's key
	 * column.
	 */
	private HashMap mapTableSlaveToTableFieldPK = null;
	/**
	 * Column of the table being joined to, compared in the join condition. It defaults to the
	 * table's key column.
	 */
	private HashMap mapTableMasterToTableFieldPK = null;
	
	/**
	 * Field or single reference mapped to its alias-qualified column, such as "ord__p.TOTAL", for
	 * select lists and search conditions.
	 */
	private HashMap mapParam2FieldIdentifierString = null;
	/**
	 * Field or single reference mapped to its bare column name, for insert and update column
	 * lists.
	 */
	private HashMap mapParam2FieldNameString = null;
	
	/**
	 * For each table, "delete from T where KEY = ?" plus its unaliased restrictions.
	 */
	private HashMap mapTable2DeleteStringPrepStatement = null;
	
	/**
	 * For each table, the fields and single references bound to its columns. Inserts and updates
	 * write exactly these, apart from the table's own key field.
	 */
	private HashMap mapTable2SetSingleRefOrField = null;
	
	/**
	 * For each multi reference: its link table, the link column holding the referenced bean's key,
	 * and the link column holding this bean's key.
	 */
	private HashMap mapMultiRef2RefTable = null;
	private HashMap mapMultiRef2ReferencePKField = null;
	private HashMap mapMultiRef2InverseFKField = null;
	/**
	 * Prebuilt link-table select, delete and insert for each multi reference. Parameter 1 is
	 * always this bean's key.
	 */
	private HashMap mapMultiRef2StrSelectAllReferencePK = null;
	private HashMap mapMultiRef2StrDeleteAllReferencePK = null;
	private HashMap mapMultiRef2StrInsertReferencePK = null;
	/**
	 * Optional custom query per reference that lists the keys getPossibleValues offers.
	 */
	private HashMap mapAnyRef2QueryAllPossibleReferenceValues = null;
	
	/**
	 * Optional delegate for searchMVBeanIds and countMVBeanIds. It stays null when no class name
	 * is configured or instantiation fails, and those methods then throw not-implemented.
	 */
	private MVBeanSearcher searcher = null;
	
	public String getServerType() {
		return strServerType;
	}

	/**
	 * Must be called once before any data method. Every missing table, field, reference or key
	 * column raises MVConfiguratorException, and so does a configuration where no field binding
	 * maps the class key, because that binding defines the master table. An SQLException from the
	 * schema lookups is wrapped the same way.
	 */
	public void setMVClass(DB db, String strServerType, 
			MVClass cls, ClassBindInfo bindInfo) throws MVException, MVConfiguratorException {
		
		this.cls = cls;
		this.db = db;
		this.strServerType = strServerType;
		
		String strSearchClasName = bindInfo.getBindSearcherClassName();
		if (strSearchClasName != null) {
			try {
				// An instantiation failure is only logged. Configuration continues with searcher
				// still null.
				searcher = (MVBeanSearcher) Class.forName(strSearchClasName).newInstance();
			} catch (Exception e) {
				log.error("setMVClass:error", e);
			}
		}
		
		HashSet setTables = new HashSet();
		Table tableMaster = null;
		Field tableFldPK = null;
		
		HashMap mapTable2ExtraRestrictionsQueryPiece = new HashMap();
		HashMap mapTable2ExtraRestrictionsQueryPieceForUpdateDelete = new HashMap(); 
		
		try {
			// Only the first declared key is used anywhere in this accessor.
			fldPK = (MVField) cls.getKeys().get(0);
			Iterator itFields = cls.getFields().iterator();
			// Counts fields until fldPK matches. For fields [name, id, date] with key id, the
			// result is 1. If the key is not among the fields, the count ends at the number of
			// fields.
			indexPKInFields = 0;
			while (itFields.hasNext()) {
				if (fldPK.equals(itFields.next())) {
					break; // found it!!!
				}
				indexPKInFields++;
			}
			
			listExtraInsertQueries = bindInfo.getInsertQueries();
			listExtraUpdateQueries = bindInfo.getUpdateQueries();
			listExtraDeleteQueries = bindInfo.getDeleteQueries();
			
			mapTable2MVFieldPK = new HashMap();
			
			mapTable2TableFieldPK = new HashMap();
			mapTableName2TableFieldPKName = new HashMap();
			
			mapTableSlaveToTableFieldPK = new HashMap();
			mapTableMasterToTableFieldPK = new HashMap();
			
			Iterator itTables = bindInfo.getTableInfos().iterator();
			while (itTables.hasNext()) {
				TableInfo tblInf = (TableInfo) itTables.next();
				String strTableId = tblInf.getId();
				Table tbl = db.getTable(strTableId);
				if (tbl == null) {
					log.error("setMVClass:tbl_null:strTableId = " + strTableId);
					throw new MVConfiguratorException(BasicDBBindMVBeanAccessor.class, 
							"br.com.r4j.m2v.dbbind.configurator.tbl_null", "setMVClass");
				}
				// Several infos can name the same table, so the set keeps a single entry per
				// table.
				if (setTables.contains(tbl) == false) {
					setTables.add(tbl);
				}
				
				MVField mvFldTablePK = null;
				// pkParam names the MV field that supplies this table's key value. Without it the
				// class key is used.
				String strPKMVFieldId = tblInf.getPkParam();
				if (strPKMVFieldId != null) {
					mvFldTablePK = cls.getField(strPKMVFieldId);
					if (mvFldTablePK == null) {
						log.error("setMVClass:invalid_mvref:strPKMVFieldId = " + strPKMVFieldId);
						throw new MVConfiguratorException(BasicDBBindMVBeanAccessor.class,
								"br.com.r4j.m2v.dbbind.configurator.invalid_mvref", "setMVClass");
					}
				} else {
					mvFldTablePK = fldPK;
				}		
				
				Field fldTablePK = null;
				// pkField names the table's key column. Without it the first declared primary key
				// is taken, and a table with none aborts configuration.
				String strPKTableFieldName = tblInf.getPkField();
				if (strPKTableFieldName != null) {
					fldTablePK = tbl.getField(strPKTableFieldName);
					if (fldTablePK == null) {
						log.error("setMVClass:invalid_mvref:strPKTableFieldName = " + 
								strPKTableFieldName);
						throw new MVConfiguratorException(BasicDBBindMVBeanAccessor.class,
								"br.com.r4j.m2v.dbbind.configurator.invalid_mvref", "setMVClass");
					}
				} else {
					if (tbl.getPks().size() == 0) {
						log.error("setMVClass:table.no_pk_defined:tbl.getPks().size() = " + 
								tbl.getPks().size());
						throw new MVConfiguratorException(BasicDBBindMVBeanAccessor.class,
								"br.com.r4j.m2v.dbbind.configurator.table.no_pk_defined", "setMVClass");
					}
					fldTablePK = (Field) tbl.getPks().get(0);
				}							
				
				mapTable2MVFieldPK.put(tbl, mvFldTablePK);
				mapTable2TableFieldPK.put(tbl, fldTablePK);
				mapTableName2TableFieldPKName.put(tbl.getName(), fldTablePK.getName());
				// Both join-column maps start with the table's own key column. Join infos below
				// may replace either side.
				mapTableSlaveToTableFieldPK.put(tbl, fldTablePK);
				mapTableMasterToTableFieldPK.put(tbl, fldTablePK);
				
				// Builds each restriction in two forms. Table id "ORD", field "status" and query
				// "='A'" give "(ord__p.status='A')" for aliased selects and "(ord.status='A')" for
				// deletes. Several restrictions are joined with " and ".
				Iterator itRestr = tblInf.getWhereClauseRestrictionInfos().iterator();
				String strQuery = null;
				String strQueryClean = null;
				while (itRestr.hasNext()) {
					WhereClauseRestrictionInfo info = (WhereClauseRestrictionInfo) itRestr.next();
					String fldTmp = info.getField();
					String queryTmp = info.getQuery();
					String strRestr = "(" + (strTableId + TABLE_ALIAS_PATTERN).toLowerCase() + "." + fldTmp + queryTmp + ")";
					String strRestrClean = "(" + strTableId.toLowerCase() + "." + fldTmp + queryTmp + ")";
					if (strQuery == null) {
						strQuery = strRestr;
						strQueryClean = strRestrClean;
					} else {
						strQuery = strQuery + " and " + strRestr;
						strQueryClean = strQueryClean + " and " + strRestrClean;
					}
				}
				// Only tables with at least one restriction get an entry, so later lookups return
				// null for the rest.
				if (strQuery != null) {
					mapTable2ExtraRestrictionsQueryPiece.put(tbl, strQuery);
					mapTable2ExtraRestrictionsQueryPieceForUpdateDelete.put(tbl, strQueryClean);
				}
			}
			
			mapTableSlaveToTableMaster = new HashMap();
			Iterator itJoins = bindInfo.getJoinInfos().iterator();
			while (itJoins.hasNext()) {
				JoinInfo joinInf = (JoinInfo) itJoins.next();
				
				String strTable1 = joinInf.getTable1();
				String strTable2 = joinInf.getTable2();
				Table table1 = db.getTable(strTable1);
				Table table2 = db.getTable(strTable2);				
				if ((table1 == null) || (table2 == null)) {
					log.error("setMVClass:tbl_null:strTable1 = " + strTable1 + ", strTable2 = " + strTable2);
					throw new MVConfiguratorException(BasicDBBindMVBeanAccessor.class, 
							"br.com.r4j.m2v.dbbind.configurator.tbl_null", "setMVClass");
				}				
				if (setTables.contains(table1) == false) {
					setTables.add(table1);
				}
				if (setTables.contains(table2) == false) {
					setTables.add(table2);
				}							
				
				// table2 is joined to table1. A later join with the same table2 replaces the
				// earlier one.
				mapTableSlaveToTableMaster.put(table2, table1);
				
				// pk1 replaces the column used on table1's side of its joins, and pk2 below
				// replaces the column on table2's side.
				String strTablePK1 = joinInf.getPk1();
				if (strTablePK1 != null) {
					Field tblFldTmp = table1.getField(strTablePK1);
					if (tblFldTmp == null) {
						log.error("setMVClass:invalid_mvref:strTablePK1 = " + strTablePK1);
						throw new MVConfiguratorException(BasicDBBindMVBeanAccessor.class,
								"br.com.r4j.m2v.dbbind.configurator.invalid_mvref", "setMVClass");
					}
					mapTableMasterToTableFieldPK.put(table1, tblFldTmp);
				}
				
				String strTablePK2 = joinInf.getPk2();
				if (strTablePK2 != null) {
					Field tblFldTmp = table2.getField(strTablePK2);
					if (tblFldTmp == null) {
						log.error("setMVClass:invalid_mvref:strTablePK2 = " + strTablePK2);
						throw new MVConfiguratorException(BasicDBBindMVBeanAccessor.class,
								"br.com.r4j.m2v.dbbind.configurator.invalid_mvref", "setMVClass");
					}
					mapTableSlaveToTableFieldPK.put(table2, tblFldTmp);
				}
			}
			
			mapTable2SetSingleRefOrField = new HashMap();
			
			mapParam2FieldIdentifierString = new HashMap();
			mapParam2FieldNameString = new HashMap();
			mapAnyParam2IsReadonly = new HashMap();
			mapMVField2TableName = new HashMap();
			
			// Each field binding resolves its MV field, table and column. A null table makes
			// getField throw, and that failure, like any other lookup failure here, is rethrown as
			// tbl_null.
			Iterator itParams = bindInfo.getParamInfos().iterator();
			while (itParams.hasNext()) {
				ParamInfo paramInf = (ParamInfo) itParams.next();
				String strId = paramInf.getId();
				MVField mvFldTmp = cls.getField(strId);
				if (mvFldTmp == null) {
					log.error("setMVClass:invalid_mvref:strId = " + strId);
					throw new MVConfiguratorException(BasicDBBindMVBeanAccessor.class,
							"br.com.r4j.m2v.dbbind.configurator.invalid_mvref", "setMVClass");
				}
				
				String strTableName = paramInf.getTableName();
				String strFieldName = paramInf.getFieldName();
				Table tableTmp = null;
				Field fieldTmp = null;
				try {
					tableTmp = db.getTable(strTableName);
					fieldTmp = tableTmp.getField(strFieldName);
				} catch (Exception e) {
					log.error("setMVClass:tbl_null:strTableName = " + strTableName + ", strFieldName = " + strFieldName);
					log.error("setMVClass:tbl_null:error", e);
					throw new MVConfiguratorException(BasicDBBindMVBeanAccessor.class,
							"br.com.r4j.m2v.dbbind.configurator.tbl_null", "setMVClass");
				}				
				if (setTables.contains(tableTmp) == false) {
					setTables.add(tableTmp);
				}
				
				Set setMVObjects = (Set) mapTable2SetSingleRefOrField.get(tableTmp);
				if (setMVObjects == null) {
					setMVObjects = new HashSet();
					mapTable2SetSingleRefOrField.put(tableTmp, setMVObjects);
				}
				setMVObjects.add(mvFldTmp);
				
				// Column identifier qualified by the table alias used in select queries
				mapParam2FieldIdentifierString.put(mvFldTmp, (strTableName + TABLE_ALIAS_PATTERN).toLowerCase() + "." + strFieldName);
				mapParam2FieldNameString.put(mvFldTmp, strFieldName);
				
				mapMVField2TableName.put(mvFldTmp, strTableName);
				
				mapAnyParam2IsReadonly.put(mvFldTmp, paramInf.isReadOnly() ? Boolean.TRUE : Boolean.FALSE);
				
				// The binding that maps the class key fixes the master table and its key column.
				// If several bindings map the key, the last one wins.
				if (fldPK.equals(mvFldTmp)) {
					tableMaster = tableTmp;
					tableFldPK = fieldTmp;
				}
			}
			// Without a master table, count, max and the default joins could not be built.
			if (tableMaster == null) {
				log.error("setMVClass:tbl_null:tableMaster == null");
				throw new MVConfiguratorException(BasicDBBindMVBeanAccessor.class,
						"br.com.r4j.m2v.dbbind.configurator.tbl_null", "setMVClass:tableMaster == null");
			}			
			
			mapAnyRef2IsSingleRef = new HashMap();
			mapAnyRef2QueryAllPossibleReferenceValues = new HashMap();
			Iterator itParams1 = bindInfo.getSingleReferenceInfos().iterator();
			while (itParams1.hasNext()) {
				SingleReferenceInfo paramInf = (SingleReferenceInfo) itParams1.next();
				String strId = paramInf.getId();
				// Single references are handled like fields: they are stored in a table column and
				// join the same per-table sets and name maps.
				MVReference mvRefTmp = cls.getReference(strId);
				if (mvRefTmp == null) {
					log.error("setMVClass:invalid_mvref:strId = " + strId);
					throw new MVConfiguratorException(BasicDBBindMVBeanAccessor.class,
							"br.com.r4j.m2v.dbbind.configurator.invalid_mvref", "setMVClass");
				}
				
				
				String strTableName = paramInf.getTableName();
				String strFieldName = paramInf.getFieldName();
				Table tableTmp = null;
				Field fieldTmp = null;
				try {
					tableTmp = db.getTable(strTableName);
					fieldTmp = tableTmp.getField(strFieldName);
				} catch (Exception e) {
					log.error("setMVClass:tbl_null:strTableName = " + strTableName + ", strFieldName = " + strFieldName);
					log.error("setMVClass:tbl_null:error", e);
					throw new MVConfiguratorException(BasicDBBindMVBeanAccessor.class,
							"br.com.r4j.m2v.dbbind.configurator.tbl_null", "setMVClass");
				}					
				if (setTables.contains(tableTmp) == false) {
					setTables.add(tableTmp);
				}				
				
				Set setMVObjects = (Set) mapTable2SetSingleRefOrField.get(tableTmp);
				if (setMVObjects == null) {
					setMVObjects = new HashSet();
					mapTable2SetSingleRefOrField.put(tableTmp, setMVObjects);
				}
				setMVObjects.add(mvRefTmp);
				
				// Column identifier qualified by the table alias used in select queries
				mapParam2FieldIdentifierString.put(mvRefTmp, (strTableName.toLowerCase() + TABLE_ALIAS_PATTERN) + "." + strFieldName);
				mapParam2FieldNameString.put(mvRefTmp, strFieldName);
				
				mapMVField2TableName.put(mvRefTmp, strTableName);
				
				mapAnyParam2IsReadonly.put(mvRefTmp, paramInf.isReadOnly() ? Boolean.TRUE : Boolean.FALSE);
				
				mapAnyRef2IsSingleRef.put(mvRefTmp, Boolean.TRUE);
				
				// Stored only when present, and getPossibleValues falls back to all beans of the
				// referenced class when absent.
				String strPossibleQuery = paramInf.getPossibleValuesQuery();
				if (strPossibleQuery != null) {
					mapAnyRef2QueryAllPossibleReferenceValues.put(mvRefTmp, strPossibleQuery);
				}
				
			}
			
			mapMultiRef2RefTable = new HashMap();
			mapMultiRef2ReferencePKField = new HashMap();
			mapMultiRef2InverseFKField = new HashMap();
			
			Iterator itParams2 = bindInfo.getMultiReferenceInfos().iterator();
			while (itParams2.hasNext()) {
				MultiReferenceInfo paramInf = (MultiReferenceInfo) itParams2.next();
				// Multi references live in their own link table, which is kept out of setTables
				// and so out of listTables, the select and the per-table deletes.
				String strId = paramInf.getId();
				MVReference mvRefTmp = cls.getReference(strId);
				if (mvRefTmp == null) {
					log.error("setMVClass:invalid_mvref:strId = " + strId);
					throw new MVConfiguratorException(BasicDBBindMVBeanAccessor.class,
							"br.com.r4j.m2v.dbbind.configurator.invalid_mvref", "setMVClass");
				}				
				
				String strTableName = paramInf.getTableName();
				String strFieldPkReferenceName = paramInf.getPkReferenceName();
				String strFieldFkReverseName = paramInf.getFkReverseName();
				Table tableTmp = null;
				Field fieldPkReferenceNameTmp = null;
				Field fieldFkReverseNameTmp = null;
				try {
					tableTmp = db.getTable(strTableName);
					fieldPkReferenceNameTmp = tableTmp.getField(strFieldPkReferenceName);
					fieldFkReverseNameTmp = tableTmp.getField(strFieldFkReverseName);
				} catch (Exception e) {
					log.error("setMVClass:tbl_null:strTableName = " + strTableName + ", strFieldPkReferenceName = " + strFieldPkReferenceName
							+ ", strFieldFkReverseName = " + strFieldFkReverseName);
					log.error("setMVClass:tbl_null:error", e);
					throw new MVConfiguratorException(BasicDBBindMVBeanAccessor.class,
							"br.com.r4j.m2v.dbbind.configurator.tbl_null", "setMVClass");
				}					
				
				mapMultiRef2RefTable.put(mvRefTmp, tableTmp);
				mapMultiRef2ReferencePKField.put(mvRefTmp, fieldPkReferenceNameTmp);
				mapMultiRef2InverseFKField.put(mvRefTmp, fieldFkReverseNameTmp);
				
				mapAnyParam2IsReadonly.put(mvRefTmp, paramInf.isReadOnly() ? Boolean.TRUE : Boolean.FALSE);
				
				mapAnyRef2IsSingleRef.put(mvRefTmp, Boolean.FALSE);
				
				String strPossibleQuery = paramInf.getPossibleValuesQuery();
				if (strPossibleQuery != null) {
					mapAnyRef2QueryAllPossibleReferenceValues.put(mvRefTmp, strPossibleQuery);
				}
				
			}			
			
			// The list takes the set's iteration order, which every later loop over tables
			// follows.
			listTables = new ArrayList(setTables.size() + 1);
			listTables.addAll(setTables);
			
			Iterator itTables1 = listTables.iterator();
			while (itTables1.hasNext()) {
				Table tableActual = (Table) itTables1.next();
				MVField mvFldTmp = null;
				Field fldTmp = null;
				// Tables reached only through joins or bindings have no table info, so their key
				// value comes from the class key.
				mvFldTmp = (MVField) mapTable2MVFieldPK.get(tableActual);
				if (mvFldTmp == null) {
					mapTable2MVFieldPK.put(tableActual, fldPK);
				}				
				fldTmp = (Field) mapTable2TableFieldPK.get(tableActual);
				// Apart from a master that has no key recorded yet, every table with no key
				// recorded is pointed to the first of its declared pks. A pkField set per table
				// above is kept, and a table with no key and no pks aborts configuration.
				if (fldTmp == null && tableMaster.equals(tableActual)) {
					mapTable2TableFieldPK.put(tableActual, tableFldPK);
					mapTableName2TableFieldPKName.put(tableActual.getName(), tableFldPK.getName());
				} else if (fldTmp == null) {
					List listPKs = tableActual.getPks();
					if (listPKs == null || listPKs.size() == 0) {
						log.error("setMVClass:pk_null:if (listPKs == null || listPKs.size() == 0):tableActual.getName() = " + tableActual.getName());
						throw new MVConfiguratorException(BasicDBBindMVBeanAccessor.class,
								"br.com.r4j.m2v.dbbind.configurator.pk_null", "setMVClass");
					}
					mapTable2TableFieldPK.put(tableActual, listPKs.get(0));
					mapTableName2TableFieldPKName.put(tableActual.getName(), ((Field) listPKs.get(0)).getName());
				}

				// Each non-master table with no join info is joined directly to the master.
				Table tlbTmp = (Table) mapTableSlaveToTableMaster.get(tableActual);
				if (tlbTmp == null && !tableActual.equals(tableMaster)) {
					mapTableSlaveToTableMaster.put(tableActual, tableMaster);
				}
				// Tables without an explicit join column fall back to the key column resolved just
				// above.
				fldTmp = (Field) mapTableSlaveToTableFieldPK.get(tableActual);
				if (fldTmp == null) {
					mapTableSlaveToTableFieldPK.put(tableActual, mapTable2TableFieldPK.get(tableActual));
				}
				fldTmp = (Field) mapTableMasterToTableFieldPK.get(tableActual);
				if (fldTmp == null) {
					mapTableMasterToTableFieldPK.put(tableActual, mapTable2TableFieldPK.get(tableActual));
				}
			}
			
			// Builds the from list of all aliased tables, a from clause with only the master (for
			// count and max), and the join conditions. Master ORD with key ID and joined table
			// ITEM with key ORD_ID give " from ORD as ord__p,ITEM as item__p" (order follows
			// listTables) and "item__p.ORD_ID=ord__p.ID".
			StringBuffer strJoinGeneral = new StringBuffer("");
			StringBuffer strFromGeneral = new StringBuffer(" from ");
			StringBuffer strFromPKId = new StringBuffer(" from ");
			Iterator itTables2 = listTables.iterator();
			while (itTables2.hasNext()) {
				Table tableActual = (Table) itTables2.next();
				Table tlbMaster = (Table) mapTableSlaveToTableMaster.get(tableActual);
				Field fldActual = (Field) mapTableSlaveToTableFieldPK.get(tableActual);
				// For the master, tlbMaster is usually null, so this lookup yields null but is
				// used only when tlbMaster is set.
				Field fldMaster = (Field) mapTableMasterToTableFieldPK.get(tlbMaster);
				
				if (tableActual.equals(tableMaster)) {
					strFromPKId.append(tableActual.getName());
					strFromPKId.append(" as ");
					strFromPKId.append(tableActual.getName().toLowerCase());
					strFromPKId.append(TABLE_ALIAS_PATTERN.toLowerCase());
				}
				
				strFromGeneral.append(tableActual.getName());
				strFromGeneral.append(" as ");
				strFromGeneral.append(tableActual.getName().toLowerCase());
				strFromGeneral.append(TABLE_ALIAS_PATTERN.toLowerCase());
				if (itTables2.hasNext()) strFromGeneral.append(",");
				if (tlbMaster != null) {
					if (strJoinGeneral.length() > 0) strJoinGeneral.append(" and ");
					strJoinGeneral.append(tableActual.getName().toLowerCase());
					strJoinGeneral.append(TABLE_ALIAS_PATTERN.toLowerCase());
					strJoinGeneral.append(".");
					strJoinGeneral.append(fldActual.getName());
					strJoinGeneral.append("=");
					strJoinGeneral.append(tlbMaster.getName().toLowerCase());
					strJoinGeneral.append(TABLE_ALIAS_PATTERN.toLowerCase());
					strJoinGeneral.append(".");
					strJoinGeneral.append(fldMaster.getName());
				}								
			}
			
			// Joins the restriction pieces of all tables with " and ", skipping tables with none
			// or with only whitespace.
			StringBuffer strRestrictionsGeneral = new StringBuffer(""); 
			itTables2 = listTables.iterator();
			while (itTables2.hasNext()) {
				Table tableActual = (Table) itTables2.next();
				String strQueryRestr = (String) mapTable2ExtraRestrictionsQueryPiece.get(tableActual);
				if (strRestrictionsGeneral.length() > 0 && strQueryRestr != null && strQueryRestr.trim().length() > 0) 
					strRestrictionsGeneral.append(" and ");
				if (strQueryRestr != null && strQueryRestr.trim().length() > 0)
					strRestrictionsGeneral.append(strQueryRestr);
			}
			
			// Columns follow cls.getFields() order, which getBeanFromResultSetValue depends on
			// when it reads by position. References are not selected.
			StringBuffer strFields = new StringBuffer("select ");
			Iterator itMVFields = cls.getFields().iterator();
			while (itMVFields.hasNext()) {
				MVField mvFld = (MVField) itMVFields.next();
				strFields.append((String) mapParam2FieldIdentifierString.get(mvFld));
				if (itMVFields.hasNext()) strFields.append(",");
			}
			
			// Four cases, depending on whether join conditions and restrictions exist, build the
			// same six statements. Count and max never carry a where clause. With a single table
			// and no restrictions, select-one reads "select ord__p.ID,ord__p.TOTAL from ORD as
			// ord__p where ord__p.ID = ?".
			if (strJoinGeneral.length() > 0) {
				if (strRestrictionsGeneral.length() > 0) {
					strSelectAllPrepStatement = strFields.toString() + strFromGeneral.toString()
							+ " where " + strJoinGeneral.toString() + " and " + strRestrictionsGeneral.toString();
					strSearchPrepStatementWithoutParams = "select " + (String) mapParam2FieldIdentifierString.get(fldPK)
							+ strFromGeneral.toString()
							+ " where " + strJoinGeneral.toString() + " and " + strRestrictionsGeneral.toString();
					strSelectOnePrepStatement = strFields.toString() + strFromGeneral.toString()
							+ " where " + strJoinGeneral.toString() + " and " + strRestrictionsGeneral.toString()
							+ " and " + (String) mapParam2FieldIdentifierString.get(fldPK) + " = ?";
					strSelectOnePrepStatementWithoutParams = " " + strFromGeneral.toString()
							+ " where " + strJoinGeneral.toString() + " and " + strRestrictionsGeneral.toString()
							+ " and " + (String) mapParam2FieldIdentifierString.get(fldPK) + " = ?";
					strCountAllPrepStatement = "select count(" + (String) mapParam2FieldIdentifierString.get(fldPK) + ") " 
							+ strFromPKId.toString();
					strMaxPKPrepStatement = "select max(" + (String) mapParam2FieldIdentifierString.get(fldPK) + ") + 1 " 
						+ strFromPKId.toString();
				} else {
					strSelectAllPrepStatement = strFields.toString() + strFromGeneral.toString()
							+ " where " + strJoinGeneral.toString();
					strSearchPrepStatementWithoutParams = "select " + (String) mapParam2FieldIdentifierString.get(fldPK)
							+ strFromGeneral.toString()
							+ " where " + strJoinGeneral.toString();
					strSelectOnePrepStatement = strFields.toString() + strFromGeneral.toString()
							+ " where " + strJoinGeneral.toString()
							+ " and " + (String) mapParam2FieldIdentifierString.get(fldPK) + " = ?";
					strSelectOnePrepStatementWithoutParams = " " + strFromGeneral.toString()
							+ " where " + strJoinGeneral.toString()
							+ " and " + (String) mapParam2FieldIdentifierString.get(fldPK) + " = ?";
					strCountAllPrepStatement = "select count(" + (String) mapParam2FieldIdentifierString.get(fldPK) + ") " 
							+ strFromPKId.toString();
					strMaxPKPrepStatement = "select max(" + (String) mapParam2FieldIdentifierString.get(fldPK) + ") + 1 " 
							+ strFromPKId.toString();
				}
			} else {
				if (strRestrictionsGeneral.length() > 0) {
					strSelectAllPrepStatement = strFields.toString() + strFromGeneral.toString()
							+ " where " + strRestrictionsGeneral.toString();
					strSearchPrepStatementWithoutParams = "select " + (String) mapParam2FieldIdentifierString.get(fldPK)
							+ strFromGeneral.toString()
							+ " where " + strRestrictionsGeneral.toString();
					strSelectOnePrepStatement = strFields.toString() + strFromGeneral.toString()
							+ " where " + strRestrictionsGeneral.toString()
							+ " and " + (String) mapParam2FieldIdentifierString.get(fldPK) + " = ?";
					strSelectOnePrepStatementWithoutParams = " " + strFromGeneral.toString()
							+ " where " + strRestrictionsGeneral.toString()
							+ " and " + (String) mapParam2FieldIdentifierString.get(fldPK) + " = ?";
					strCountAllPrepStatement = "select count(" + (String) mapParam2FieldIdentifierString.get(fldPK) + ") " 
							+ strFromPKId.toString();
					strMaxPKPrepStatement = "select max(" + (String) mapParam2FieldIdentifierString.get(fldPK) + ") + 1 " 
							+ strFromPKId.toString();
				} else {
					strSelectAllPrepStatement = strFields.toString() + strFromGeneral.toString();
					strSearchPrepStatementWithoutParams = "select " + (String) mapParam2FieldIdentifierString.get(fldPK) 
							+ strFromGeneral.toString();
					strSelectOnePrepStatement = strFields.toString() + strFromGeneral.toString()
							+ " where " + (String) mapParam2FieldIdentifierString.get(fldPK) + " = ?";
					strSelectOnePrepStatementWithoutParams = " " + strFromGeneral.toString()
							+ " where " + (String) mapParam2FieldIdentifierString.get(fldPK) + " = ?";
					strCountAllPrepStatement = "select count(" + (String) mapParam2FieldIdentifierString.get(fldPK) + ") " 
						+ strFromPKId.toString();
					strMaxPKPrepStatement = "select max(" + (String) mapParam2FieldIdentifierString.get(fldPK) + ") + 1 " 
						+ strFromPKId.toString();			
				}
			}
			
			// One delete per table, such as "delete from ITEM where ORD_ID = ?". Its restrictions
			// are appended with " and ", so rows that fail them are not deleted.
			mapTable2DeleteStringPrepStatement = new HashMap();
			Iterator itTables3 = listTables.iterator();
			while (itTables3.hasNext()) {
				Table tbl = (Table) itTables3.next();

				String strTableFieldPKName = ((Field) mapTable2TableFieldPK.get(tbl)).getName();
				String strQueryDelete = "delete from " + tbl.getName() + " where " 
					+ strTableFieldPKName + " = ?";
				String strQueryRestr = (String) mapTable2ExtraRestrictionsQueryPieceForUpdateDelete.get(tbl);
				if (strQueryRestr != null && strQueryRestr.trim().length() > 0) {
					strQueryDelete = strQueryDelete + " and " + strQueryRestr;
				}

				mapTable2DeleteStringPrepStatement.put(tbl, strQueryDelete);
			}
			
			mapMultiRef2StrSelectAllReferencePK = new HashMap();
			mapMultiRef2StrDeleteAllReferencePK = new HashMap();
			mapMultiRef2StrInsertReferencePK = new HashMap();
			
			// Link table ORD_TAG with reference column TAG_ID and reverse column ORD_ID gives
			// "select TAG_ID from ORD_TAG where ORD_ID = ?", a delete of all rows for ORD_ID, and
			// "insert into ORD_TAG (ORD_ID,TAG_ID) values(?, ?)".
			Iterator itParams3 = bindInfo.getMultiReferenceInfos().iterator();
			while (itParams3.hasNext()) {
				MultiReferenceInfo paramInf = (MultiReferenceInfo) itParams3.next();
				MVReference mvRefTmp = cls.getReference(paramInf.getId());
				String strTableName = paramInf.getTableName();
				String strFieldPkReferenceName = paramInf.getPkReferenceName();
				String strFieldFkReverseName = paramInf.getFkReverseName();
				String strSelectMulti = "select " + strFieldPkReferenceName + " from " 
					+ strTableName + " where " + strFieldFkReverseName + " = ?";
				String strDeleteMulti = "delete from  " + strTableName + " where " 
					+ strFieldFkReverseName + " = ?";
				String strInsertMulti = "insert into " + strTableName + " (" + strFieldFkReverseName 
					+ "," + strFieldPkReferenceName + ") values(?, ?)";
				
				mapMultiRef2StrSelectAllReferencePK.put(mvRefTmp, strSelectMulti);
				mapMultiRef2StrDeleteAllReferencePK.put(mvRefTmp, strDeleteMulti);
				mapMultiRef2StrInsertReferencePK.put(mvRefTmp, strInsertMulti);
			}
		} catch (SQLException e) {
			log.error("generateMVAccessorsMap:error", e);
			throw new MVConfiguratorException(BasicDBBindMVBeanAccessor.class, 
					"br.com.r4j.m2v.dbbind.configurator.sql_exception", "setMVClass", e);
		}
		
		// The searcher is configured only after every map and statement exists, and it receives
		// this accessor.
		if (searcher != null) {
			searcher.setMVClass(db, strServerType, cls, bindInfo, this);
		}
		
	}
	
	/**
	 * Binds id through the key converter and builds a bean from the first row, returning null when
	 * no row matches. Only rows that meet the joins and restrictions are found. The bean is built
	 * for the class given to setMVClass, not for the cls argument.
	 */
	public MVBean getMVBean(Object id, MVClass cls) throws MVException {
		String strQuery = strSelectOnePrepStatement;
		
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			conn = this.getConnection();
			pstmt = conn.prepareStatement(strQuery);
			setPreparedStatementValue(fldPK, id, 1, pstmt);
			rs = pstmt.executeQuery();
			if (rs.next()) {
				// Offset 1 because the select list starts at JDBC column 1.
				return getBeanFromResultSetValue(1, rs);
			} else {
				return null;
			}
		} catch (SQLException e) {
			log.error("getMVBean:erro", e);
			throw new MVException(BasicDBBindMVBeanAccessor.class, 
					"br.com.r4j.m2v.sql.generic", "getMVBean", e);
		} finally {
			try {
				if (rs != null) rs.close();
			} catch (Throwable e) {
				e.printStackTrace();
			}
			try {
				if (pstmt != null) pstmt.close();
			} catch (Throwable e) {
				e.printStackTrace();
			}
			try {
				if (conn != null) conn.close();
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Ignores <code>setMVFields</code> and just calls {@link #getMVBean(Object, MVClass)}.
	 * 
	 * @param setMVFields the fields to be loaded (ignored)
	 */
	public MVBean getMVBean(Object id, HashSet setMVFields, MVClass cls) throws MVException {
		return getMVBean(id, cls);
	}	
	
	/**
	 * Returns one fully read bean per row, so despite its name the list holds beans rather than
	 * key values.
	 */
	public List getAllMVBean(MVClass cls) throws MVException {
		String strQuery = strSelectAllPrepStatement;
		if (log.isDebugEnabled()) {
			log.debug("getAllMVBean:strQuery = " + strQuery);
		}
		
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ArrayList listPKValues = new ArrayList();
		try {
			conn = this.getConnection();
			pstmt = conn.prepareStatement(strQuery);
			rs = pstmt.executeQuery();
			while (rs.next()) {
				listPKValues.add(getBeanFromResultSetValue(1, rs));
			}
		} catch (SQLException e) {
			log.error("getAllMVBean:erro", e);
			throw new MVException(BasicDBBindMVBeanAccessor.class,
					"br.com.r4j.m2v.sql.generic", "getAllMVBean", e);
		} finally {
			try {
				if (rs != null) rs.close();
			} catch (Throwable e) {
				e.printStackTrace();
			}
			try {
				if (pstmt != null) pstmt.close();
			} catch (Throwable e) {
				e.printStackTrace();
			}
			try {
				if (conn != null) conn.close();
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		return listPKValues;
	}	

	/**
	 * Ignores <code>setMVFields</code> and just calls {@link #getAllMVBean(MVClass)}.
	 * 
	 * @param setMVFields the fields to be loaded (ignored)
	 */
	public List getAllMVBean(HashSet setMVFields, MVClass cls) throws MVException {
		return getAllMVBean(cls);
	}
	
	/**
	 * Treats every field and every reference as changed.
	 */
	public void updateMVBean(MVBean bean, MVClass cls) throws MVException {
		HashSet setMVFields = new HashSet();
		setMVFields.addAll(cls.getFields());
		setMVFields.addAll(cls.getReferences());
		updateMVBean(bean, setMVFields, cls);
	}

	/**
	 * Runs the extra update queries, then one update per table covering only the columns whose
	 * field or single reference is in setMVFields, then rewrites each multi reference in
	 * setMVFields. The table's key field is never in the set list. Its value is bound in the where
	 * clause instead.
	 */
	public void updateMVBean(MVBean bean, HashSet setMVFields, MVClass cls) throws MVException {
		
		if (log.isDebugEnabled()) {
			log.debug("updateMVBean:begin:bean = " + bean);
		}
		
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			conn = this.getConnection();
			
			// Extra update queries run before any table update, each with the bean key as
			// parameter 1.
			Iterator itExtraQueries = listExtraUpdateQueries.iterator();
			while (itExtraQueries.hasNext()) {
				String strExtraQuery = (String) itExtraQueries.next();
				if (log.isDebugEnabled()) {
					log.debug("updateMVBean:strExtraQuery = " + strExtraQuery);
				}
				pstmt = conn.prepareStatement(strExtraQuery);
				this.setPreparedStatementValue(fldPK, bean.getId(), 1, pstmt);
				pstmt.execute();
				pstmt.close();
				pstmt = null;
			}			
			
			Iterator itTables = listTables.iterator();
			ArrayList listUsedParams = new ArrayList();
			while (itTables.hasNext()) {
				Table tbl = (Table) itTables.next();
				MVField fldTablePK = (MVField) mapTable2MVFieldPK.get(tbl);
				String strTableFieldPKName = ((Field) mapTable2TableFieldPK.get(tbl)).getName();
				HashSet setSingleRefOrField = (HashSet) mapTable2SetSingleRefOrField.get(tbl);
				StringBuffer strBuffFields = new StringBuffer("update ");
				strBuffFields.append(tbl.getName());
				strBuffFields.append(" set ");

				Iterator itTableParams = setSingleRefOrField.iterator();

				boolean bFirstTime = true;
				while (itTableParams.hasNext()) {
					Object oAny = itTableParams.next();
					// The table's key field goes only in the where clause, never in the set list.
					if (!fldTablePK.equals(oAny)) {
						if ((setMVFields).contains(oAny)){
							listUsedParams.add(oAny);
							if (bFirstTime) {
								bFirstTime = false;
							} else {
								strBuffFields.append(",");
							}
							strBuffFields.append((String) mapParam2FieldNameString.get(oAny));
							strBuffFields.append(" = ?");
						}
					}
				}
				strBuffFields.append(" where ");
				strBuffFields.append(strTableFieldPKName);
				strBuffFields.append(" = ?");
				// The where parameter is added last, so the binding order matches "update ORD set
				// TOTAL = ?,STATUS = ? where ID = ?", where set-column order follows HashSet
				// iteration.
				listUsedParams.add(fldTablePK);
				// A table key field with no value in the bean takes the bean id. For id 7 with the
				// field unset, the where clause binds 7.
				if (bean.getValue(fldTablePK) == null) {
					bean.setValue(fldTablePK, bean.getId());
				}
				
				// A table with no changed columns gets no statement. listUsedParams is cleared
				// after every table either way.
				if (bFirstTime == false){
					String strQueryUpdate = strBuffFields.toString();
					if (log.isDebugEnabled()) {
						log.debug("updateMVBean:strQueryUpdate = " + strQueryUpdate);
					}
					pstmt = conn.prepareStatement(strQueryUpdate);
					Iterator itUsedParams = listUsedParams.iterator();
					int countFields = 1;
					while (itUsedParams.hasNext()) {
						Object oAny = itUsedParams.next();
						if (log.isDebugEnabled()) {
							log.debug("updateMVBean:oAny = " + oAny);
						}
						// Fields bind their own value. A single reference binds the referenced
						// bean's id through the referenced class key's converter, or null when the
						// reference is empty.
						if (oAny instanceof MVField) {
							if (log.isDebugEnabled()) {
								log.debug("updateMVBean:bean.getValue((MVField) oAny) = " + bean.getValue((MVField) oAny));
							}
							setPreparedStatementValue((MVField) oAny, bean.getValue((MVField) oAny), countFields++, pstmt);
						} else {
							MVField mvReffedPK = (MVField) ((MVReference) oAny).getReferencedClass().getKeys().get(0);
							MVBean beanVal = bean.getReference((MVReference) oAny);
							if (log.isDebugEnabled()) {
								log.debug("updateMVBean:mvReffedPK = " + mvReffedPK);
								log.debug("updateMVBean:beanVal = " + beanVal);
							}							
							if (beanVal != null) {
								setPreparedStatementValue(mvReffedPK, beanVal.getId(), countFields++, pstmt);
							} else {
								setPreparedStatementValue(mvReffedPK, null, countFields++, pstmt);
							}
						}
					}
					if (log.isDebugEnabled()) {
						log.debug("updateMVBean:pstmt.getClass().getName() = "+pstmt.getClass().getName());
					}
					pstmt.execute();
					pstmt.close();
					pstmt = null;
					if (log.isDebugEnabled()) {
						log.debug("updateMVBean:executed");
					}
				}
				listUsedParams.clear();
			}
			
			Iterator itAny = cls.getReferences().iterator();
			if (log.isDebugEnabled()) {
				log.debug("updateMVBean:cls.getReferences().size() = " + cls.getReferences().size());
				log.debug("updateMVBean:cls.getId() = " + cls.getId());
			}			
			while (itAny.hasNext()) {
				MVReference ref = (MVReference) itAny.next();
				log.debug("updateMVBean:ref = " + ref);
				
				// The reference list is read from the bean before its link rows are deleted, and
				// is then inserted again row by row. Single references were already written in the
				// table updates.
				if ((setMVFields).contains(ref)){
					if (!isSingleRef(ref)) {
						log.debug("updateMVBean:in!");
						List listRefs = bean.getReferences(ref);
						log.debug("listRefs: "+listRefs);
						removeMultiReferences(bean, ref, cls);
						createMultiReferences(bean, ref, listRefs, cls);
					}
				}
			}
		} catch (SQLException e) {
			log.error("updateMVBean:erro", e);
			throw new MVException(BasicDBBindMVBeanAccessor.class,
					"br.com.r4j.m2v.sql.generic", "updateMVBean", e);
		} finally {
			try {
				if (rs != null) rs.close();
			} catch (Throwable e) {
				e.printStackTrace();
			}
			try {
				if (pstmt != null) pstmt.close();
			} catch (Throwable e) {
				e.printStackTrace();
			}
			try {
				if (conn != null) conn.close();
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}			
	}

	/**
	 * Converts the bean to a field-to-value map with MVUtil and creates under the bean's own id.
	 */
	public MVBean createMVBean(MVBean beanValues, MVClass cls) throws MVException {
		return createMVBean(beanValues.getId(), MVUtil.getMapValues(beanValues, cls), cls);
	}
	
	public MVBean createMVBean(Object id, MVBean beanValues, MVClass cls) throws MVException {
		return createMVBean(id, MVUtil.getMapValues(beanValues, cls), cls);
	}
	
	/**
	 * Rejects an id that already exists, picks the key, runs the extra insert queries, inserts one
	 * row per table and then the link rows of multi references. Only SQLException reaches the
	 * cleanup handler. MVExceptions, such as duplicate key or a missing required field, propagate
	 * without the cleanup delete. Defaults placed into mapValues stay there afterwards.
	 */
	public MVBean createMVBean(Object id, HashMap mapValues, MVClass cls) throws MVException {
		
		if (log.isDebugEnabled()) {
			log.debug("createMVBean:mapValues = " + mapValues);
		}
		
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		DBBindMVBean thisBean = null;

		// Remembered so that the finally block can remove the key it adds to the caller's map.
		boolean bContainsIdInMap = mapValues.containsKey(fldPK);
		try {
			if (id != null) {
				MVBean test = getMVBean(id, cls);
				if (test != null) {
					throw new MVException(BasicDBBindMVBeanAccessor.class,
							"br.com.r4j.m2v.create.duplicate_key",
							"createMVBean");
				}
			}

			// An explicit id argument is replaced by the map's key value whenever the map holds
			// one. If the id is non-null but the map has no key value, the id is kept.
			if (id == null && (!bContainsIdInMap || mapValues.get(fldPK) == null)) {
				// With no id and no key value in the map, a new key comes from the stored count
				// and max queries. A map key of 12 becomes the id, and an id of 5 with no map key
				// stays 5.
				id = createAutoPKValue(fldPK);
			} else if (mapValues.get(fldPK) != null) {
				id = mapValues.get(fldPK);
			}
			// The chosen id is put into the map so that the key field binds it in each table whose
			// key field is fldPK.
			mapValues.put(fldPK, id);
			if (log.isDebugEnabled()) {
				log.debug("createAutoPKValue:mapValues.get(fldPK) = " + mapValues.get(fldPK));
			}
			
			conn = this.getConnection();
			
			Iterator itExtraQueries = listExtraInsertQueries.iterator();
			while (itExtraQueries.hasNext()) {
				String strExtraQuery = (String) itExtraQueries.next();
				if (log.isDebugEnabled()) {
					log.debug("createMVBean:strExtraQuery = " + strExtraQuery);
				}
				pstmt = conn.prepareStatement(strExtraQuery);
				this.setPreparedStatementValue(fldPK, id, 1, pstmt);
				pstmt.execute();
				pstmt.close();
				pstmt = null;
			}			
			
			// The bean is created before the inserts, and each bound field value is copied into it
			// as it is written.
			thisBean = new DBBindMVBean(id, cls, this);
			Iterator itTables = listTables.iterator();
			ArrayList listUsedParams = new ArrayList();
			while (itTables.hasNext()) {
				Table tbl = (Table) itTables.next();
				MVField fldTablePK = (MVField) mapTable2MVFieldPK.get(tbl);
				String strTableFieldPKName = ((Field) mapTable2TableFieldPK.get(tbl)).getName();
				HashSet setSingleRefOrField = (HashSet) mapTable2SetSingleRefOrField.get(tbl);
				StringBuffer strBuffFieldNames = new StringBuffer(" (");
				StringBuffer strBuffFieldValues = new StringBuffer(" values(");
				Iterator itTableParams = setSingleRefOrField.iterator();
				boolean bAnyFieldAdded = false;
				while (itTableParams.hasNext()) {
					Object oAny = itTableParams.next();
					// The table's key field is skipped here and appended last, after the other
					// columns.
					if (fldTablePK.equals(oAny)) {
						continue;
					} else if (!mapValues.containsKey(oAny) || mapValues.get(oAny) == null) {
						if (log.isDebugEnabled()) {
							log.debug("else if (!mapValues.containsKey(oAny)): " + oAny);
						}
						if (log.isDebugEnabled()) {
							log.debug("else if (!mapValues.containsKey(oAny)): " + oAny.getClass().getName());
						}						
						if (oAny instanceof MVField) {
							MVField fldAny = (MVField) oAny;
							if (fldAny.hasDefaultValue()) {
								mapValues.put(fldAny, fldAny.getDefaultValue());
							} else if (fldAny.isOptional() == false) {
								throw new MVException(BasicDBBindMVBeanAccessor.class,
										"br.com.r4j.m2v.sql.field.requerid",
										"createMVBean");
							}
						} else {
							continue;
						}
					}
					listUsedParams.add(oAny);
					if (bAnyFieldAdded == false) {
						strBuffFieldValues.append("?");
					} else {
						strBuffFieldValues.append(",?");
						strBuffFieldNames.append(",");
					}
					bAnyFieldAdded = true;
					strBuffFieldNames.append((String) mapParam2FieldNameString.get(oAny));
				}
				// Table ORD with TOTAL, STATUS and key ID gives " (TOTAL,STATUS,ID)
				// values(?,?,?)". A table with no other bound values gets " (ID) values(?)".
				if (bAnyFieldAdded == false) {
					strBuffFieldNames.append(strTableFieldPKName);		
					strBuffFieldNames.append(")");
					strBuffFieldValues.append("?)");
				} else {
					strBuffFieldNames.append(",");
					strBuffFieldNames.append(strTableFieldPKName);
					strBuffFieldNames.append(")");
					strBuffFieldValues.append(",?)");
				}
				listUsedParams.add(fldTablePK);
				if (log.isDebugEnabled()) {
					log.debug("createMVBean:fldTablePK = " + fldTablePK);
					log.debug("createMVBean:listUsedParams.size() = " + listUsedParams.size());
					log.debug("createMVBean:listUsedParams = " + listUsedParams);
				}
				
				String strQueryInsert = "insert into " + tbl.getName() + strBuffFieldNames.toString() + strBuffFieldValues.toString();
				if (log.isDebugEnabled()) {
					log.debug("createMVBean:strQueryInsert = " + strQueryInsert);
				}
				pstmt = conn.prepareStatement(strQueryInsert);
				Iterator itUsedParams = listUsedParams.iterator();
				int countFields = 1;
				while (itUsedParams.hasNext()) {
					Object oAny = itUsedParams.next();
					if (log.isDebugEnabled()) {
						log.debug("createMVBean:countFields = " + countFields + ", oAny = " + oAny);
					}					
					// A single reference value may be a List, whose first bean's id is bound (an
					// empty list binds null), or a single MVBean.
					if (oAny instanceof MVField) {
						thisBean.setValue((MVField) oAny, mapValues.get(oAny));
						setPreparedStatementValue((MVField) oAny, mapValues.get((MVField) oAny), countFields++, pstmt);
					} else {
						MVField mvReffedPK = (MVField) ((MVReference) oAny).getReferencedClass().getKeys().get(0);
						Object oVal = mapValues.get(oAny);
						if (oVal != null) {
							if (oVal instanceof List) {
								List listVals = (List) oVal;
								if (listVals.size() > 0) {
									setPreparedStatementValue(mvReffedPK, ((MVBean) listVals.get(0)).getId(), countFields++, pstmt);
								} else {
									setPreparedStatementValue(mvReffedPK, null, countFields++, pstmt);
								}
							} else {
								setPreparedStatementValue(mvReffedPK, ((MVBean) oVal).getId(), countFields++, pstmt);
							}
						} else {
							setPreparedStatementValue(mvReffedPK, null, countFields++, pstmt);
						}
					}
				}
				if (log.isDebugEnabled()) {
					log.debug("createMVBean:countFields = " + countFields);
				}							
				pstmt.execute();
				pstmt.close();
				pstmt = null;
				listUsedParams.clear();
			}
			
			// Each multi reference in the map must hold a List of referenced beans. The link rows
			// use the key value that the table inserts stored in thisBean.
			Iterator itAny = mapValues.keySet().iterator();
			while (itAny.hasNext()) {
				Object oAny = itAny.next();
				
				if (oAny instanceof MVReference) {
					
					// Single references were already written with the table columns
					if (isSingleRef((MVReference) oAny)) continue;
					MVReference mvMultiRef = (MVReference) oAny;
					
					createMultiReferences(thisBean, 
							mvMultiRef, 
							(List) mapValues.get(oAny), 
							cls);
				}
			}
			
			return thisBean;
		} catch (SQLException e) {
			log.error("createMVBean:erro", e);
			// Best-effort cleanup of rows already written: a bean with the chosen id is built if
			// needed and deleted, and a failure of that delete is only logged.
			try {
				if (thisBean == null) {
					thisBean = new DBBindMVBean(id, cls, this);
				}
				deleteMVBean(thisBean, cls);
			} catch (MVException ee) {
				log.error("createMVBean:erro", ee);
			}				
			throw new MVException(BasicDBBindMVBeanAccessor.class,
					"br.com.r4j.m2v.sql.generic", "createMVBean", e);
		} finally {
			try {
				if (rs != null) rs.close();
			} catch (Throwable e) {
				e.printStackTrace();
			}
			try {
				if (pstmt != null) pstmt.close();
			} catch (Throwable e) {
				e.printStackTrace();
			}
			try {
				if (conn != null) conn.close();
			} catch (Throwable e) {
				e.printStackTrace();
			}
			// Leaves the caller's map without the key when it did not have one on entry.
			if (bContainsIdInMap == false) mapValues.remove(fldPK);
		}
	}

	/**
	 * Prepares the link insert once and binds this bean's key as parameter 1. It then rebinds
	 * parameter 2 to each referenced bean's first-key value and executes once per bean, so an
	 * empty list inserts nothing. It uses its own connection and rethrows SQLException for the
	 * caller to wrap.
	 */
	private void createMultiReferences(MVBean thisBean, MVReference mvMultiRef, List listRefs, MVClass cls)
			throws SQLException, MVException {
		if (log.isDebugEnabled()) {
			log.debug("createMultiReferences:begin");
		}
		String strInsertRef = (String) mapMultiRef2StrInsertReferencePK.get(mvMultiRef);
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			conn = this.getConnection();
				
			if (log.isDebugEnabled()) {
				log.debug("createMultiReferences:strInsertRef = " + strInsertRef);
			}
			pstmt = conn.prepareStatement(strInsertRef);
			if (log.isDebugEnabled()) {
				log.debug("createMultiReferences:fldPK.getId() = " + fldPK.getId());
				log.debug("createMultiReferences:thisBean.getValue(fldPK) = " + thisBean.getValue(fldPK));
			}
			
			setPreparedStatementValue(fldPK, thisBean.getValue(fldPK), 1, pstmt);
				
			MVField fldReffedKey = (MVField) mvMultiRef.getReferencedClass().getKeys().get(0);
			Iterator itReffedBeans = listRefs.iterator();
			while (itReffedBeans.hasNext()) {
				MVBean reffedBean = (MVBean) itReffedBeans.next();
				log.debug("createMultiReferences:reffedBean.getMVClass().getId() = " + reffedBean.getMVClass().getId());
				log.debug("createMultiReferences:fldReffedKey.getId() = " + fldReffedKey.getId());
				log.debug("createMultiReferences:reffedBean.getValue(fldReffedKey) = " + reffedBean.getValue(fldReffedKey));
				setPreparedStatementValue(fldReffedKey, 
						reffedBean.getValue(fldReffedKey), 
						2, pstmt);
				pstmt.execute();
			}
				
				pstmt.close();
				pstmt = null;
		} catch (SQLException e) {
			log.error("createMultiReferences:erro", e);
			throw e;
		} finally {
			try {
				if (rs != null) rs.close();
			} catch (Throwable e) {
				e.printStackTrace();
			}
			try {
				if (pstmt != null) pstmt.close();
			} catch (Throwable e) {
				e.printStackTrace();
			}
			try {
				if (conn != null) conn.close();
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Deletes link rows of every reference that isSingleRef does not report as single, then the
	 * table rows in reverse listTables order, then runs the extra delete queries. Every table
	 * delete binds the value of fldPK, not the table's own key field.
	 */
	public void deleteMVBean(MVBean bean, MVClass cls) throws MVException {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			conn = this.getConnection();
			
			Iterator itRefs = cls.getReferences().iterator();
			while (itRefs.hasNext()) {
				MVReference mvRef = (MVReference) itRefs.next();
				if (!isSingleRef(mvRef)) {
					removeMultiReferences(bean, mvRef, cls);
				}
			}
			
			// With three tables, deletes run on indices 2, 1 and 0, the reverse of the insert
			// order.
			int countBackwards = listTables.size() - 1;
			while (countBackwards > -1) {
				Table tbl = (Table) listTables.get(countBackwards);
				String strDelete = (String) mapTable2DeleteStringPrepStatement.get(tbl);
				if (log.isDebugEnabled()) {
					log.debug("deleteMVBean:strDelete = " + strDelete);
				}		
				pstmt = conn.prepareStatement(strDelete);
				if (log.isDebugEnabled()) {
					log.debug("deleteMVBean:bean.getValue(fldPK) = " + bean.getValue(fldPK));
				}	
				setPreparedStatementValue(fldPK, bean.getValue(fldPK), 1, pstmt);
				pstmt.execute();
				pstmt.close();
				pstmt = null;
				countBackwards--;
			}
			
			Iterator itExtraQueries = listExtraDeleteQueries.iterator();
			while (itExtraQueries.hasNext()) {
				String strExtraQuery = (String) itExtraQueries.next();
				if (log.isDebugEnabled()) {
					log.debug("deleteMVBean:strExtraQuery = " + strExtraQuery);
				}
				pstmt = conn.prepareStatement(strExtraQuery);
				this.setPreparedStatementValue(fldPK, bean.getValue(fldPK), 1, pstmt);
				pstmt.execute();
				pstmt.close();
				pstmt = null;
			}				
		} catch (SQLException e) {
			log.error("deleteMVBean:erro", e);
			throw new MVException(BasicDBBindMVBeanAccessor.class,
					"br.com.r4j.m2v.sql.generic", "deleteMVBean", e);
		} finally {
			try {
				if (rs != null) rs.close();
			} catch (Throwable e) {
				e.printStackTrace();
			}
			try {
				if (pstmt != null) pstmt.close();
			} catch (Throwable e) {
				e.printStackTrace();
			}
			try {
				if (conn != null) conn.close();
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}			
	}

	/**
	 * Deletes every link row whose reverse column equals this bean's key value, on a separate
	 * connection. An SQLException is rethrown unwrapped for the caller to wrap.
	 */
	private void removeMultiReferences(MVBean thisBean, MVReference mvRef, MVClass cls) throws SQLException, MVException {
		if (log.isDebugEnabled()) {
			log.debug("removeMultiReferences:begin");
		}
		String strDelete = (String) mapMultiRef2StrDeleteAllReferencePK.get(mvRef);
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			conn = this.getConnection();
				
			if (log.isDebugEnabled()) {
				log.debug("removeMultiReferences:strDelete = " + strDelete);
			}
			pstmt = conn.prepareStatement(strDelete);
			setPreparedStatementValue(fldPK, thisBean.getValue(fldPK), 1, pstmt);
			pstmt.execute();
			pstmt.close();
			pstmt = null;
		} catch (SQLException e) {
			log.error("removeMultiReferences:erro", e);
			throw e;
		} finally {
			try {
				if (rs != null) rs.close();
			} catch (Throwable e) {
				e.printStackTrace();
			}
			try {
				if (pstmt != null) pstmt.close();
			} catch (Throwable e) {
				e.printStackTrace();
			}
			try {
				if (conn != null) conn.close();
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Search using the configured <code>MVBeanSearcher</code>.
	 * 
	 * @param oSearch an Object to be used as the search filter. This object is totally defined by the <code>MVBeanSearcher</code> implementation. 
	 */
	public List searchMVBeanIds(Object oSearch, MVClass cls) throws MVException {
		if (searcher != null) {
			return searcher.searchMVBeanIds(oSearch, cls);
		} else {
			throw new MVException(BasicDBBindMVBeanAccessor.class,
					"br.com.r4j.notimpl", "searchMVBeanIds(Object,MVClass)");
		}		
	}

	/**
	 * Search using the configured <code>MVBeanSearcher</code>.
	 * 
	 * @param oSearch an Object to be used as the search filter. This object is totally defined by the <code>MVBeanSearcher</code> implementation. 
	 */
	public List searchMVBeanIds(Object oSearch, MVClass cls, int fromIndex, int toIndex) throws MVException {
		if (searcher != null) {
			return searcher.searchMVBeanIds(oSearch, cls, fromIndex, toIndex);
		} else {
			throw new MVException(BasicDBBindMVBeanAccessor.class,
					"br.com.r4j.notimpl", "searchMVBeanIds(Object,MVClass)");
		}		
	}
	
	/**
	 * Count using the configured <code>MVBeanSearcher</code>.
	 * 
	 * @param oSearch an Object to be used as the search filter. This object is totally defined by the <code>MVBeanSearcher</code> implementation. 
	 */
	public int countMVBeanIds(Object oSearch, MVClass cls) throws MVException {
		if (searcher != null) {
			return searcher.countMVBeanIds(oSearch, cls);
		} else {
			throw new MVException(BasicDBBindMVBeanAccessor.class,
					"br.com.r4j.notimpl", "searchMVBeanIds(Object,MVClass)");
		}		
	}	

	/** 
	 * Combines every non-null, non-empty value of <code>mapValues</code> as an equality restriction joined with 'and'.
	 */
	public List searchMVBeanIdsByValues(HashMap mapValues, MVClass cls) throws MVException {
		// Appends one "column=?" per non-null value that is not an empty string. A map {total:10,
		// name:""} on a statement without a where gives "select ord__p.ID from ORD as ord__p where
		// ord__p.TOTAL=?". The presence of " where " decides whether the first condition starts
		// with where or with and.
		StringBuffer strBuff = new StringBuffer(strSearchPrepStatementWithoutParams);
		boolean bFirst = true;
		boolean bAppendWhere = false;
		if (strSearchPrepStatementWithoutParams.indexOf(" where ") != -1) {
			bAppendWhere = false;
		} else {
			bAppendWhere = true;
		}
		Iterator itFields = mapValues.keySet().iterator();
		while (itFields.hasNext()) {
				Object oKey = itFields.next();
				Object o = mapValues.get(oKey);
				if (o != null) {
					if (!(o instanceof String) || !("".equals(o))) {
						if (bFirst) {
							bFirst = false;
							if (bAppendWhere) {
								strBuff.append(" where "); 
							} else {
								strBuff.append(" and "); 
							}
						} else {
							strBuff.append(" and "); 
						}
						strBuff.append((String) mapParam2FieldIdentifierString.get(oKey));
						strBuff.append("=?"); 
					}
			}
		}
		String strQuery = strBuff.toString();
		if (log.isDebugEnabled()) {
			log.debug("searchMVBeanIdsByValues:strQuery = " + strQuery);
		}
		
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ArrayList listPKValues = new ArrayList();
		try {
			conn = this.getConnection();
			pstmt = conn.prepareStatement(strQuery);
			// Walks the same key set in the same order and skips the same entries as the first
			// pass, so placeholders and bound values line up. Every key must be an MVField with a
			// binding.
			itFields = mapValues.keySet().iterator();
			int counter = 1;
			while (itFields.hasNext()) {
				MVField fld = (MVField) itFields.next();
				Object o = mapValues.get(fld);
				if (o != null) {
					if (!(o instanceof String) || !("".equals(o))) {
						setPreparedStatementValue(fld, o, counter++, pstmt);
					}
				}
			}

			if (log.isDebugEnabled()) {
			}
			
			rs = pstmt.executeQuery();
			while (rs.next()) {
				// Returns key values read from column 1, not beans.
				listPKValues.add(getResultSetValue(fldPK, 1, rs));
			}
		} catch (SQLException e) {
			log.error("searchMVBeanIdsByValues:erro", e);
			throw new MVException(BasicDBBindMVBeanAccessor.class,
					"br.com.r4j.m2v.sql.generic", "searchMVBeanIdsByValues", e);
		} finally {
			try {
				if (rs != null) rs.close();
			} catch (Throwable e) {
				e.printStackTrace();
			}
			try {
				if (pstmt != null) pstmt.close();
			} catch (Throwable e) {
				e.printStackTrace();
			}
			try {
				if (conn != null) conn.close();
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		return listPKValues;
	}
	
	/**
	 * Wraps fld and val with Collections.createHashMap and runs the map-based search.
	 */
	public List searchMVBeanIdsByValues(MVField fld, Object val, MVClass cls) throws MVException {
		return searchMVBeanIdsByValues(Collections.createHashMap(fld, val), cls);
	}	

	/**
	 * Just delegates to searchMVBeanIdsByValues. In this Accessor, it ignores bean and ref params.
	 */
	public List searchMVBeanIdsByValuesForReference(HashMap mapValues, MVClass cls, MVBean bean, MVReference ref) throws MVException {
		return searchMVBeanIdsByValues(mapValues, cls);
	}
	
	/**
	 * With a configured query, runs it and binds this bean's key as parameter 1 only when the text
	 * contains "?". It reads keys from column 1 through the referenced class key's converter and
	 * turns them into beans with MVManager. Without a query, returns every bean of the referenced
	 * class.
	 */
	public List getPossibleValues(MVBean bean, MVReference ref, MVClass cls) throws MVException {
		Object oPossibleRefValues = mapAnyRef2QueryAllPossibleReferenceValues.get(ref);
		if (oPossibleRefValues != null && oPossibleRefValues instanceof String) {
			String strQueryForAllPossible = (String) oPossibleRefValues;
			Connection conn = null;
			PreparedStatement pstmt = null;
			ResultSet rs = null;
			List listPKValues = new ArrayList();
			try {
				MVField fldReffedKey = (MVField) ref.getReferencedClass().getKeys().get(0);
				
				conn = this.getConnection();
				pstmt = conn.prepareStatement(strQueryForAllPossible);
				if (strQueryForAllPossible.indexOf("?") != -1) {
					this.setPreparedStatementValue(fldPK, bean.getValue(fldPK), 1, pstmt);
				}
				rs = pstmt.executeQuery();
				while (rs.next()) {
					listPKValues.add(getResultSetValue(fldReffedKey, 1, rs));
				}
				listPKValues = MVManager.getInstance().getMVBeans(listPKValues, ref.getReferencedClass());
			} catch (SQLException e) {
				log.error("getPossibleValues:erro", e);
				throw new MVException(BasicDBBindMVBeanAccessor.class,
						"br.com.r4j.m2v.sql.generic", "getPossibleValues", e);
			} finally {
				try {
					if (rs != null) rs.close();
				} catch (Throwable e) {
					e.printStackTrace();
				}
				try {
					if (pstmt != null) pstmt.close();
				} catch (Throwable e) {
					e.printStackTrace();
				}
				try {
					if (conn != null) conn.close();
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
			return listPKValues;
		} else {
			return MVManager.getInstance().getAllMVBean(ref.getReferencedClass());
			
		}
	}	

	/**
	 * A reference with no entry counts as not single.
	 */
	public boolean isSingleRef(MVReference ref) throws MVException {
		return Boolean.TRUE.equals(mapAnyRef2IsSingleRef.get(ref));
	}
	
	/**
	 * Prefixes the stored from/where tail with the reference column, for example "select
	 * ord__p.CUST_ID from ORD as ord__p where ord__p.ID = ?". The referenced accessor must be a
	 * BasicDBBindMVBeanAccessor. Its verifyId decides whether the key read is returned or null.
	 */
	public Object getReferenceId(MVBean bean, MVReference ref) throws MVException {
		String strQuery = "select " + (String) mapParam2FieldIdentifierString.get(ref) +
				strSelectOnePrepStatementWithoutParams;
		
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			MVField fldReffedKey = (MVField) ref.getReferencedClass().getKeys().get(0);
			
			conn = this.getConnection();
			pstmt = conn.prepareStatement(strQuery);
			setPreparedStatementValue(fldPK, bean.getValue(fldPK), 1, pstmt);
			rs = pstmt.executeQuery();
			rs.next();
			Object id = getResultSetValue(fldReffedKey, 1, rs);
			if (((BasicDBBindMVBeanAccessor) MVManager.getInstance().getAccessor(ref.getReferencedClass()))
					.verifyId(id)) {
				return id;
			} else {
				return null;
			}
		} catch (SQLException e) {
			log.error("getReferenceId:erro", e);
			throw new MVException(BasicDBBindMVBeanAccessor.class,
					"br.com.r4j.m2v.sql.generic", "getReferenceId", e);
		} finally {
			try {
				if (rs != null) rs.close();
			} catch (Throwable e) {
				e.printStackTrace();
			}
			try {
				if (pstmt != null) pstmt.close();
			} catch (Throwable e) {
				e.printStackTrace();
			}
			try {
				if (conn != null) conn.close();
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Reads referenced keys from the link table for this bean. Each key is kept only if the
	 * referenced class's accessor, which must be this type, finds a row for it, and the results
	 * follow the database's row order.
	 */
	public List getReferencesId(MVBean bean, MVReference ref) throws MVException {
		String strQuery = (String) mapMultiRef2StrSelectAllReferencePK.get(ref);
		
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ArrayList listPKValues = new ArrayList();
		try {
			MVClass clsReffed = ref.getReferencedClass();
			MVField fldReffedKey = (MVField) clsReffed.getKeys().get(0);
			
			conn = this.getConnection();
			pstmt = conn.prepareStatement(strQuery);
			this.setPreparedStatementValue(fldPK, bean.getValue(fldPK), 1, pstmt);
			rs = pstmt.executeQuery();
			while (rs.next()) {
				Object id = getResultSetValue(fldReffedKey, 1, rs);
				if (((BasicDBBindMVBeanAccessor) MVManager.getInstance().getAccessor(clsReffed))
						.verifyId(id)) {
					listPKValues.add(id);
				}
			}
		} catch (SQLException e) {
			log.error("getReferencesId:erro", e);
			throw new MVException(BasicDBBindMVBeanAccessor.class,
					"br.com.r4j.m2v.sql.generic", "getReferencesId", e);
		} finally {
			try {
				if (rs != null) rs.close();
			} catch (Throwable e) {
				e.printStackTrace();
			}
			try {
				if (pstmt != null) pstmt.close();
			} catch (Throwable e) {
				e.printStackTrace();
			}
			try {
				if (conn != null) conn.close();
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		return listPKValues;
	}
	
	/**
	 * Runs the full select-one, so a key whose row fails a join or restriction counts as absent.
	 * It returns whether any row came back.
	 */
	public boolean verifyId(Object id) throws MVException {
		
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			conn = this.getConnection();
			pstmt = conn.prepareStatement(strSelectOnePrepStatement);
			this.setPreparedStatementValue(fldPK, id, 1, pstmt);
			rs = pstmt.executeQuery();
			return rs.next();
		} catch (SQLException e) {
			log.error("verifyId:erro", e);
			throw new MVException(BasicDBBindMVBeanAccessor.class,
					"br.com.r4j.m2v.sql.generic", "verifyId", e);
		} finally {
			try {
				if (rs != null) rs.close();
			} catch (Throwable e) {
				e.printStackTrace();
			}
			try {
				if (pstmt != null) pstmt.close();
			} catch (Throwable e) {
				e.printStackTrace();
			}
			try {
				if (conn != null) conn.close();
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}		
	}
	
	/**
	 * Bare column name of a bound field or single reference, or null if it has no binding.
	 */
	public String getFieldName4MVField(MVField mvFld) {
		return (String) mapParam2FieldNameString.get(mvFld);
	}
	
	public String getTableName4MVField(MVField mvFld) {
		return (String) mapMVField2TableName.get(mvFld);
	}
	
	/**
	 * For a single reference, the key column of the table that holds its column, found through
	 * that table's configured name.
	 */
	public String getFieldReferenceName4MVReference(MVReference mvFld) {
		return (String) mapTableName2TableFieldPKName.get(mapMVField2TableName.get(mvFld));
	}
	
	/**
	 * The column that holds a single reference's value.
	 */
	public String getFieldReferencedName4MVReference(MVReference mvFld) {
		return (String) mapParam2FieldNameString.get(mvFld);
	}
	
	public String getTableName4MVReference(MVReference mvFld) {
		return (String) mapMVField2TableName.get(mvFld);
	}
	
	/**
	 * Only multi references have an entry, and any other reference makes this and the next two
	 * getters throw a NullPointerException.
	 */
	public String getTableName4MVMultiReference(MVReference mvFld) {
		return ((Table) mapMultiRef2RefTable.get(mvFld)).getName();
	}
	
	public String getFieldReferenceName4MVMultiReference(MVReference mvFld) {
		return ((Field) mapMultiRef2InverseFKField.get(mvFld)).getName();
	}
	
	public String getFieldReferencedName4MVMultiReference(MVReference mvFld) {
		return ((Field) mapMultiRef2ReferencePKField.get(mvFld)).getName();
	}
	
	/**
	 * strTable must match a table name as returned by Table.getName.
	 */
	public String getPKField4Table(String strTable) {
		return (String) this.mapTableName2TableFieldPKName.get(strTable);
	}
	
	public MVField getPK() {
		return fldPK;
	}
	
	public DB getDb() throws SQLException {
		return this.db;
	}
	
	/**
	 * Each call asks the server manager for a connection, and every caller closes what it gets in
	 * its finally block.
	 */
	private Connection getConnection() throws SQLException {
		return db.getServerManager().getConnection(db, null);
	}

	/**
	 * Reads the key at its own column first, then every other field by position and skips the key
	 * column. With offset 1, fields [name, id, date] and indexPKInFields 1, the key comes from
	 * column 2, name from column 1 and date from column 3.
	 */
	private MVBean getBeanFromResultSetValue(int indexOffset, ResultSet rs) throws SQLException, MVException {
		try {
			try {
				Object oPk = getResultSetValue(fldPK, indexPKInFields + indexOffset, rs);
				DBBindMVBean thisBean = new DBBindMVBean(oPk, cls, this);
				thisBean.setValue(fldPK, oPk);
				Iterator itFields = cls.getFields().iterator();
				int counter = indexOffset;
				while (itFields.hasNext()) {
					MVField fld = (MVField) itFields.next();
					if (counter == indexPKInFields + indexOffset) {
						counter++;
						continue;
					}
					thisBean.setValue(fld, getResultSetValue(fld, counter++, rs));
				}
				return thisBean;
			} catch (SQLException e) {
				log.error("getBeanFromResultSetValue:erro", e);
				throw e;
			}
		} catch (Throwable e) {
			throw e;
		}		
	}

	/**
	 * Binding goes through the converter for the field's type. The converter helper for
	 * strServerType is fetched on first use and then cached.
	 */
	private void setPreparedStatementValue(MVField fld, Object oValue, int index, PreparedStatement pstmt) throws SQLException, MVException {
		if (convUtil == null) {
			convUtil = DBBindSQLConverterUtil.getInstance(strServerType);
		}
		convUtil.getConverter(fld.getType()).setPreparedStatementValue(oValue, index, pstmt);
	}
	
	private Object getResultSetValue(MVField fld, int index, ResultSet rs) throws SQLException, MVException {
		if (convUtil == null) {
			convUtil = DBBindSQLConverterUtil.getInstance(strServerType);
		}
		return convUtil.getConverter(fld.getType()).getResultSetValue(index, rs);
	}
	
	/**
	 * Synchronized on this accessor, so concurrent creates through the same instance compute keys
	 * one at a time. If the master table has rows, "max(key) + 1" is read and passed to the key
	 * converter's getNextHigher. An empty table passes null. With keys 3 and 9, the count is 2 and
	 * getNextHigher receives 10.
	 */
	public synchronized Object createAutoPKValue(MVField fld) throws SQLException, MVException {
		Connection conn = null;
		Statement stmt = null;
		ResultSet rs = null;
		try {
			conn = this.getConnection();
			stmt = conn.createStatement();
			rs = stmt.executeQuery(strCountAllPrepStatement);
			rs.next();
			int count = rs.getInt(1);
			rs.close();
			if (count > 0) {

				rs = stmt.executeQuery(strMaxPKPrepStatement);
				rs.next();
				Object max = getResultSetValue(fld, 1, rs);
				return createAutoPKValue(fld, max);
				
			} else {
				return createAutoPKValue(fld, null);
			}
		} finally {
			try {
				if (rs != null) rs.close();
			} catch (Throwable e) {
				e.printStackTrace();
			}
			try {
				if (stmt != null) stmt.close();
			} catch (Throwable e) {
				e.printStackTrace();
			}
			try {
				if (conn != null) conn.close();
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * The next value comes only from the converter for the field's type, given the last higher
	 * value or null.
	 */
	private synchronized Object createAutoPKValue(MVField fld, Object oLastHigher) throws SQLException, MVException {
		if (convUtil == null) {
			convUtil = DBBindSQLConverterUtil.getInstance(strServerType);
		}
		Converter conv = convUtil.getConverter(fld.getType());
		return conv.getNextHigher(oLastHigher);
	}
	
}
