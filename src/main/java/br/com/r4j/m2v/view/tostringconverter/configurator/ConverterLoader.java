/*
 * Reads converter declarations from XML configuration files, checks that each named class
 * implements Converter, and hands the resulting id-to-class map to ConverterUtil. Digester builds
 * a ConverterLoadInfo for each converters/converter element and passes it back through
 * addConverterLoadInfo. This fills an instance list that generateConverterClassesMap later walks,
 * so load must parse every file before it builds the map.
 */
package br.com.r4j.m2v.view.tostringconverter.configurator;

import br.com.r4j.m2v.configurator.AbstractLoader;
import br.com.r4j.m2v.configurator.MVConfiguratorException;
import br.com.r4j.m2v.view.converter.Converter;
import br.com.r4j.m2v.view.tostringconverter.ConverterUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.digester.Digester;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.xml.sax.SAXException;

public class ConverterLoader extends AbstractLoader {

	protected static Log log = LogFactory.getLog(ConverterLoader.class);

	/**
	 * Collects entries from every parsed file; entries also accumulate across repeated load calls
	 * on the same instance.
	 */
	private ArrayList listConvLoadInfos = new ArrayList();

	public void load(List listPaths)
		throws IOException, SAXException, MVConfiguratorException {

		log.debug("load: listPaths = " + listPaths);

		Digester digester = null;
		boolean validating = false;
		digester = new Digester();
		digester.setNamespaceAware(true);
		digester.setValidating(validating);
		digester.setUseContextClassLoader(true);

		// Each converter element yields a new ConverterLoadInfo whose id and className attributes
		// fill the matching setters, after which it is added through addConverterLoadInfo.
		digester.addObjectCreate("converters/converter", ConverterLoadInfo.class);
		digester.addSetProperties("converters/converter", "id", "id");
		digester.addSetProperties("converters/converter", "className", "className");
		digester.addSetNext("converters/converter", "addConverterLoadInfo");

		// faz a carga de dados através desta config
		parseFromSources(digester, listPaths);

		HashMap mapConvClasses = generateConverterClassesMap();

		ConverterUtil.createInstance(mapConvClasses);
	}

	/**
	 * @param oType the ConverterLoadInfo to add.
	 */
	public void addConverterLoadInfo(Object oType) {
		listConvLoadInfos.add(oType);
	}

	private HashMap generateConverterClassesMap()
		throws MVConfiguratorException {
		if (log.isDebugEnabled()) {
			log.debug(
				"generateConverterClassesMap:listConvLoadInfos = "
					+ listConvLoadInfos);
		}

		HashMap mapConvClasses = new HashMap();

		for (Iterator itInfos = listConvLoadInfos.iterator();
			itInfos.hasNext();
			) {
			ConverterLoadInfo bindInfo = (ConverterLoadInfo) itInfos.next();
			String strClass = bindInfo.getClassName();
			try {
				if (log.isDebugEnabled()) {
					log.debug(
						"generateConverterClassesMap:strClass = " + strClass);
				}
				// The class is loaded by name; a missing class and a class that does not implement
				// Converter both raise the same configurator error, which stops the whole load.
				Class cls = Class.forName(strClass);
				if (! Converter.class.isAssignableFrom(cls)) {
					throw new MVConfiguratorException(
						ConverterLoader.class,
						"br.com.r4j.m2v.configurator.invalid_class",
						"generateConverterClassesMap");
				}
				// A repeated id overwrites the earlier class, so the last declaration read wins.
				mapConvClasses.put(bindInfo.getId(), cls);
			} catch (ClassNotFoundException e) {
				throw new MVConfiguratorException(
					ConverterLoader.class,
					"br.com.r4j.m2v.configurator.invalid_class",
					"generateConverterClassesMap");
			}
		}
		if (log.isDebugEnabled()) {
			log.debug(
				"generateConverterClassesMap:mapConvClasses = "
					+ mapConvClasses);
		}
		return mapConvClasses;
	}
}
