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
 * It loads in the configuration the linker configurations.
 * 
 *
 */
public class LinkSearchParamOperatorViewSouceImpl extends AbstractSouceImpl implements ViewSource
{
	/**
	 * log class
	 */
	protected static Log log = LogFactory.getLog(LinkSearchParamOperatorViewSouceImpl.class);
    
	/**
	 * files base key of the sources configured
	 */
	public static String FILES_BASE_KEY =
		"br.com.r4j.m2v.configurator/model.dbbind.searcher.linker/files"
	;


	public void load()
		throws MVConfiguratorException
	{
		try{
			LinkSearchParamOperatorLoader convLoader = new LinkSearchParamOperatorLoader();
			// All files under FILES_BASE_KEY share one loader and one list of linker infos.
			convLoader.load(getListConfFiles(FILES_BASE_KEY));
		}catch(IOException ie){
			// Checked IO and SAX errors are wrapped, so load only ever throws
			// MVConfiguratorException.
			throw new MVConfiguratorException("br.com.r4j.m2v.configurator.generic", ie);
		}catch(SAXException se){
			throw new MVConfiguratorException("br.com.r4j.m2v.configurator.generic", se);
		}
	}


	/**
	 * This method does nothing, so registered listeners are never notified of changes.
	 */
	public void addSourceChangeListener(SourceChangeListener list)
		throws MVConfiguratorException
	{

	}
}
