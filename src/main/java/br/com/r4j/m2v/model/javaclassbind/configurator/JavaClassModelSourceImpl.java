/*
 * Supplies bean accessors for the model by loading the binding files listed under FILES_BASE_KEY
 * with JavaClassBindLoader. The first call to getMVBeanAccessors loads and stores the map. Every
 * later call returns that stored map without reading files again, even if a different class map is
 * passed.
 */
package br.com.r4j.m2v.model.javaclassbind.configurator;

import br.com.r4j.m2v.configurator.AbstractSouceImpl;
import br.com.r4j.m2v.configurator.MVConfiguratorException;
import br.com.r4j.m2v.configurator.ModelSource;
import br.com.r4j.m2v.configurator.SourceChangeListener;

import java.io.IOException;
import java.util.HashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.xml.sax.SAXException;

	public class JavaClassModelSourceImpl extends AbstractSouceImpl implements ModelSource {
		public static Log log = LogFactory.getLog( (JavaClassModelSourceImpl.modelSourceClass== null ? (JavaClassModelSourceImpl.modelSourceClass= loadClass("br.com.r4j.m2v.model.javaclassbind.configurator.JavaClassModelSourceImpl")) : JavaClassModelSourceImpl.modelSourceClass) );

		public static String FILES_BASE_KEY = "br.com.r4j.m2v.configurator/model.javaclassbind/files";

		private HashMap mapResult = null;

	public HashMap getMVBeanAccessors(HashMap mapMVClasses) throws MVConfiguratorException {
		try {
			if( mapResult == null ) {
				JavaClassBindLoader loader = new JavaClassBindLoader();
				// getListConfFiles, inherited from AbstractSouceImpl, resolves the configuration
				// file paths for this key before loading.
				mapResult = loader.load( getListConfFiles( FILES_BASE_KEY ), mapMVClasses );
			}
			return mapResult;
		} catch (IOException e) {
			// I/O and XML parse errors are both wrapped in MVConfiguratorException under the same
			// message key, keeping the cause.
			throw new MVConfiguratorException( 
				"br.com.r4j.m2v.configurator.generic", e );
		} catch (SAXException e) {
			throw new MVConfiguratorException( 
				"br.com.r4j.m2v.configurator.generic", e );
		}
	}

	public void addSourceChangeListener(SourceChangeListener list) throws MVConfiguratorException {
	}

/** ### Generated Support ### */

static Class modelSourceClass;
/** ### Generated Support ### */

static Class loadClass(String className) {
	try {
		return Class.forName(className);
	} catch (ClassNotFoundException e) {
		throw new NoClassDefFoundError(e.getMessage());
	}
}

}
