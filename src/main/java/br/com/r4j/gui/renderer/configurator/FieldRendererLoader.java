/*
 * Reads field renderer definitions from XML configuration files and registers each renderer class
 * with FieldRendererManager. load sets up Digester rules that turn every fieldrenderer element
 * under fieldrenderers/edit, view or search into a FieldRendererLoadInfo and pass it to the
 * matching add method, which appends it to one of three lists. Once parsing ends,
 * generateFieldRenderers resolves each class name, checks that it is a FieldRenderer and registers
 * it by id, in edit, view, search order. The lists are instance state and are never cleared, so a
 * second load on the same instance registers the earlier entries again.
 */
package br.com.r4j.gui.renderer.configurator;

import br.com.r4j.gui.renderer.FieldRendererManager;
import br.com.r4j.m2v.configurator.AbstractLoader;
import br.com.r4j.m2v.configurator.MVConfiguratorException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.digester.Digester;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.xml.sax.SAXException;

/**
 * Configurator loader.
 */
public class FieldRendererLoader extends AbstractLoader{

	/** Log */
    protected static Log log =
        LogFactory.getLog(FieldRendererLoader.fieldRendererLoaderClass == null ? (FieldRendererLoader.fieldRendererLoaderClass = classForName("br.com.r4j.gui.renderer.configurator.FieldRendererLoader")) : FieldRendererLoader.fieldRendererLoaderClass);

	/** List of <CODE>FieldRendererLoadInfo</CODE>. */	
	private ArrayList listEditConvLoadInfos = new ArrayList();

	/**
	 * Infos collected from fieldrenderers/view, later registered as view renderers.
	 */
	private ArrayList listViewConvLoadInfos = new ArrayList();

	/**
	 * Infos collected from fieldrenderers/search, later registered as search renderers.
	 */
	private ArrayList listSearchConvLoadInfos = new ArrayList();

	/**
	 * Builds a fresh Digester on each call, parses every path in listPaths through the inherited
	 * parseFromSources, then registers the collected classes; a parse failure throws IOException
	 * or SAXException before any registration happens.
	 */
	public void load(List listPaths) throws IOException, SAXException, MVConfiguratorException{
		log.debug("load: listPaths = " + listPaths);
			
		Digester digester = null;
		boolean validating = false;
		digester = new Digester();
		digester.setNamespaceAware(true);
		// Namespaces are recognised but the documents are not checked against a DTD or schema.
		digester.setValidating(validating);
		// Digester loads the classes named in create rules through the thread context class loader
		// rather than its own.
		digester.setUseContextClassLoader(true);

		// Each fieldrenderer element under edit creates a new FieldRendererLoadInfo; the Class
		// object is looked up once and then reused from the static field.
		digester.addObjectCreate("fieldrenderers/edit/fieldrenderer", (fieldRendererLoadInfoClass == null ? (fieldRendererLoadInfoClass = classForName("br.com.r4j.gui.renderer.configurator.FieldRendererLoadInfo")) : fieldRendererLoadInfoClass));
		// Attribute id sets property id, so <fieldrenderer id="date" className="a.DateRenderer"/>
		// gives an info that prints as date:a.DateRenderer.
		digester.addSetProperties("fieldrenderers/edit/fieldrenderer", "id", "id");
		digester.addSetProperties("fieldrenderers/edit/fieldrenderer", "className", "className");
		// When the element ends, the info is passed to addEditFieldRendererLoadInfo on the object
		// beneath it on the Digester stack, so that object must be this loader or offer a method
		// of the same name.
		digester.addSetNext("fieldrenderers/edit/fieldrenderer", "addEditFieldRendererLoadInfo");

		// view
		digester.addObjectCreate("fieldrenderers/view/fieldrenderer", (fieldRendererLoadInfoClass == null ? (fieldRendererLoadInfoClass = classForName("br.com.r4j.gui.renderer.configurator.FieldRendererLoadInfo")) : fieldRendererLoadInfoClass));
		digester.addSetProperties("fieldrenderers/view/fieldrenderer", "id", "id");
		digester.addSetProperties("fieldrenderers/view/fieldrenderer", "className", "className");
		digester.addSetNext("fieldrenderers/view/fieldrenderer", "addViewFieldRendererLoadInfo");

		// search
		digester.addObjectCreate("fieldrenderers/search/fieldrenderer", (fieldRendererLoadInfoClass == null ? (fieldRendererLoadInfoClass = classForName("br.com.r4j.gui.renderer.configurator.FieldRendererLoadInfo")) : fieldRendererLoadInfoClass));
		digester.addSetProperties("fieldrenderers/search/fieldrenderer", "id", "id");
		digester.addSetProperties("fieldrenderers/search/fieldrenderer", "className", "className");
		digester.addSetNext("fieldrenderers/search/fieldrenderer", "addSearchFieldRendererLoadInfo");
		
		// Parsing must finish first, because the three lists are filled only by the add callbacks
		// that Digester fires during parsing.
		parseFromSources(digester, listPaths);
		generateFieldRenderers();
	}

	/**
	 * Public because Digester calls it by reflection; it takes Object since the rule passes
	 * whatever the create rule pushed, and generateFieldRenderers later casts it to
	 * FieldRendererLoadInfo.
	 */
	public void addEditFieldRendererLoadInfo(Object oType){
		log.debug("addEditFieldRendererLoadInfo:oType = " + oType);
		listEditConvLoadInfos.add(oType);
	}

	public void addViewFieldRendererLoadInfo(Object oType){
		log.debug("addViewFieldRendererLoadInfo:oType = " + oType);
		listViewConvLoadInfos.add(oType);
	}

