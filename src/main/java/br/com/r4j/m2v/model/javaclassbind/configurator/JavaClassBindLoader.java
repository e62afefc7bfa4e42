/*
 * Parses XML binding files with Commons Digester into JavaClassBindInfo objects, then turns them
 * into a map from id to bean accessor. load first stores the class map and registers the parsing
 * rules. It then installs a fresh list that addJavaClassBindInfo appends to during parsing. Last,
 * generateMVAccessorsMap walks that list and reads the stored class map to give each accessor its
 * dynamic class. The instance fields are state shared between these steps, so load must run them
 * in this order.
 */
package br.com.r4j.m2v.model.javaclassbind.configurator;

import br.com.r4j.m2v.MVClass;
import br.com.r4j.m2v.configurator.AbstractLoader;
import br.com.r4j.m2v.configurator.MVConfiguratorException;
import br.com.r4j.m2v.model.javaclassbind.BaseJavaClassBeanAccessor;
import br.com.r4j.m2v.util.MVClassDynaClass;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.digester.Digester;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.xml.sax.SAXException;

public class JavaClassBindLoader extends AbstractLoader {
    protected static Log log =
	LogFactory.getLog( (JavaClassBindLoader.loaderClass == null ? (JavaClassBindLoader.loaderClass = loadClass("br.com.r4j.m2v.model.javaclassbind.configurator.JavaClassBindLoader")) : JavaClassBindLoader.loaderClass) );
	
	private ArrayList listJavaClassBindInfos;
	private HashMap mapMVClasses;

	public HashMap load (List listPaths, HashMap mapMVClasses ) throws IOException, SAXException, MVConfiguratorException {
		log.debug("load: listPaths = " + listPaths );

		this.mapMVClasses = mapMVClasses;
		Digester digester = null;
		boolean validating = false;

		digester = new Digester();
		digester.setNamespaceAware(true);
		digester.setValidating(validating);
		digester.setUseContextClassLoader(true);
		
		// Each classes/class element becomes a JavaClassBindInfo whose id comes from the element's
		// id attribute.
		digester.addObjectCreate("classes/class", (bindInfoClass == null ? (bindInfoClass = loadClass("br.com.r4j.m2v.model.javaclassbind.configurator.JavaClassBindInfo")) : bindInfoClass) );
		digester.addSetProperties( "classes/class", "id", "id" );
		
		// An id attribute on maptoclass names the accessor class to create; without one a
		// BaseJavaClassBeanAccessor is built, and the set-next rule then passes it to the
		// enclosing info's setMVBeanAccessor.
		digester.addObjectCreate("classes/class/MVBeanAccessor/maptoclass", "br.com.r4j.m2v.model.javaclassbind.BaseJavaClassBeanAccessor", "id" );
 		digester.addSetNext("classes/class/MVBeanAccessor/maptoclass", "setMVBeanAccessor");
 		
		digester.addSetNext("classes/class", "addJavaClassBindInfo" );
		
		// Create the list to be filled by the digester
		ArrayList listJavaClassBindInfos = new ArrayList();
		// Must come before parsing, since addJavaClassBindInfo appends to this list and would fail
		// on a null field.
		setJavaClassBindInfos(listJavaClassBindInfos);
		
		parseFromSources(digester, listPaths);
		
		// Generate the resulting map of id to bean accessor
		return generateMVAccessorsMap( getJavaClassBindInfos() );
	}

	public void setJavaClassBindInfos(ArrayList listJavaClassBindInfos) {
		this.listJavaClassBindInfos = listJavaClassBindInfos;
	}
	
	public ArrayList getJavaClassBindInfos() {
		return listJavaClassBindInfos;
	}
	
	public void addJavaClassBindInfo( Object oType ) {
		listJavaClassBindInfos.add(oType);
	}
	
	/**
	 * Infos without an accessor are skipped, and a repeated id replaces the earlier entry. Every
	 * kept id must have an MVClass in the stored map, because getInstance reads the class's id and
	 * a missing entry would pass null to it.
	 */
	private HashMap generateMVAccessorsMap( List listJavaClassBindInfos ) throws MVConfiguratorException {
		log.debug("generateMVAccessorsMap:listJavaClassBindInfos = " + listJavaClassBindInfos );
		
		String strId;
		MVClass cls;
		HashMap mapId2MVAccessor = new HashMap();
		Iterator itInfos = listJavaClassBindInfos.iterator();
		while( itInfos.hasNext() ) {
			JavaClassBindInfo bindInfo = (JavaClassBindInfo)itInfos.next();
			BaseJavaClassBeanAccessor beanAccessor = bindInfo.getMVBeanAccessor();
			if( beanAccessor == null ) continue;

			strId = bindInfo.getId();
			cls = (MVClass)mapMVClasses.get(strId);
			
			log.debug("generateMVAccessorsMap:strId = " + strId + ", cls = " + cls );

			beanAccessor.setDynaClass( MVClassDynaClass.getInstance(cls) );
			beanAccessor.setJavaClassBindInfo( bindInfo );
			
			mapId2MVAccessor.put( strId, beanAccessor );
		}
		
		log.debug("generateMVAccessorsMap:mapId2MVAccessor = " + mapId2MVAccessor );
		
		return mapId2MVAccessor;
	}

/** ### Generated Support ### */

static Class loaderClass;
/** ### Generated Support ### */

static Class bindInfoClass;
/** ### Generated Support ### */

static Class loadClass(String className) {
	try {
		return Class.forName(className);
	} catch (ClassNotFoundException e) {
		throw new NoClassDefFoundError(e.getMessage());
	}
}

}
