package br.com.r4j.m2v.definition.defaultbind.configurator;

import br.com.r4j.m2v.configurator.AbstractLoader;
import br.com.r4j.m2v.configurator.MVConfiguratorException;
import br.com.r4j.m2v.configurator.TypeInfo;
import br.com.r4j.m2v.util.SimpleMVType;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.digester.Digester;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.xml.sax.SAXException;

/**
 * @todo: Comentar essa classe
 */
public class TypesLoader extends AbstractLoader {

	/**
	 * Default digester path.
	 */
	protected String defaultPath = "/br/com/r4j/m2v/type-descriptor.xml";

	/**
	 * Logging
	 */
	protected static Log log = LogFactory.getLog(TypesLoader.typesLoaderClass == null ? (TypesLoader.typesLoaderClass = loadClass("br.com.r4j.m2v.definition.defaultbind.configurator.TypesLoader")) : TypesLoader.typesLoaderClass);

	/**
	 * All type informations load to memory.
	 */
	private ArrayList listTypeInfos = null;

	/**
	 * Load all type classes from one or more XML files. The parameter
	 * <code>listPaths</code> is a <code>List</code> of Strings with
	 * the XML file paths.
	 * 
	 * @param listPaths <code>List</code> of String objects with each one 
	 * containing one path for XML file to be loaded.
	 * @return HashMap containing all loaded types. Where the key is the id 
	 * of the type and the value a SimpleMVType object.
	 * @exception IOException will be thrown only for load source errors.
	 * @exception SAXException will be thrown on error parsing XML source 
	 * (schema violation for example).
	 * @exception MVConfiguratorException will be thrown for not planned errors.
	 */
	public HashMap load(List listPaths) throws IOException, SAXException, MVConfiguratorException {
		// A fresh Digester is built on every call, so the rules below never carry state from an
		// earlier load.
		log.debug("load: listPaths = " + listPaths);
		Digester digester = null;
        boolean validating = false;
        digester = new Digester();
        digester.setNamespaceAware(true);
        digester.setValidating(validating);
        digester.setUseContextClassLoader(true);
        // - - COMEÇAM AS REGRAS - - - - - - - - - - -
        //Types loadding...
        digester.addObjectCreate("types/type", typeInfoClass == null ? (typeInfoClass = loadClass("br.com.r4j.m2v.configurator.TypeInfo")) : typeInfoClass);
        digester.addSetProperties("types/type", "id", "id");
        digester.addSetProperties("types/type", "id-parent", "idParent");
        digester.addSetProperties("types/type", "java-class", "className");

        //Converter information loading...
        digester.addObjectCreate("types/type/converter", converterInfoClass == null ? (converterInfoClass = loadClass("br.com.r4j.m2v.configurator.ConverterInfo")) : converterInfoClass);
        digester.addSetProperties("types/type/converter", "id", "id");
        // Each property element calls addPropertyInfo with its name and value attributes, in that
        // order, on the converter or validator currently on top of the stack.
        digester.addCallMethod("types/type/converter/property", "addPropertyInfo", 2);
        digester.addCallParam("types/type/converter/property", 0, "name");
        digester.addCallParam("types/type/converter/property", 1, "value");
        digester.addSetNext("types/type/converter", "addConverterInfo");

        //Validator information loading...
        digester.addObjectCreate("types/type/validator", validatorInfoClass == null ? (validatorInfoClass = loadClass("br.com.r4j.m2v.configurator.ValidatorInfo")) : validatorInfoClass);
        digester.addSetProperties("types/type/validator", "id", "id");
        digester.addCallMethod("types/type/validator/property", "addPropertyInfo", 2);
        digester.addCallParam("types/type/validator/property", 0, "name");
        digester.addCallParam("types/type/validator/property", 1, "value");
        digester.addSetNext("types/type/validator", "addValidatorInfo");

        // This rule fires when the type element closes, after its converters and validators were
        // added, and passes the finished TypeInfo to addTypeInfo on this loader.
        digester.addSetNext("types/type", "addTypeInfo");
        // - - TERMINAM AS REGRAS - - - - - - - - - - -
        // Carrega as definições de tipo default.
        ArrayList listTypeInfos = new ArrayList();
        // The list must exist before any parsing, because addTypeInfo appends to it and would fail
        // on null.
        this.setTypeInfos(listTypeInfos);
        URL url = this.getClass().getResource(defaultPath);
        log.debug("load:this.getClass().getResource("+defaultPath+") = " + url);
        // The built-in descriptor is optional; when it is not on the classpath, only the
        // configured files supply types.
        if (url != null) {
            // This loader is pushed as the stack root, so the addTypeInfo rule reaches it.
            digester.push(this);
            digester.parse(url.toString());
        }
        // - - Aqui as carga do(s) arquivo(s) de definção
        parseFromSources(digester, listPaths);
        return generateTypesMap(getTypeInfos());
	}

