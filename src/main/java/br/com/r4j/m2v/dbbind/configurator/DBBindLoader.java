/*
 * Reads XML bind-configuration files with Commons Digester and turns each declared class into a
 * configured DBBindMVBeanAccessor, keyed by class id. load builds one Digester, registers rules
 * that name this loader's setters and add methods, then for each path calls parseFromSource
 * followed by generateMVAccessorsMap. The parse callbacks and the generation step share state
 * through instance fields: the class-info list, the default accessor and searcher class names, and
 * the server name, type and database name. initParseVariables must run before any parse, because
 * the list starts out null.
 */
package br.com.r4j.m2v.dbbind.configurator;

import br.com.r4j.commons.sql.DB;
import br.com.r4j.commons.sql.Server;
import br.com.r4j.commons.sql.ServerDescriptor;
import br.com.r4j.commons.sql.ServerDescriptorStorage;
import br.com.r4j.commons.sql.ServerFactory;
import br.com.r4j.jdbc.ConnectionPool;
import br.com.r4j.jdbc.ConnectionPoolManager;
import br.com.r4j.m2v.MVClass;
import br.com.r4j.m2v.MVException;
import br.com.r4j.m2v.configurator.AbstractLoader;
import br.com.r4j.m2v.configurator.MVConfiguratorException;
import br.com.r4j.m2v.dbbind.model.DBBindMVBeanAccessor;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.digester.Digester;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.xml.sax.SAXException;

/**
* Loads properties with model and configuration for Database Bind 
*/
public class DBBindLoader extends AbstractLoader 
{
	// Logging facility
	protected static Log log = LogFactory.getLog(DBBindLoader.class);	

    /**
	 * List to hold the ClassBindInfo objects on the Parse
	 */
    private ArrayList listClassInfos = null;

    /**
	 * The MVBeanAccessor Class Name to bind the object on the Parse
	 */
    private String strMVBeanAccessorClassName = null;

    /**
	 * The BindSearcher Class Name to bind the object on the Parse
	 */
    private String strBindSearcherClassName = null;

    /**
	 * The Server Name to encapsulate the SQL Server
	 */
    private String strServerName = null;

    /**
	 * The DataBase Name on the SQL Server
	 */
    private String strDBName = null;

    /**
	 * The Type of the SQL Server
	 */
    private String strServerType = null;

	/**
	 * Constructor
	 */
    public DBBindLoader()
    {
		super();
    }

