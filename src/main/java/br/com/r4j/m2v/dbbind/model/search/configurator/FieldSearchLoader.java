package br.com.r4j.m2v.dbbind.model.search.configurator;

import br.com.r4j.m2v.configurator.AbstractLoader;
import br.com.r4j.m2v.configurator.MVConfiguratorException;
import br.com.r4j.m2v.dbbind.model.search.FieldSearcher;
import br.com.r4j.m2v.dbbind.model.search.FieldSearcherManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.digester.Digester;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.xml.sax.SAXException;

/**
 * This class generate the field searchers of the configuration files.<br>
 * 
 * It configure the manager: FieldSearcherManager with the configuration of the
 * fieldsearcher tags of the project.<br>.
 * 
 * Here we parse all the configuration read from the configuration files of the project
 * with the Digester load from the apache commons. The information collected in the
 * digester parse are stored in one ArrayList and from this after the digester 
 * parse operation finish the manager FieldSearcherManager is populated with 
 * the collected informations.<br>
 * 
 * It extends the abstract configurator framework parse process capacities
 * to have a policy of parsing the xml configuration files.<br>
 *
 * 
 */
public class FieldSearchLoader extends AbstractLoader
{
	/**
	 * log class
	 */
	protected static Log log = LogFactory.getLog(FieldSearchLoader.class);
	
	/**
	 * A list of FieldSearchInfo with descriptors for the 
	 * FieldSearchers that will be registered in the manager.
	 */
	private ArrayList listConvLoadInfos = new ArrayList();
		
	/**
	 * The server type for the searchers
	 */
	private String strServerType = "default";


	/**
	 * Constructor of the class.
	 */
	public FieldSearchLoader()
	{
		super();
	}
	
    
	/**
	 * Construct the Digester with the desired configuration and parses the listPaths ( configuration files ). 
	 * @param listPaths - list of files to be loaded ( xml configuration files usually, but not necessarily ).
	 * @exception IOException if some IO error occurs reading the files in the listPath.
	 * @exception SAXException if some error occurs parsing the files in the listPath.
	 * @throws MVConfiguratorException if some error occur populating the manager accordingly to the informations collected by the digester parse.
	 */
	public void load(List listPaths)
	throws IOException, SAXException, MVConfiguratorException
	{
		log.debug("load: listPaths = " + listPaths);
		Digester digester = null;
		boolean validating =false;

		digester = new Digester();
        
		digester.setNamespaceAware(true);
		digester.setValidating(validating);
        digester.setUseContextClassLoader(true);

/*
<search>
	<fieldsearchers server="">
		<fieldsearcher type="" className=""/>
		<fieldsearcher type="" className=""/>
	</fieldsearchers>
</search>		
*/		
        //Parsing the server configuration property from the fieldsearchers tag.
		digester.addSetProperties("search/fieldsearchers","server","serverType");
		// Each fieldsearcher element creates one FieldSearchInfo that is pushed on the stack, so
		// the two attribute rules below fill that object, not the loader.
		digester.addObjectCreate("search/fieldsearchers/fieldsearcher",FieldSearchInfo.class);
		digester.addSetProperties("search/fieldsearchers/fieldsearcher","type","type");
		digester.addSetProperties("search/fieldsearchers/fieldsearcher","className","className");
	 	// addSetNext calls the method on the object below the new info on the stack;
	 	// addFieldSearchInfo must stay public with an Object parameter to match.
	 	digester.addSetNext("search/fieldsearchers/fieldsearcher", "addFieldSearchInfo");
		// The parse has to finish before the manager is populated, because the server type is
		// stamped on each info while the parse is running.
		parseFromSources(digester, listPaths);
		pupulateFieldSearcherManager();
	}
	
	/**
	 * Add a new FieldSearchInfo to the list with the information collected 
	 * by the digester, setting on it the current server type.
	 * 
	 * @param oType is an object of type FieldSearchInfo. This object have the informations related to a fieldsearcher tag of the configuration file.
	 */
	public void addFieldSearchInfo(Object oType)
	{
		((FieldSearchInfo)oType).setServerType(strServerType);
		// The server type in effect now is copied onto the info, so a later fieldsearchers tag
		// with a different server does not change infos already collected.
		listConvLoadInfos.add(oType);
	}
	
	/**
	 * set the server type for the searchers on the same list.
	 * 
	 * @param sServerType , the server type to configure
	 */
	public void setServerType(String sServerType)
	{
		strServerType = sServerType;
	}
	
	/**
	 * get the server type for the searchers on the same list.
	 * 
	 * @return strServerType - the server type for the list.
	 */
	public String getServerType()
	{
		return strServerType;
	}
	
	
	/**
	 * Populate the manager FieldSearcherManager with the configuration of the field searchers collected by the digester.
	 * 
	 * @throws MVConfiguratorException
	 */
	private void pupulateFieldSearcherManager() 
	throws MVConfiguratorException
	{
		if(log.isDebugEnabled())
		{
			log.debug("generateConverterClassesMap:listConvLoadInfos = " + listConvLoadInfos);
		}
		Iterator itInfos = listConvLoadInfos.iterator();
		FieldSearchInfo bindInfo;
		
		// Entries are registered in document order, and any failure aborts the loop, leaving
		// earlier searchers already registered in the manager.
		while(itInfos.hasNext())
		{
			bindInfo = (FieldSearchInfo)itInfos.next();
			String strClass = bindInfo.getClassName();
			
			try{
				if(log.isDebugEnabled())
				{
					log.debug("generateConverterClassesMap:strClass = " + strClass);
				}
				
				// A null class name, from a tag without className, fails here and stops the whole
				// load.
				Class cls = Class.forName(strClass);

				// The check comes before newInstance, so a class of the wrong type is never
				// instantiated and the load stops with the first bad entry.
				if(FieldSearcher.class.isAssignableFrom(cls))
				{
					//add the field searcher configuration to the manager object that contains
					//all the searcher configurations;
					FieldSearcherManager.getInstance().addSearcher(
					    bindInfo.getServerType(),
					    bindInfo.getType(),
					    (FieldSearcher)cls.newInstance()
					);
				}else{
					//the specified class isn't a instance or a subclass of FieldSearcher
					throw new MVConfiguratorException(
					    FieldSearchLoader.class,
					    "br.com.r4j.m2v.configurator.invalid_class", 
					    "generateConverterClassesMap"
					);
				}			
			}catch(ClassNotFoundException cnfe){
				log.error("generateConverterClassesMap:error", cnfe);
				throw new MVConfiguratorException(
				    FieldSearchLoader.class,
				    "br.com.r4j.m2v.configurator.invalid_class", 
				    "generateConverterClassesMap", 
				    cnfe
				);
			}catch(InstantiationException ie){
				log.error("generateConverterClassesMap:error", ie);
				throw new MVConfiguratorException(
				    FieldSearchLoader.class,
				    "br.com.r4j.m2v.configurator.invalid_class", 
				    "generateConverterClassesMap", 
				    ie
				);
			}catch(IllegalAccessException iae){
				log.error("generateConverterClassesMap:error", iae);
				throw new MVConfiguratorException(
				    FieldSearchLoader.class,
				    "br.com.r4j.m2v.configurator.invalid_class", 
				    "generateConverterClassesMap", 
				    iae
				);
			}
		}
	}
}