	/**
	 * @param listTypeInfos The listTypesInfo to set.
	 */
	public void setTypeInfos(ArrayList listTypeInfos) {
		this.listTypeInfos = listTypeInfos;
	}
	/**
	 * @return "TypeInfo"'s pre-instantiated on parsing.
	 */
	public ArrayList getTypeInfos() {
		return this.listTypeInfos;
	}
	/**
	 * @param oType TypeInfo
	 */
	public void addTypeInfo(Object oType) {
		this.listTypeInfos.add(oType);
	}

	/**
	 * Generate the hierarchy using type's parents relations.
	 * @param listTypeInfos List of type descriptor (simple types).
	 * @return HashMap The simple types object's hierarchy.
	 * @exception MVConfiguratorException Throwed in case of some hierarchy 
	 * inconsistence.
	 */
	private HashMap generateTypesMap(List listTypeInfos) throws MVConfiguratorException {
		log.debug("generateTypesMap:listTypeInfos = " + listTypeInfos);
		HashMap mapId2Type = new HashMap();
		// Types are resolved in passes: a root type or one whose parent is already built goes into
		// the map, and the rest wait for the next pass; this allows any order in the files.
		ArrayList stackLeft = new ArrayList(listTypeInfos);
		ArrayList listTmp = new ArrayList();
		while (stackLeft.size() > 0) {
			listTmp.clear();
			Iterator itLefts = stackLeft.iterator();
			while (itLefts.hasNext()) {
				TypeInfo typeInfoTmp = (TypeInfo)itLefts.next();
				String strIdParent = typeInfoTmp.getIdParent();
				if (strIdParent == null) {
					// A repeated id replaces the earlier entry, so the later definition wins,
					// while children already built keep their link to the earlier one.
					mapId2Type.put(typeInfoTmp.getId(), new SimpleMVType(typeInfoTmp));
				} else if (mapId2Type.containsKey(strIdParent)) {
					mapId2Type.put(typeInfoTmp.getId(), new SimpleMVType(typeInfoTmp, (SimpleMVType)mapId2Type.get(strIdParent)));
				} else {
					listTmp.add(typeInfoTmp);
				}
			}
			// A pass that places nothing means some parent is missing or the parents form a cycle,
			// such as A under B and B under A, and would otherwise loop forever.
			if ((stackLeft.size() == listTmp.size()) && (listTmp.size() > 0)) {
				throw new MVConfiguratorException("br.com.r4j.m2v.configurator.hierarchy_inconsistence");
			} else {
				// The leftovers become the next pass; an empty list ends the loop.
				stackLeft = new ArrayList(listTmp);
			}
		}
		log.debug("generateTypesMap:mapId2Type = " + mapId2Type);
		return mapId2Type;
	}

    /**
     * Returns the class of the given <code>String</code> name. 
     * @param strName The name of the class
     * @return The class represented by the class name.
     * @exception NoClassDefFoundError Exception thrown if the class could not be 
     * found.
     */
    static Class loadClass(String strName){
        try{
            return Class.forName(strName);
        } catch(ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    static Class typesLoaderClass;
    static Class typeInfoClass;
    static Class converterInfoClass;
    static Class validatorInfoClass;
}
