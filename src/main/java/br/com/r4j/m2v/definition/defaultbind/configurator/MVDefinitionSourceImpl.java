package br.com.r4j.m2v.definition.defaultbind.configurator;

import br.com.r4j.m2v.configurator.AbstractSouceImpl;
import br.com.r4j.m2v.configurator.MVConfiguratorException;
import br.com.r4j.m2v.configurator.MVDefinitionSource;
import br.com.r4j.m2v.configurator.SourceChangeListener;

import java.io.IOException;
import java.util.HashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.xml.sax.SAXException;

/**
 * @see MVDefinitionSource
 */
public class MVDefinitionSourceImpl extends AbstractSouceImpl implements MVDefinitionSource {

	/**
	 * Logging
	 */
    public static Log log = LogFactory.getLog(MVDefinitionSourceImpl.mvDefinitionSourceImplClass == null ? (MVDefinitionSourceImpl.mvDefinitionSourceImplClass = loadClass("br.com.r4j.m2v.definition.defaultbind.configurator.MVDefinitionSourceImpl")) : MVDefinitionSourceImpl.mvDefinitionSourceImplClass);

    /**
     * Path key.
     */
    public static String FILES_BASE_KEY = "br.com.r4j.m2v.configurator/definition.defaultbind/files";

    /**
     * Result type classes map.
     */
    private HashMap mapResultTypes = null;

    /**
     * Result classes map.
     */
    private HashMap mapResult = null;

    /**
     * Load type classes map.
     */
    public HashMap getMVTypeDefinitions() throws MVConfiguratorException {
    	// The types map is loaded once and cached; later calls return the same map even if the
    	// configuration files change.
    	try {
            if (mapResultTypes == null) {
            	TypesLoader typeLoader = new TypesLoader();
            	mapResultTypes = typeLoader.load(getListConfFiles(FILES_BASE_KEY));
            }
            return mapResultTypes;
    	} catch(IOException e) {
    		// IO and parse failures are both wrapped under the same generic message key; the cause
    		// keeps the detail.
    		throw new MVConfiguratorException("br.com.r4j.m2v.configurator.generic", e);
    	} catch (SAXException e) {
    		throw new MVConfiguratorException("br.com.r4j.m2v.configurator.generic", e);
		}
    }

    /**
     * Load classes map.
     */
    public HashMap getMVClassDefinitions() throws MVConfiguratorException {
    	try {
            if (mapResult == null) {
                // Class definitions depend on the loaded types, so the types map is built first
                // and shared with the class loader rather than parsed again.
                if (mapResultTypes == null) mapResultTypes = getMVTypeDefinitions();
                ClassesLoader classesLoader = new ClassesLoader();
                // Both loaders read the same files under FILES_BASE_KEY, so types and classes come
                // from one set of sources.
                mapResult = classesLoader.load(getListConfFiles(FILES_BASE_KEY), mapResultTypes);
            }
            return mapResult;
    	} catch(IOException e) {
    		throw new MVConfiguratorException("br.com.r4j.m2v.configurator.generic", e);
    	} catch (SAXException e) {
    		throw new MVConfiguratorException("br.com.r4j.m2v.configurator.generic", e);
		}
    }

    /**
     * @see MVDefinitionSource#addSourceChangeListener(SourceChangeListener)
     */
    public void addSourceChangeListener(SourceChangeListener l)
        throws MVConfiguratorException {
        //TODO: adicionar listener de mudança do arquivo.
    }
    
    /**
     * Returns the class of the given <code>String</code> name. 
     * @param strName The name of the class
     * @return The class represented by the class name.
     * @exception NoClassDefFoundError Exception thrown if the class could not be found.
     */
    static Class loadClass(String strName){
        // Class.forName with a fixed name keeps logger setup independent of class literals; a
        // missing class turns into a NoClassDefFoundError during static initialization.
        try{
            return Class.forName(strName);
        } catch(ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    static Class mvDefinitionSourceImplClass;
}