	public void addSearchFieldRendererLoadInfo(Object oType){
		log.debug("addSearchFieldRendererLoadInfo:oType = " + oType);
		listSearchConvLoadInfos.add(oType);
	}

	/**
	 * Works through the edit, view and search lists in that order; the first bad entry throws and
	 * stops the rest, while renderers already added to FieldRendererManager stay registered.
	 */
	private void generateFieldRenderers() throws MVConfiguratorException{
		FieldRendererLoadInfo bindInfo = null;
		String className = null;
		Class cls = null;
		Iterator itInfos = listEditConvLoadInfos.iterator();
		while(itInfos.hasNext()){
			bindInfo = (FieldRendererLoadInfo)itInfos.next();
			className = bindInfo.getClassName();
			try{
				if(log.isDebugEnabled())
					log.debug("generateFieldRenderers:strClass = " + className);
				
				// A missing className attribute leaves null here, and Class.forName then throws
				// NullPointerException, which the catch below does not handle.
				cls = Class.forName(className);
				// The class must be FieldRenderer itself or a subtype of it; anything else is
				// rejected with the invalid_class message key.
				if(!(fieldRendererClass == null ? (fieldRendererClass = classForName("br.com.r4j.gui.renderer.FieldRenderer")) : fieldRendererClass).isAssignableFrom(cls))
					throw new MVConfiguratorException((fieldRendererLoaderClass == null ? (fieldRendererLoaderClass = classForName("br.com.r4j.gui.renderer.configurator.FieldRendererLoader")) : fieldRendererLoaderClass), "br.com.r4j.m2v.configurator.invalid_class", "generateFieldRenderers");
				// Registered under the element's id as an edit renderer.
				FieldRendererManager.getInstance().addEditFieldRendererClass(bindInfo.getId(), cls);
			}catch(ClassNotFoundException e){
				// A class that cannot be found gets the same invalid_class error as one of the
				// wrong type, and the ClassNotFoundException is not passed along.
				throw new MVConfiguratorException((fieldRendererLoaderClass == null ? (fieldRendererLoaderClass = classForName("br.com.r4j.gui.renderer.configurator.FieldRendererLoader")) : fieldRendererLoaderClass), "br.com.r4j.m2v.configurator.invalid_class", "generateFieldRenderers");
			}
		}
		itInfos = listViewConvLoadInfos.iterator();
		while(itInfos.hasNext()){
			bindInfo = (FieldRendererLoadInfo)itInfos.next();
			className = bindInfo.getClassName();
			try{
				if(log.isDebugEnabled())
					log.debug("generateFieldRenderers:strClass = " + className);
				
				cls = Class.forName(className);
				if(!(fieldRendererClass == null ? (fieldRendererClass = classForName("br.com.r4j.gui.renderer.FieldRenderer")) : fieldRendererClass).isAssignableFrom(cls))
					throw new MVConfiguratorException((fieldRendererLoaderClass == null ? (fieldRendererLoaderClass = classForName("br.com.r4j.gui.renderer.configurator.FieldRendererLoader")) : fieldRendererLoaderClass), "br.com.r4j.m2v.configurator.invalid_class", "generateFieldRenderers");
				// Same checks as the edit loop; registered as a view renderer.
				FieldRendererManager.getInstance().addViewFieldRendererClass(bindInfo.getId(), cls);
			}catch(ClassNotFoundException e){
				throw new MVConfiguratorException((fieldRendererLoaderClass == null ? (fieldRendererLoaderClass = classForName("br.com.r4j.gui.renderer.configurator.FieldRendererLoader")) : fieldRendererLoaderClass), "br.com.r4j.m2v.configurator.invalid_class", "generateFieldRenderers");
			}
		}
		itInfos = listSearchConvLoadInfos.iterator();
		while(itInfos.hasNext()){
			bindInfo = (FieldRendererLoadInfo)itInfos.next();
			className = bindInfo.getClassName();
			try{
				if(log.isDebugEnabled())
					log.debug("generateFieldRenderers:strClass = " + className);
				
				cls = Class.forName(className);
				if(!(fieldRendererClass == null ? (fieldRendererClass = classForName("br.com.r4j.gui.renderer.FieldRenderer")) : fieldRendererClass).isAssignableFrom(cls))
					throw new MVConfiguratorException((fieldRendererLoaderClass == null ? (fieldRendererLoaderClass = classForName("br.com.r4j.gui.renderer.configurator.FieldRendererLoader")) : fieldRendererLoaderClass), "br.com.r4j.m2v.configurator.invalid_class", "generateFieldRenderers");
				// Same checks as the edit loop; registered as a search renderer.
				FieldRendererManager.getInstance().addSearchFieldRendererClass(bindInfo.getId(), cls);
			}catch(ClassNotFoundException e){
				throw new MVConfiguratorException((fieldRendererLoaderClass == null ? (fieldRendererLoaderClass = classForName("br.com.r4j.gui.renderer.configurator.FieldRendererLoader")) : fieldRendererLoaderClass), "br.com.r4j.m2v.configurator.invalid_class", "generateFieldRenderers");
			}
		}
	}
	
	/**
	 * Class objects filled in on first use by the null-check-and-assign expressions above and
	 * reused afterwards.
	 */
	static Class fieldRendererLoaderClass;
	static Class fieldRendererLoadInfoClass;
	static Class fieldRendererClass;
	/**
	 * Resolves a class by name and turns ClassNotFoundException into the unchecked
	 * NoClassDefFoundError, so it can sit inside field initializers and expressions without a try
	 * block.
	 */
	static Class classForName(String s) {
		try {
			return Class.forName(s);
		} catch (ClassNotFoundException classnotfoundexception) {
			throw new NoClassDefFoundError(classnotfoundexception.getMessage());
		}
	}
}
