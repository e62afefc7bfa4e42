/*
 * Acts as the view source for string converters: load builds a ConverterLoader, feeds it the
 * configuration files listed under FILES_BASE_KEY, and turns parsing or I/O failures into
 * configurator errors.
 */
package br.com.r4j.m2v.view.tostringconverter.configurator;

import br.com.r4j.m2v.configurator.AbstractSouceImpl;
import br.com.r4j.m2v.configurator.MVConfiguratorException;
import br.com.r4j.m2v.configurator.SourceChangeListener;
import br.com.r4j.m2v.configurator.ViewSource;

import java.io.IOException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.xml.sax.SAXException;

public class ConverterViewSouceImpl extends AbstractSouceImpl implements ViewSource {

	protected static Log log = LogFactory.getLog(ConverterViewSouceImpl.class);

	public static String FILES_BASE_KEY =
		"br.com.r4j.m2v.configurator/view.tostringconverter/files";

	/* (non-Javadoc)
	 * @see br.com.r4j.m2v.configurator.ViewSource#load()
	 */
	public void load() throws MVConfiguratorException {
		try {
			ConverterLoader convLoader = new ConverterLoader();

			// A new loader is made on each call, so every load starts from an empty entry list.
			convLoader.load(getListConfFiles(FILES_BASE_KEY));
		} catch (IOException e) {
			// IOException and SAXException both map to the same generic configurator key.
			throw new MVConfiguratorException("br.com.r4j.m2v.configurator.generic", e);
		} catch (SAXException e) {
			throw new MVConfiguratorException("br.com.r4j.m2v.configurator.generic", e);
		}
	}

	/* (non-Javadoc)
	 * @see br.com.r4j.m2v.configurator.ViewSource#addSourceChangeListener(br.com.r4j.m2v.configurator.SourceChangeListener)
	 */
	public void addSourceChangeListener(SourceChangeListener listener)
		throws MVConfiguratorException {
	}

}
