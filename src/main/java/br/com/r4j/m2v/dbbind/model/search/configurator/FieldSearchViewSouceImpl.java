package br.com.r4j.m2v.dbbind.model.search.configurator;

import br.com.r4j.m2v.configurator.AbstractSouceImpl;
import br.com.r4j.m2v.configurator.MVConfiguratorException;
import br.com.r4j.m2v.configurator.SourceChangeListener;
import br.com.r4j.m2v.configurator.ViewSource;

import java.io.IOException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.xml.sax.SAXException;

/**
 * This class is the view source implementation for the search configuration files.
 * It loads in the configuration the field searchers configurations.
 * 
 *
 */
public class FieldSearchViewSouceImpl extends AbstractSouceImpl implements ViewSource
{
	/**
	 * log class
	 */
	protected static Log log = LogFactory.getLog(FieldSearchViewSouceImpl.class);
    
	/**
	 * files base key of the sources configured
	 */
	public static String FILES_BASE_KEY =
		"br.com.r4j.m2v.configurator/model.dbbind.searcher.field/files"
	;


	public void load()
		throws MVConfiguratorException
	{
		try{
			FieldSearchLoader convLoader = new FieldSearchLoader();
			// Every file listed under FILES_BASE_KEY goes through one loader, so the server type
			// carries across files in parse order.
			convLoader.load(getListConfFiles(FILES_BASE_KEY));
		}catch(IOException ie){
			// IO and parse errors are wrapped, so callers only ever receive
			// MVConfiguratorException.
			throw new MVConfiguratorException("br.com.r4j.m2v.configurator.generic", ie);
		}catch(SAXException se){
			throw new MVConfiguratorException("br.com.r4j.m2v.configurator.generic", se);
		}
	}


	/**
	 * Change listeners are accepted and ignored, so a changed source file is not reloaded through
	 * this object.
	 */
	public void addSourceChangeListener(SourceChangeListener list)
		throws MVConfiguratorException
	{

	}
}
