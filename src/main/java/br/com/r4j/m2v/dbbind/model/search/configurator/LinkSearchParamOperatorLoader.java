package br.com.r4j.m2v.dbbind.model.search.configurator;

import br.com.r4j.m2v.configurator.AbstractLoader;
import br.com.r4j.m2v.configurator.MVConfiguratorException;
import br.com.r4j.m2v.dbbind.model.search.LinkSearchParamOperator;
import br.com.r4j.m2v.dbbind.model.search.LinkSearchParamOperatorManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.digester.Digester;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.xml.sax.SAXException;

/**
 * This class generate the link param operators of the configuration files.<br>
 * 
 * It configure the manager: LinkSearchParamOperatorManager with the configuration of the
 * linker tags of the project.<br>.
 * 
 * Here we parse all the configuration read from the configuration files of the project
 * with the Digester load from the apache commons. The information collected in the
 * digester parse are stored in one ArrayList and from this after the digester 
 * parse operation finish the manager LinkSearchParamOperatorManager is populated with 
 * the collected informations.<br>
 * 
 * It extends the abstract configurator framework parse process capacities
 * to have a policy of parsing the xml configuration files.<br>
 *
 * 
 */
public class LinkSearchParamOperatorLoader extends AbstractLoader
{
	/**
	 * log class
	 */
	protected static Log log = LogFactory.getLog(LinkSearchParamOperatorLoader.class);
	
	/**
	 * A list of LinkSearchParamOperatorInfo with descriptors for the 
	 * LinkSearchParamOperators that will be registered in the manager.
	 */
	private ArrayList listConvLoadInfos = new ArrayList();
		
	/**
	 * The server type for the linkers
	 */
	private String strServerType = "default";


	/**
	 * Constructor of the class.
	 */
	public LinkSearchParamOperatorLoader()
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
	<linkers server="">
		<linker operation="" className=""/>
		<linker operation="" className=""/>
	</linkers>
</search>		
*/		
        //Parsing the server configuration property from the linkers tag.
		digester.addSetProperties("search/linkers","server","serverType");
		// Each linker element pushes one LinkSearchParamOperatorInfo, which the two attribute
		// rules below then fill.
		digester.addObjectCreate("search/linkers/linker",LinkSearchParamOperatorInfo.class);
		digester.addSetProperties("search/linkers/linker","operation","operation");
		digester.addSetProperties("search/linkers/linker","className","className");
	 	// The target name is addFieldSearchInfo even for linkers, and it must match the public
	 	// method of this class exactly.
	 	digester.addSetNext("search/linkers/linker", "addFieldSearchInfo");
		// Population only starts after every file has been parsed, so the linker infos are
		// complete before any class is loaded.
		parseFromSources(digester, listPaths);
		pupulateFieldSearcherManager();
	}
	
	/**
	 * Add a new LinkSearchParamOperatorInfo to the list with the information collected 
	 * by the digester, setting on it the current server type.
	 * 
	 * @param oType is an object of type LinkSearchParamOperatorInfo. This object have the informations related to a linker tag of the configuration file.
	 */
	public void addFieldSearchInfo(Object oType)
	{
		((LinkSearchParamOperatorInfo)oType).setServerType(strServerType);
		// The server type is stamped at the moment the info is added, so each linker keeps the
		// server of the linkers tag it was read under.
		listConvLoadInfos.add(oType);
	}
	
	/**
	 * set the server type for the linkers on the same list.
	 * 
	 * @param sServerType , the server type to configure
	 */
	public void setServerType(String sServerType)
	{
		strServerType = sServerType;
	}
	
	/**
	 * get the server type for the linkers on the same list.
	 * 
	 * @return strServerType - the server type for the list.
	 */
	public String getServerType()
	{
		return strServerType;
	}
	
	
	/**
	 * Populate the manager LinkSearchParamOperatorManager with the configuration of the linkers collected by the digester.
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
		LinkSearchParamOperatorInfo bindInfo;
		
		while(itInfos.hasNext())
		{
			bindInfo = (LinkSearchParamOperatorInfo)itInfos.next();
			String strClass = bindInfo.getClassName();
			
			try{
				if(log.isDebugEnabled())
				{
					log.debug("generateConverterClassesMap:strClass = " + strClass);
				}
				
				// A missing className gives a null argument here, and the exception it raises is
				// not caught by the handlers below.
				Class cls = Class.forName(strClass);

				// The linker's class is checked for assignability before it is instantiated, and
				// the first failure stops the load with the earlier linkers already registered.
				if(LinkSearchParamOperator.class.isAssignableFrom(cls))
				{
					//add the linker configuration to the manager object that contains
					//all the linker configurations;
					LinkSearchParamOperatorManager.getInstance().addLinker(
					    bindInfo.getServerType(),
					    bindInfo.getOperation(),
					    (LinkSearchParamOperator)cls.newInstance()
					);
				}else{
					//the specified class isn't a instance or a subclass of LinkSearchParamOperator
					throw new MVConfiguratorException(
					    LinkSearchParamOperatorLoader.class,
					    "br.com.r4j.m2v.configurator.invalid_class", 
					    "generateConverterClassesMap"
					);
				}
			}catch(ClassNotFoundException cnfe){
				log.error("generateConverterClassesMap:error", cnfe);
				throw new MVConfiguratorException(
				    LinkSearchParamOperatorLoader.class,
				    "br.com.r4j.m2v.configurator.invalid_class", 
				    "generateConverterClassesMap", 
				    cnfe
				);
			}catch(InstantiationException ie){
				log.error("generateConverterClassesMap:error", ie);
				throw new MVConfiguratorException(
				    LinkSearchParamOperatorLoader.class,
				    "br.com.r4j.m2v.configurator.invalid_class", 
				    "generateConverterClassesMap", 
				    ie
				);
			}catch(IllegalAccessException iae){
				log.error("generateConverterClassesMap:error", iae);
				throw new MVConfiguratorException(
				    LinkSearchParamOperatorLoader.class,
				    "br.com.r4j.m2v.configurator.invalid_class", 
				    "generateConverterClassesMap", 
				    iae
				);
			}
		}
	}
}
