/*
 * Builds the SQL pieces of a search over one persistent class: a where clause, join conditions, a
 * map from alias to table, and select, order and group expressions. getSearchAtom resets state and
 * walks the tree of SearchParam objects under the root set by setChild or setFieldSearch. It then
 * derives expressions from the fields queued through addSearchOrder, addSearchGroup,
 * addCountField, addMaxField and addSumField. Every table gets an alias made of its name plus this
 * object's suffix, and setNewTableAlias supplies that suffix, so it runs before getSearchAtom. A
 * ReferenceObjectSearch in the tree spawns a nested ObjectSearch whose suffix extends this one,
 * and getJoins and getAllTables expose the combined result.
 */
package br.com.r4j.m2v.dbbind.model.search;

import br.com.r4j.m2v.MVClass;
import br.com.r4j.m2v.MVException;
import br.com.r4j.m2v.MVField;
import br.com.r4j.m2v.MVManager;
import br.com.r4j.m2v.MVReference;
import br.com.r4j.m2v.dbbind.model.BasicDBBindMVBeanAccessor;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ObjectSearch
    implements SearchParam
{
    static Class objectSearchClass;
    private static Log log = LogFactory.getLog((objectSearchClass == null ? objectSearchClass = loadClass("br.com.r4j.m2v.dbbind.model.search.ObjectSearch") : objectSearchClass).getName());

    
    
    
    private BasicDBBindMVBeanAccessor accessor = null;
    /**
     * Primary key field: the first key of the class. Its table is the root table of this search,
     * and its column is the side of most join conditions.
     */
    private MVField fldPK = null;
    private MVClass cls = null;
    /**
     * Alias suffix shared by every table this object adds; for example "0" when the root alias is
     * "person0".
     */
    private String strObjNum = null;
    private String strTableName = null;
    /**
     * Alias of the root table, as given by setNewTableAlias.
     */
    private String strTableAlias = null;
    private String strFieldName = null;
    /**
     * Alias to table name for every table used, including entries merged in from nested searches.
     */
    private HashMap mapAllTables = new HashMap();
    private StringBuffer strTables = null;
    /**
     * Join conditions separated by " and "; bSomethingInJoin tells whether the next condition
     * needs that separator.
     */
    private StringBuffer strJoins = null;
    private boolean bSomethingInJoin = false;
    private SearchParam rootSearchParam = null;
    /**
     * Fields queued by the add methods. prepareMisc turns them into listOrders, listGroups and
     * listSelects on each getSearchAtom; reset does not clear these queues.
     */
    private ArrayList listFieldOrders = new ArrayList();
    private ArrayList listFieldGroups = new ArrayList();
    private ArrayList listFieldCount = new ArrayList();
    private ArrayList listFieldMax = new ArrayList();
    private ArrayList listFieldSum = new ArrayList();
    private ArrayList listOrders = new ArrayList();
    private ArrayList listGroups = new ArrayList();
    private ArrayList listSelects = new ArrayList();

    /**
     * Nested searches created for ReferenceObjectSearch nodes, in visit order; the list size
     * numbers their alias suffixes.
     */
    private ArrayList listSearchObjects = new ArrayList();

    /**
     * Passed as the table map to nested searches' getNeededNewTables; nothing in this class adds
     * to it.
     */
    private HashMap mapEmpty = new HashMap();
    /**
     * Table name to alias within this search. There is one alias per name, so a later put for the
     * same table changes which alias subsequent lookups return.
     */
    private HashMap mapUsedTables = new HashMap();
    /**
     * Only stored and returned by isOrderAscendant; the order strings built here carry no
     * direction.
     */
    private boolean bAscendant = true;
    
    public ObjectSearch(String strClsId)
        throws MVException
    {
        this(MVManager.getInstance().getMVClass(strClsId));
    }

    /**
     * The cast requires the class's accessor to be a BasicDBBindMVBeanAccessor, otherwise a
     * ClassCastException is thrown. The table and column of the first key become the root table
     * and the field used in the primary key joins.
     */
    public ObjectSearch(MVClass cls)
        throws MVException
    {
        this.cls = cls;
        this.fldPK = (MVField) cls.getKeys().get(0);
        this.accessor = (BasicDBBindMVBeanAccessor) MVManager.getInstance().getAccessor(cls);
        strObjNum = strObjNum;
        strTableName = accessor.getTableName4MVField(fldPK);
        strFieldName = accessor.getFieldName4MVField(fldPK);
    }

    public MVClass getMVClass()
    {
        return cls;
    }

    public BasicDBBindMVBeanAccessor getAccessor()
    {
        return accessor;
    }

    /**
     * Clears everything built by a previous getSearchAtom, nested searches first, then seeds both
     * table maps with the root table and its current alias. The queued field lists are left
     * untouched, so repeated searches reuse them.
     */
    public void reset()
    {
        if(listSearchObjects != null
           && listSearchObjects.size() > 0)
        {
            ObjectSearch o = null;
            for(Iterator it = listSearchObjects.iterator();
                it.hasNext(); )
            {
                o = (ObjectSearch) it.next();
                o.reset();
            }
        }
        listOrders.clear();
        listGroups.clear();
        listSelects.clear();
        listSearchObjects.clear();
        mapEmpty.clear();
        mapUsedTables.clear();
        mapAllTables.clear();
        mapAllTables.put(strTableAlias, strTableName);
        mapUsedTables.put(strTableName, strTableAlias);
        strTables = new StringBuffer("");
        strJoins = new StringBuffer("");
        bSomethingInJoin = false;
    }

    /**
     * Always requests exactly one table, its own root table, under id "1", and ignores the given
     * map; a parent uses this request to give the nested search its alias.
     */
    public HashMap getNeededNewTables(HashMap mapTableName2TableAlias)
    {
        HashMap mapNew = new HashMap();
        mapNew.put("1",
                   strTableName);
        return mapNew;
    }

    /**
     * Sets the root alias and derives the suffix by cutting the table name off the front. For
     * example, table "person" with alias "person0_1" gives suffix "0_1". The id is ignored because
     * only one table is ever requested.
     */
    public void setNewTableAlias(String strTableId,
                                 String strTableAlias)
    {
        this.strTableAlias = strTableAlias;
        mapUsedTables.put(this.strTableName,
                          strTableAlias);

        strObjNum = strTableAlias.substring(this.strTableName.length());
    }

    /**
     * Resets first so every call starts from scratch, then builds the where clause, then the
     * select, order and group lists, which need the aliases chosen during the walk. getJoins and
     * getAllTables reflect a search only after this call.
     */
    public String getSearchAtom(List listPreparedSatementsParams,
                                List listSearchParams4Elements)
        throws MVException
    {
        reset();
        String strWhereClause = iterateThroughtSearchParams(rootSearchParam,
                                                            listPreparedSatementsParams,
                                                            listSearchParams4Elements);
        prepareMisc();
        return strWhereClause;
    }

    /**
     * Returns the where-clause text for one node of the tree and, as a side effect, records the
     * tables and joins that node needs.
     */
    private String iterateThroughtSearchParams(SearchParam searchParam,
                                               List listPreparedSatementsParams,
                                               List listSearchParams4Elements)
        throws MVException
    {
        // Boolean node: children are rendered first, in order, then combined by the operator
        // registered for the node's operator name and the accessor's server type. A non-empty
        // result is parenthesised; an empty one stays empty so it adds nothing to the parent.
        if(searchParam instanceof SearchNode)
        {
            SearchNode blParam = (SearchNode) searchParam;
            ArrayList listSearchStrings = new ArrayList();
            SearchParam searchParamTmp = null;
            for(Iterator itParams = blParam.getSearchParams().iterator();
                itParams.hasNext(); )
            {
                searchParamTmp = (SearchParam) itParams.next();
                listSearchStrings.add(iterateThroughtSearchParams(searchParamTmp,
                                                                  listPreparedSatementsParams,
                                                                  listSearchParams4Elements));
            }
            String strRetVal = blParam.getLinkSerachParamOperator(accessor.getServerType()).link(listSearchStrings);
            if(strRetVal.length() > 0)
                return "(" + strRetVal + ")";
            return "";
        }
        else if(searchParam instanceof ReferenceObjectSearch)
        {
            ReferenceObjectSearch saerchRef = (ReferenceObjectSearch) searchParam;
            MVReference ref = saerchRef.getReference();
            ObjectSearch saerchObj = saerchRef.getObjectSearch();
            listSearchObjects.add(saerchObj);
            // Numbering by list size gives each nested search a distinct suffix: with suffix "0",
            // the first reference yields "0_1" and the second yields "0_2".
            String strAliasTmp = strObjNum + "_" + listSearchObjects.size();
            String strTableReference = null;
            String strTableReferenceAlias = null;
            String strFieldReference = null;
            String strFieldReferenced = null;
            // Single reference: the link table is shared, so it is aliased with this suffix and
            // joined to the root primary key only the first time. Later references through the
            // same table reuse that alias.
            if(accessor.isSingleRef(ref))
            {
                strTableReference = accessor.getTableName4MVReference(ref);
                strFieldReference = accessor.getFieldReferenceName4MVReference(ref);
                strFieldReferenced = accessor.getFieldReferencedName4MVReference(ref);
                if(!mapUsedTables.containsKey(strTableReference))
                {
                    mapUsedTables.put(strTableReference,
                                      strTableReference + strObjNum);
                    strTableReferenceAlias = (String) mapUsedTables.get(strTableReference);
                    addJoin(strTableReference,
                            strTableReferenceAlias,
                            strFieldReference,
                            strTableName,
                            accessor.getFieldName4MVField(fldPK));
                    mapAllTables.put(strTableReferenceAlias,
                                     strTableReference);
                }
                else
                {
                    strTableReferenceAlias = (String) mapUsedTables.get(strTableReference);
                }
            }
            else
            {
                // Multi reference: the link table always gets a fresh alias with the nested
                // suffix. The put replaces any earlier alias, so the join below and later lookups
                // use the new one.
                strTableReference = accessor.getTableName4MVMultiReference(ref);
                strFieldReference = accessor.getFieldReferenceName4MVMultiReference(ref);
                strFieldReferenced = accessor.getFieldReferencedName4MVMultiReference(ref);
                strTableReferenceAlias = strTableReference + strAliasTmp;
                mapUsedTables.put(strTableReference,
                                  strTableReferenceAlias);
                mapAllTables.put(strTableReferenceAlias,
                                 strTableReference);
                addJoin(strTableReference,
                        strTableReferenceAlias,
                        strFieldReference,
                        strTableName,
                        accessor.getFieldName4MVField(fldPK));
            }
            // The nested search names its root table and receives that name plus the nested suffix
            // as its alias, for example "address0_1". The link table's referenced field is then
            // joined to the nested primary key under that same alias.
            HashMap mapNeededTables = saerchObj.getNeededNewTables(mapEmpty);
            if(mapNeededTables != null)
            {
                String strTableId = null;
                String strTableNameTmp = null;
                for(Iterator itKeys = mapNeededTables.keySet().iterator();
                    itKeys.hasNext(); )
                {
                    strTableId = (String) itKeys.next();
                    strTableNameTmp = (String) mapNeededTables.get(strTableId);
                    saerchObj.setNewTableAlias(strTableId,
                                               strTableNameTmp + strAliasTmp);
                }
                addJoin(strTableReference,
                        (String) mapUsedTables.get(strTableReference),
                        strFieldReferenced,
                        saerchObj.getPKTableName(),
                        saerchObj.getPKTableName() + strAliasTmp,
                        saerchObj.getPKFieldName());
            }
            // The nested search resets and builds its own clause and joins, then its alias map is
            // merged here; its joins are collected later by getJoins.
            String strAtom = saerchObj.getSearchAtom(listPreparedSatementsParams,
                                                     listSearchParams4Elements);
            mapAllTables.putAll(saerchObj.getAllTables());
            return strAtom;
        }
        // Leaf parameter: each table it reports as needed is joined to the root primary key under
        // its name plus this suffix. The parameter is told that alias before it renders its
        // clause.
        HashMap mapNeededTables = searchParam.getNeededNewTables(mapUsedTables);
        if(mapNeededTables != null)
        {
            String strTableId = null;
            String strTableNameTmp = null;
            for(Iterator itKeys = mapNeededTables.keySet().iterator();
                itKeys.hasNext(); )
            {
                strTableId = (String) itKeys.next();
                strTableNameTmp = (String) mapNeededTables.get(strTableId);
                joinTable(strTableNameTmp);
                searchParam.setNewTableAlias(strTableId,
                                             strTableNameTmp + this.strObjNum);
            }
        }
        return searchParam.getSearchAtom(listPreparedSatementsParams,
                                         listSearchParams4Elements);
    }

    /**
     * Appends the join text of each nested search, recursively, to this object's own buffer, the
     * same one addJoin writes to, with " and " separators, and returns the whole buffer.
     */
    public String getJoins()
    {
        String strJoinsTmp = null;
        ObjectSearch oSearch = null;
        for(Iterator itSearchObjects = listSearchObjects.iterator();
            itSearchObjects.hasNext(); )
        {
            oSearch = (ObjectSearch) itSearchObjects.next();
            strJoinsTmp = oSearch.getJoins();
            if(strJoinsTmp != null
               && strJoinsTmp.length() > 0)
            {
                if(!bSomethingInJoin)
                {
                    bSomethingInJoin = true;
                }
                else
                {
                    strJoins.append(" and ");
                }
                strJoins.append(strJoinsTmp);
            }
        }
        return strJoins.toString();
    }

    /**
     * Returns the field itself, so callers see and share later changes.
     */
    public HashMap getAllTables()
    {
        return mapAllTables;
    }

    public List getOrderStrings()
    {
        return listOrders;
    }

    public List getGroupStrings()
    {
        return listGroups;
    }

    public List getselectStrings()
    {
        return listSelects;
    }

    public String getPKTableName()
    {
        return this.strTableName;
    }

    public String getPKFieldName()
    {
        return this.strFieldName;
    }

    /**
     * Qualified primary key column for a select list, for example "person0.id".
     */
    public String getIdFieldSelectEntry()
    {
        return this.strTableAlias + "." + this.strFieldName;
    }

    /**
     * Builds expression strings from the queued fields using the aliases chosen during the tree
     * walk. Order and group fields go both into the select list and into their own list;
     * aggregates go only into the select list.
     */
    private void prepareMisc()
    {
        MVField fldTmp = null;
        String strTmp = null;
        for(Iterator itFieldOrders = listFieldOrders.iterator();
            itFieldOrders.hasNext(); )
        {
            fldTmp = (MVField) itFieldOrders.next();
            // Order and group fields take their alias from tables already in use; unlike the
            // aggregates below, they join nothing.
            strTmp = ((String) mapUsedTables.get(accessor.getTableName4MVField(fldTmp))) + "."
                     + accessor.getFieldName4MVField(fldTmp);
            listSelects.add(strTmp);
            listOrders.add(strTmp);
        }
        for(Iterator itFieldGroups = listFieldGroups.iterator();
            itFieldGroups.hasNext(); )
        {
            fldTmp = (MVField) itFieldGroups.next();
            strTmp = ((String) mapUsedTables.get(accessor.getTableName4MVField(fldTmp))) + "."
                     + accessor.getFieldName4MVField(fldTmp);
            listSelects.add(strTmp);
            listGroups.add(strTmp);
        }
        String strTableTmp = null;
        // Each aggregate first joins the field's table to the root primary key when that table has
        // no alias yet. For example, a count on field "qty" of table "item" with suffix "0" gives
        // "count(item0.qty) as count_qty".
        for(Iterator itFieldCount = listFieldCount.iterator();
            itFieldCount.hasNext(); )
        {
            fldTmp = (MVField) itFieldCount.next();
            strTableTmp = accessor.getTableName4MVField(fldTmp);
            if(!mapUsedTables.containsKey(strTableTmp))
                joinTable(strTableTmp);
            strTmp = ((String) mapUsedTables.get(strTableTmp)) + "."
                     + accessor.getFieldName4MVField(fldTmp);
            // Each aggregate is named by its function and the field it reads.
            listSelects.add("count(" + strTmp + ") as count_" + fldTmp.getId());
        }
        // Max and sum follow the same join-then-alias steps as count, with their own prefixes.
        for(Iterator itFieldMax = listFieldMax.iterator();
            itFieldMax.hasNext(); )
        {
            fldTmp = (MVField) itFieldMax.next();
            strTableTmp = accessor.getTableName4MVField(fldTmp);
            if(!mapUsedTables.containsKey(strTableTmp))
                joinTable(strTableTmp);
            strTmp = ((String) mapUsedTables.get(strTableTmp)) + "."
                     + accessor.getFieldName4MVField(fldTmp);
            listSelects.add("max(" + strTmp + ") as max_" + fldTmp.getId());
        }
        for(Iterator itFieldSum = listFieldSum.iterator();
            itFieldSum.hasNext(); )
        {
            fldTmp = (MVField) itFieldSum.next();
            strTableTmp = accessor.getTableName4MVField(fldTmp);
            if(!mapUsedTables.containsKey(strTableTmp))
                joinTable(strTableTmp);
            strTmp = ((String) mapUsedTables.get(strTableTmp)) + "."
                     + accessor.getFieldName4MVField(fldTmp);
            listSelects.add("sum(" + strTmp + ") as sum_" + fldTmp.getId());
        }
    }

    /**
     * Gives the table this object's suffix as its alias and joins it on the root primary key.
     */
    private void joinTable(String strTableTmp)
    {
        mapUsedTables.put(strTableTmp,
                          strTableTmp + strObjNum);
        // The root side uses the root alias and primary key column. The joined side uses that
        // table's own primary key column from the accessor, with its alias looked up from the
        // entry just put.
        addJoin(this.strTableName,
                this.strTableAlias,
                this.strFieldName,
                strTableTmp,
                accessor.getPKField4Table(strTableTmp));
        mapAllTables.put(strTableTmp + strObjNum,
                         strTableTmp);
    }

    public SearchParam getChild()
    {
        return rootSearchParam;
    }

    public void setChild(SearchParam searchParam)
    {
        this.rootSearchParam = searchParam;
    }

    public void setFieldSearch(FieldSearch searchParam)
    {
        this.rootSearchParam = searchParam;
    }

    public void clearSearchOrder()
    {
        listFieldOrders.clear();
    }

    public void addSearchOrder(MVField fld)
    {
        listFieldOrders.add(fld);
    }

    public void setOrderAscendant(boolean b)
    {
        bAscendant = b;
    }

    public boolean isOrderAscendant()
    {
        return bAscendant;
    }

    public void clearSearchGroup()
    {
        listFieldGroups.clear();
    }

    public void addSearchGroup(MVField fld)
    {
        listFieldGroups.add(fld);
    }

    public void addCountField(MVField fld)
    {
        listFieldCount.add(fld);
    }

    public void addMaxField(MVField fld)
    {
        listFieldMax.add(fld);
    }

    public void addSumField(MVField fld)
    {
        listFieldSum.add(fld);
    }

    /**
     * Shortest form: looks up both aliases in mapUsedTables.
     */
    private void addJoin(String strTable1,
                         String strField1,
                         String strTable2,
                         String strField2)
    {
        addJoin(strTable1,
                (String) mapUsedTables.get(strTable1),
                strField1, strTable2, (String) mapUsedTables.get(strTable2),
                strField2);
    }

    /**
     * Takes the first alias explicitly and looks up the second in mapUsedTables.
     */
    private void addJoin(String strTable1,
                         String strTableAlias1,
                         String strField1,
                         String strTable2,
                         String strField2)
    {
        addJoin(strTable1,
                strTableAlias1,
                strField1,
                strTable2,
                (String) mapUsedTables.get(strTable2),
                strField2);
    }

    /**
     * Writes "alias1.field1=alias2.field2", for example "person0.id=address0_1.person_id"; the
     * text uses only aliases and field names. Every condition after the first is preceded by " and
     * ".
     */
    private void addJoin(String strTable1,
                         String strTableAlias1,
                         String strField1,
                         String strTable2,
                         String strTableAlias2,
                         String strField2)
    {
        if(!bSomethingInJoin)
        {
            bSomethingInJoin = true;
        }
        else
        {
            strJoins.append(" and ");
        }
        strJoins.append(strTableAlias1);
        strJoins.append(".");
        strJoins.append(strField1);
        strJoins.append("=");
        strJoins.append(strTableAlias2);
        strJoins.append(".");
        strJoins.append(strField2);
    }

    public void setPreparedStatement(Object oParam,
                                     PreparedStatement prepStatement,
                                     int index)
        throws SQLException,
               MVException
    {
    }



    /**
     * Converts the checked ClassNotFoundException into NoClassDefFoundError, which the static
     * logger initializer is allowed to throw.
     */
    static Class loadClass(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch(ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }



}