    /**
	 * Loads the properties from configuration files
	 * 
	 * @param listPaths Paths to the model definition (XML Format)
	 * @param mapMVClasses HashMap with model using metametadata model (MVClass)
	 * @return java.util.HashMap - MVBeanAccessors
	 */
    public HashMap load(List listPaths, HashMap mapMVClasses) throws IOException, SAXException, MVConfiguratorException 
    {  
        if (log.isDebugEnabled())
            log.debug("load: listPaths = " + listPaths);
        if (log.isDebugEnabled())
            log.debug("load: mapMVClasses = " + mapMVClasses);
        
		Digester digester = null;
        
		// Validation is off, so a file with a wrong structure is not rejected while parsing;
		// missing values only surface later, for example as a null class name or server name
		// during generation.
		boolean validating = false;       
        
        digester = new Digester();
        
        digester.setNamespaceAware(true);
        digester.setValidating(validating);       
        // The context class loader is used when the object-create rules load ClassBindInfo,
        // ParamInfo and the other info classes.
        digester.setUseContextClassLoader(true);
                
        // set the rules up based on the current digester		
		setDigesterRules(digester);        
        
    	// run initial code based on the rules
    	initParseVariables();
            
    	// One map collects accessors from every file; if a later file repeats a class id, its
    	// accessor replaces the earlier one through put. An empty path list returns this map
    	// empty, and no connection is ever opened.
    	HashMap mapId2MVAccessor = new HashMap();
    	
        for (Iterator itPaths = listPaths.iterator(); itPaths.hasNext();)
        {
        	parseFromSource(digester, itPaths.next());
			// Generation runs after each file, using whatever server settings and default class
			// names are in the fields at that moment. The fields are never reset, so a file
			// without a database element or a top-level maptoclass reuses the values left by an
			// earlier file.
			generateMVAccessorsMap(mapMVClasses, mapId2MVAccessor);
			// The list is cleared so that classes from one file are not bound a second time when
			// the next file is processed.
			listClassInfos.clear();
        }
            
		return mapId2MVAccessor;
    }
    
    
    /**
	 * Sets the rules for Digester
	 * 
	 * @param digester - Object Model to use on the Parser
	 */
    private void setDigesterRules(Digester digester)
    {                      
        // The top-level maptoclass sets the default accessor class on the object at the top of the
        // stack. The class-level rule below targets the ClassBindInfo instead, because that object
        // is on top while inside classes/class.
        digester.addCallMethod("classes/MVBeanAccessor/maptoclass", "setMVBeanAccessorClassName", 1);
        digester.addCallParam("classes/MVBeanAccessor/maptoclass", 0, "id" );
        
        digester.addCallMethod("classes/MVBeanSearcher/maptoclass", "setBindSearcherClassName", 1);
        digester.addCallParam("classes/MVBeanSearcher/maptoclass", 0, "id" );
        
        // Three rules on the same database element each read one attribute and pass it to its own
        // setter.
        digester.addCallMethod("classes/database", "setServerName", 1);
        digester.addCallParam("classes/database", 0, "servername" );     
        
        digester.addCallMethod("classes/database", "setServerType", 1);
        digester.addCallParam("classes/database", 0, "servertype" );
        
        digester.addCallMethod("classes/database", "setDBName", 1);
        digester.addCallParam("classes/database", 0, "dbname" );
        
        // A ClassBindInfo is pushed for each class element and filled from the id attribute. When
        // the element ends, addClassBindInfo is called on the object beneath it with the new
        // object.
        digester.addObjectCreate("classes/class", ClassBindInfo.class);
        digester.addSetProperties("classes/class", "id", "id");
        digester.addSetNext("classes/class", "addClassBindInfo", "br.com.r4j.m2v.dbbind.configurator.ClassBindInfo");
        
        digester.addCallMethod("classes/class/MVBeanAccessor/maptoclass", "setMVBeanAccessorClassName", 1);
        digester.addCallParam("classes/class/MVBeanAccessor/maptoclass", 0, "id" );
        
        digester.addCallMethod("classes/class/MVBeanSearcher/maptoclass", "setBindSearcherClassName", 1);
        digester.addCallParam("classes/class/MVBeanSearcher/maptoclass", 0, "id" );
        
        // A call param with no attribute name takes the element's body text, so each query
        // element's text becomes one update query. The delete and insert rules work the same way.
        digester.addCallMethod("classes/class/updates/query", "addUpdateQuery", 1);
        digester.addCallParam("classes/class/updates/query", 0 );
        
        digester.addCallMethod("classes/class/deletes/query", "addDeleteQuery", 1);
        digester.addCallParam("classes/class/deletes/query", 0 );
        
        digester.addCallMethod("classes/class/inserts/query", "addInsertQuery", 1);
        digester.addCallParam("classes/class/inserts/query", 0 );
        
        digester.addObjectCreate("classes/class/param", ParamInfo.class);
        digester.addSetProperties("classes/class/param", "id", "id");
        // The hyphenated read-only attribute is mapped onto the readOnly property. Single and
        // multi references use the same mapping.
        digester.addSetProperties("classes/class/param", "read-only", "readOnly");
        digester.addSetNext("classes/class/param", "addParamInfo", "br.com.r4j.m2v.dbbind.configurator.ParamInfo");
        
        digester.addObjectCreate("classes/class/single-reference", SingleReferenceInfo.class);
        digester.addSetProperties("classes/class/single-reference", "id", "id");
        digester.addSetProperties("classes/class/single-reference", "read-only", "readOnly");
        digester.addSetNext("classes/class/single-reference", "addSingleReferenceInfo", "br.com.r4j.m2v.dbbind.configurator.SingleReferenceInfo");
        
        digester.addObjectCreate("classes/class/multi-reference", MultiReferenceInfo.class);
        digester.addSetProperties("classes/class/multi-reference", "id", "id");
        digester.addSetProperties("classes/class/multi-reference", "read-only", "readOnly");
        // No object is created for table-multi-ref, so its attributes are set on the
        // MultiReferenceInfo still on top of the stack. The pk attributes further down are set on
        // the TableInfo in the same way.
        digester.addSetProperties("classes/class/multi-reference/table-multi-ref", "name-table", "tableName");        
        digester.addSetProperties("classes/class/multi-reference/table-multi-ref", "name-pk-reference", "pkReferenceName");
        digester.addSetProperties("classes/class/multi-reference/table-multi-ref", "name-fk-reverse", "fkReverseName");
        digester.addSetNext("classes/class/multi-reference", "addMultiReferenceInfo", "br.com.r4j.m2v.dbbind.configurator.MultiReferenceInfo");
        
        digester.addObjectCreate("classes/class/joins/join", JoinInfo.class);
        digester.addSetProperties("classes/class/joins/join", "table1", "table1");
        digester.addSetProperties("classes/class/joins/join", "table2", "table2");
        digester.addSetProperties("classes/class/joins/join", "pk1", "pk1");
        digester.addSetProperties("classes/class/joins/join", "pk2", "pk2");
        digester.addSetNext("classes/class/joins/join", "addJoinInfo", "br.com.r4j.m2v.dbbind.configurator.JoinInfo");
        
        digester.addObjectCreate("classes/class/tables/table", TableInfo.class);
        digester.addSetProperties("classes/class/tables/table", "id", "id");
        digester.addSetProperties("classes/class/tables/table/pk", "field", "pkField");
        digester.addSetProperties("classes/class/tables/table/pk", "param", "pkParam");
        digester.addSetNext("classes/class/tables/table", "addTableInfo", "br.com.r4j.m2v.dbbind.configurator.TableInfo");

        // Restrictions are nested one level deeper, so addWhereClauseRestrictionInfo is called on
        // the enclosing TableInfo. The restriction's body text goes to setQuery.
        digester.addObjectCreate("classes/class/tables/table/restrictions/where-clause-restriction", WhereClauseRestrictionInfo.class);
        digester.addSetProperties("classes/class/tables/table/restrictions/where-clause-restriction", "field", "field");
        digester.addCallMethod("classes/class/tables/table/restrictions/where-clause-restriction", "setQuery", 1);
        digester.addCallParam("classes/class/tables/table/restrictions/where-clause-restriction", 0);
        digester.addSetNext("classes/class/tables/table/restrictions/where-clause-restriction", "addWhereClauseRestrictionInfo", "br.com.r4j.m2v.dbbind.configurator.WhereClauseRestrictionInfo");
        
        // The wildcard matches table-field-ref under any element and sets tableName and fieldName
        // on whatever object is on top at that point. possible-values below does the same with its
        // body text.
        digester.addSetProperties("*/table-field-ref", "name-table", "tableName");        
		digester.addSetProperties("*/table-field-ref", "name-field", "fieldName");
		
		digester.addCallMethod("*/possible-values", "setPossibleValuesQuery", 1);
        digester.addCallParam("*/possible-values", 0 );
    }
    
