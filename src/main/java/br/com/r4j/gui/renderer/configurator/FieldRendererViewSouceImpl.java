/*
 * Configuration source for field renderers: load gets the configured file list under
 * FILES_BASE_KEY and hands it to a new FieldRendererLoader, which parses the files and registers
 * the renderer classes. I/O and XML errors are logged and rethrown as MVConfiguratorException with
 * a generic message key, while MVConfiguratorException from the loader passes through unchanged.
 */
package br.com.r4j.gui.renderer.configurator;

import br.com.r4j.m2v.configurator.AbstractSouceImpl;
import br.com.r4j.m2v.configurator.MVConfiguratorException;
import br.com.r4j.m2v.configurator.SourceChangeListener;
import br.com.r4j.m2v.configurator.ViewSource;

import java.io.IOException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.xml.sax.SAXException;

public class FieldRendererViewSouceImpl extends AbstractSouceImpl implements ViewSource{

	/** Log */
	protected static Log log = LogFactory.getLog(FieldRendererViewSouceImpl.viewSouceImplClass == null ? (FieldRendererViewSouceImpl.viewSouceImplClass = classForName("br.com.r4j.gui.renderer.configurator.FieldRendererViewSouceImpl")) : FieldRendererViewSouceImpl.viewSouceImplClass);

	/**
	 * Key passed to the inherited getListConfFiles to obtain the renderer configuration files.
	 */
	public static String FILES_BASE_KEY ="br.com.r4j.m2v.configurator/fieldrenderer/files";

	/* (non-Javadoc)
	 * @see br.com.r4j.m2v.configurator.ViewSource#load()
	 */
	public void load() throws MVConfiguratorException{
		log.debug("load:begin");

		// A new loader on each call, so its collected lists start empty every time.
		try{
			//  cria o loader
			FieldRendererLoader convLoader = new FieldRendererLoader();
			// invoca Loader.load
			convLoader.load(getListConfFiles(FILES_BASE_KEY));
		}catch(IOException e){
			log.error("load:error", e);
			// The cause is kept inside the wrapper; SAXException below is handled the same way.
			throw new MVConfiguratorException("br.com.r4j.m2v.configurator.generic", e);
		}catch(SAXException e){
			log.error("load:error", e);
			throw new MVConfiguratorException("br.com.r4j.m2v.configurator.generic", e);
		}
	}

	/* (non-Javadoc)
	 * @see br.com.r4j.m2v.configurator.ViewSource#addSourceChangeListener(br.com.r4j.m2v.configurator.SourceChangeListener)
	 */
	public void addSourceChangeListener(SourceChangeListener list) throws MVConfiguratorException{
		// NÃO IMPLEMENTADA AINDA
	}

	static Class viewSouceImplClass;
	static Class classForName(String s) {
		try {
			return Class.forName(s);
		} catch (ClassNotFoundException classnotfoundexception) {
			throw new NoClassDefFoundError(classnotfoundexception.getMessage());
		}
	}
}
