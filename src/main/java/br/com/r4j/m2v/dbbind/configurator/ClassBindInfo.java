/*
 * Holds the database binding settings for one class id. These are the accessor and searcher class
 * names, the parameter, reference, join and table descriptions, and raw insert, update and delete
 * query strings. Each list grows through its add method in call order, keeping duplicates. Each
 * getter returns that same list typed as List, so callers read and modify the live contents.
 * Nothing checks consistency between the lists.
 */
package br.com.r4j.m2v.dbbind.configurator;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ClassBindInfo {
    protected static Log log = LogFactory.getLog(ClassBindInfo.class);
    private String strId = null;
    private String strBindAccessorClassName = null;
    private String strBindSearcherClassName = null;
    private ArrayList listParams = new ArrayList();
    private ArrayList listSingleRefs = new ArrayList();
    private ArrayList listMultiRefs = new ArrayList();
    private ArrayList listJoins = new ArrayList();
    private ArrayList listTables = new ArrayList();
    /**
     * The three query lists hold plain strings, kept separately by statement kind and in the order
     * they were added.
     */
    private ArrayList listUpdateQueries = new ArrayList();
    private ArrayList listInsertQueries = new ArrayList();
    private ArrayList listDeleteQueries = new ArrayList();
    
    public String getId() {
        return strId;
    }
    
    public void setId(String id) {
        this.strId = id;
    }
    
    /**
     * Logs the current value at debug level on every read; the searcher class name getter does the
     * same.
     */
    public String getMVBeanAccessorClassName() {
        log.debug("getMVBeanAccessorClassName:strBindAccessorClassName = "
                        + strBindAccessorClassName);
        return strBindAccessorClassName;
    }
    
    /**
     * Takes an Object but casts it to String, so null is stored as null. Any non-String argument
     * throws ClassCastException before the field changes.
     */
    public void setMVBeanAccessorClassName(Object a) {
        log.debug("setMVBeanAccessorClassName:a = " + a);
        strBindAccessorClassName = (String) a;
    }
    
    public String getBindSearcherClassName() {
        log.debug("getBindSearcherClassName:strBindSearcherClassName = "
                        + strBindSearcherClassName);
        return strBindSearcherClassName;
    }
    
    /**
     * Same casting rule as the accessor setter: null is accepted, and a non-String value fails
     * with ClassCastException.
     */
    public void setBindSearcherClassName(Object a) {
        log.debug("setBindSearcherClassName:a = " + a);
        strBindSearcherClassName = (String) a;
    }
    
    public void addParamInfo(ParamInfo info) {
        listParams.add(info);
    }
    
    public List getParamInfos() {
        return listParams;
    }
    
    public void addSingleReferenceInfo(SingleReferenceInfo info) {
        listSingleRefs.add(info);
    }
    
    public List getSingleReferenceInfos() {
        return listSingleRefs;
    }

    public void addMultiReferenceInfo(MultiReferenceInfo info) {
        listMultiRefs.add(info);
    }
    
    public List getMultiReferenceInfos() {
        return listMultiRefs;
    }

    public void addJoinInfo(JoinInfo info) {
        listJoins.add(info);
    }
    
    public List getJoinInfos() {
        return listJoins;
    }
    
    public void addTableInfo(TableInfo info) {
        listTables.add(info);
    }
    
    public List getTableInfos() {
        return listTables;
    }

    public void addInsertQuery(String info) {
        listInsertQueries.add(info);
    }
    
    public List getInsertQueries() {
        return listInsertQueries;
    }

    public void addUpdateQuery(String info) {
        listUpdateQueries.add(info);
    }
    
    public List getUpdateQueries() {
        return listUpdateQueries;
    }

    public void addDeleteQuery(String info) {
        listDeleteQueries.add(info);
    }
    
    public List getDeleteQueries() {
        return listDeleteQueries;
    }
}
