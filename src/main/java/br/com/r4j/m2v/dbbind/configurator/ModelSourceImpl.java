package br.com.r4j.m2v.dbbind.configurator;

import br.com.r4j.m2v.configurator.AbstractSouceImpl;
import br.com.r4j.m2v.configurator.MVConfiguratorException;
import br.com.r4j.m2v.configurator.ModelSource;
import br.com.r4j.m2v.configurator.SourceChangeListener;

import java.io.IOException;
import java.util.HashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.xml.sax.SAXException;

/**
* Implementation of metametadata model sources.
*/
public class ModelSourceImpl extends AbstractSouceImpl implements ModelSource
{
	// Logging facility
	public static Log log = LogFactory.getLog(ModelSourceImpl.class);	

    // Key of the list of configuration files
	public static String FILES_BASE_KEY = "br.com.r4j.m2v.configurator/model.dbbind/files";
	
	/**
	 * Declared but not used by the code shown here.
	 */
	private HashMap mapResultTypes = null;
	
	/**
	 * The bind configuration representation
	 */	
	private HashMap mapResult = null;	
	
	/**
     * Default constructor
     */
    public ModelSourceImpl() 
    {
		super();
    }
    
	/**
	 * Returns the metametadata model mapped to the bind model
	 * @base.flow
	 * if (mapResult == null)
	 *	1. If it null, load the files with configurations
	 * 2. Once loaded, returns the configuration between the bind model and metametadata model
	 */
	public HashMap getMVBeanAccessors(HashMap mapMVClasses) throws MVConfiguratorException
	{
		try
		{
			// The result is cached after the first load, so later calls return it even when a
			// different model map is passed, and the files are never read again.
			if (mapResult == null)
			{
				// Loading properties
				DBBindLoader bindLoader = new DBBindLoader();
				// An IOException or SAXException from parsing is wrapped under the generic
				// configurator key; MVConfiguratorException passes through unchanged.
				mapResult = bindLoader.load(super.getListConfFiles(FILES_BASE_KEY), mapMVClasses);
			}		
			return mapResult;
		} 
		catch (IOException e) 
		{
            throw new MVConfiguratorException("br.com.r4j.m2v.configurator.generic", e);
		} 
        catch (SAXException e) 
		{
			throw new MVConfiguratorException("br.com.r4j.m2v.configurator.generic", e);
        }
	}
	
    /**
     * Add a source change listener; does nothing.
     *
     * @param iListener - Listener to add
     */
    public void addSourceChangeListener(SourceChangeListener iListener) throws MVConfiguratorException 
    {
    }
}