    /**
	 * Run initial code based on the rules
	 */
    public void initParseVariables() 
    {
        // A fresh list is created; without it, addClassBindInfo would fail on a null list.
        listClassInfos = new ArrayList();
    }
    
    /**
	 * Adds a ClassBindInfo to the model
	 * 
	 * @param oType - Object to add to the ClassBindInfo
	 */
    public void addClassBindInfo(Object oType)
    {
    	// The object arrives untyped from the set-next rule and is stored unchecked;
    	// generateMVAccessorsMap later casts each entry to ClassBindInfo.
    	listClassInfos.add(oType);
    }
    
    /**
	 * Sets the MVBeanAccessor Class Name 
	 * 
	 * @param strObject - the class name
	 */  
    public void setMVBeanAccessorClassName(Object strObject)
    {
        // Values come from XML attributes, so the cast to String holds for the rules registered
        // here. The same applies to the setters below.
        strMVBeanAccessorClassName = (String)strObject;
    }
    
    /**
	 * Sets the BeanSearcher Class Name 
	 * 
	 * @param strObject - the class name
	 */
    public void setBindSearcherClassName(Object strObject)
    {
        strBindSearcherClassName = (String)strObject;
    }
    
    /**
	 * Sets the ServerName 
	 * 
	 * @param strObject - the server name
	 */
    public void setServerName(Object strObject)
    {
        strServerName = (String)strObject;
    }    
    
    /**
	 * Sets the Server Type 
	 * 
	 * @param strObject - the server type
	 */
    public void setServerType(Object strObject)
    {
        strServerType = (String)strObject;
    }
    
    /**
	 * Sets the database name of the server 
	 * 
	 * @param strObject - the database name
	 */
    public void setDBName(Object strObject)
    {
        strDBName = (String)strObject;
    }

    /**
     * Generates the mvbeanaccessor (MVBeanAccessors)
     * 
     * @param mapMVClasses - model classes by id
     * @param mapId2MVAccessor - map receiving the accessors by id
     * @return java.util.HashMap - MVBeanAccessors
     */
    private HashMap generateMVAccessorsMap
    (
		Map mapMVClasses, 
		HashMap mapId2MVAccessor 
	) 
		throws MVConfiguratorException
	{
		if (log.isDebugEnabled())
			log.debug("generateMVAccessorsMap:listClassInfos = " + listClassInfos);
		
		Connection conn = null;
		
		try
		{				
			// The default accessor class is resolved before any connection is taken. If it is null
			// or cannot be found, the whole file fails with MVBeanAccessor_not_defined, even when
			// every class names its own accessor.
			Class cls = Class.forName(strMVBeanAccessorClassName);
			cls.getName();
		}
		catch (Exception e)
		{
			log.error("generateMVAccessorsMap:error", e);				
			throw new MVConfiguratorException(DBBindLoader.class, "br.com.r4j.m2v.dbbind.configurator.MVBeanAccessor_not_defined", "generateMVAccessorsMap");
		}
		
        // -- List of MVBeanAccessor objects to bind        
        try 
        {				
			if (log.isDebugEnabled())
				log.debug("generateMVAccessorsMap:strServerName = " + strServerName);
			
			// The same server name selects the pool and is passed again to getServer below.
			ConnectionPool connPool = ConnectionPoolManager.getInstance().getConnectionPool(strServerName);
			
			conn = connPool.getConnection();
				
			// A null connection from the pool aborts with broken_pool before any class is bound.
			// The connection itself is only checked and then closed in the finally block.
			if (conn == null)
			{
				log.error("generateMVAccessorsMap:error:conn == null");
				throw new MVConfiguratorException(DBBindLoader.class, "br.com.r4j.m2v.dbbind.configurator.broken_pool", "generateMVAccessorsMap");
			}
			
			// Getting the Database Instance
			log.debug("generateMVAccessorsMap:strServerType = " + strServerType);
			ServerDescriptor srvDesc = ServerDescriptorStorage.getInstance().getServerDescriptor(strServerType);
			ServerFactory fact = null;

			log.debug("generateMVAccessorsMap:srvDesc = " + srvDesc);
			log.debug("generateMVAccessorsMap:srvDesc.getSQLManager() = " + (srvDesc != null ? srvDesc.getSQLManager() : null));
			// When no descriptor is registered for the server type, the factory without a
			// descriptor is used instead.
			if (srvDesc != null)
				fact = ServerFactory.getByReqCacheServerFactory(srvDesc);
			else
				fact = ServerFactory.getByReqCacheServerFactory();	
		
			Server srv = fact.getServer(connPool, strServerName);
            DB db = srv.getDb(strDBName);						
            
			Iterator itInfos = listClassInfos.iterator();
    
            // -- Binding the Model
			while (itInfos.hasNext()) 
			{
				ClassBindInfo bindInfo = (ClassBindInfo)itInfos.next();
				
				// -- Searching the Accessor Class
				String strSpecificMVBeanAccessorClassName = bindInfo.getMVBeanAccessorClassName();
				// A class-level accessor overrides the default. For example, a class without its
				// own maptoclass uses the top-level accessor class, while one that declares its
				// own uses that class.
				if (strSpecificMVBeanAccessorClassName == null)
					strSpecificMVBeanAccessorClassName = strMVBeanAccessorClassName;
				
				DBBindMVBeanAccessor beanAccessor = null;
				try
				{
					Class cls = Class.forName(strSpecificMVBeanAccessorClassName);
					// A new accessor instance is created for every class. Failing to load the
					// class, failing to instantiate it, or a class that is not a
					// DBBindMVBeanAccessor all end in SpecificMVBeanAccessor_invalid.
					beanAccessor = (DBBindMVBeanAccessor)cls.newInstance();
				}
				catch (Exception e)
				{
					log.error("generateMVAccessorsMap:error", e);				
					throw new MVConfiguratorException(DBBindLoader.class, "br.com.r4j.m2v.dbbind.configurator.SpecificMVBeanAccessor_invalid", "generateMVAccessorsMap");
				}
									
				// -- Searching the Searcher Class				
				String strSpecificBindSearcherClassName = bindInfo.getBindSearcherClassName();
				// The default searcher is written into the bindInfo itself, unlike the accessor
				// class, so setMVClass sees the resolved searcher name through bindInfo.
				if (strSpecificBindSearcherClassName == null)
					bindInfo.setBindSearcherClassName(strBindSearcherClassName);
				
				String strId = bindInfo.getId();
	            MVClass cls = (MVClass)mapMVClasses.get(strId);
	            
				if (log.isDebugEnabled())
					log.debug("generateMVAccessorsMap:strId = " + strId + ", cls = " + cls);
	            
	            // A class id with no matching MVClass aborts the whole load. Accessors already put
	            // for earlier classes stay in the map, but the exception means the caller never
	            // receives it.
	            if (cls == null)
	            	throw new MVConfiguratorException(DBBindLoader.class, "br.com.r4j.m2v.dbbind.configurator.not_class_to_bind", "generateMVAccessorsMap");
	            
	            try
	            {
	            	beanAccessor.setMVClass(db, strServerType, cls, bindInfo);
	            }
	            catch (MVConfiguratorException e)
	            {
	            	// Configuration errors from setMVClass pass through unchanged; any other
	            	// MVException is logged and becomes error_processing.
	            	throw e;
	            }
	            catch (MVException e)
	            {
					log.error("generateMVAccessorsMap:error", e);				
	            	throw new MVConfiguratorException(DBBindLoader.class, "br.com.r4j.m2v.dbbind.configurator.error_processing", "generateMVAccessorsMap");
	            }
				
	            // A repeated id within the same file replaces the accessor stored earlier.
	            mapId2MVAccessor.put(strId, beanAccessor);
			}
			
			if (log.isDebugEnabled())
				log.debug("generateMVAccessorsMap:mapId2MVAccessor = " + mapId2MVAccessor);
			
            // This is the same map the caller passed in; load ignores the return value and reads
            // the map directly.
            return mapId2MVAccessor;
		} 
        catch (SQLException e1) 
		{
			// SQL errors from the pool, getServer or getDb are wrapped with the original exception
			// kept as the cause.
			log.error("generateMVAccessorsMap:error", e1);				
			throw new MVConfiguratorException(DBBindLoader.class, "br.com.r4j.m2v.dbbind.configurator.sql_exception", "generateMVAccessorsMap", e1);
        }
        finally
        {
        	// The connection is closed on every exit, including the throws above. Errors raised
        	// while closing are printed and swallowed, so they never replace the exception already
        	// being thrown.
        	try
        	{
        		if (conn != null)
        			conn.close();
        	}
        	catch (Throwable t)
        	{
        		t.printStackTrace();
        	}
        }
	}
}
