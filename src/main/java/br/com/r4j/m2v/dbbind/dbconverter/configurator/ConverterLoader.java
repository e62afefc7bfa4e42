package br.com.r4j.m2v.dbbind.dbconverter.configurator;

import br.com.r4j.m2v.configurator.AbstractLoader;
import br.com.r4j.m2v.configurator.MVConfiguratorException;
import br.com.r4j.m2v.dbbind.dbconverter.Converter;
import br.com.r4j.m2v.dbbind.dbconverter.DBBindSQLConverterUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.digester.Digester;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.xml.sax.SAXException;

/**
 * This loader is responsable for load converter instances into the
 * <code>DBBindSQLConverterUtil</code> and their correspondent
 * converter classes.<br>
 *
 */
public class ConverterLoader extends AbstractLoader {
    protected static Log log = LogFactory.getLog(ConverterLoader.class);

    /**
     * This list stores info for each converter to be available to this DBBind
     * Converter.<br> 
     */
    private ArrayList listConvLoadInfos = new ArrayList();

    /**
     * The server type (database product) name (like oracle...) that this
     * DBBind Converter will be addressed.<br> 
     */
    private String strServerType = null;

    /**
     * Informs is this converter is the default converter or not.<br>
     * 
     */
    private boolean bIsDefault = false;

    /**
     * Default constructor.<br>
     *
     */
    public ConverterLoader() {
        super();
    }

    /**
     * Load the converters based on the xmls specified file.<br>
     *  
     * @param listPaths List of xml files to be loaded.<br>
     * @throws IOException IOException Error caused by missing files or
     * file and other input stream errors.<br>
     * @throws SAXException SAX generic errors.<br>
     * @throws MVConfiguratorException Application related level error.<br>
     */
    public void load(List listPaths)
        throws IOException, SAXException, MVConfiguratorException {
        log.debug(new StringBuffer().append("load: listPaths = ").append(
            listPaths).toString());

        // Parses the input source xml file into specified defined objects.
        Digester digester = null;
        boolean validating = false;

        // Instantiates the Digester
        digester = new Digester();
        digester.setNamespaceAware(true);
        digester.setValidating(validating);
        // Loads the named classes through the context class loader, so converter classes deployed
        // with the application can be found.
        digester.setUseContextClassLoader(true);

        // Configure some defined rules for the Digester parse to instantiate
        // object based on the XML definitions.
        digester.addObjectCreate(
            "converters/converter",
            ConverterLoadInfo.class);
        // The XML attribute "id" maps to the setId property of ConverterLoadInfo.
        digester.addSetProperties("converters/converter", "id", "id");
        digester.addSetProperties(
            "converters/converter",
            "className",
            "className");
        // Each parsed converter element is passed to addConverterLoadInfo on this loader, which
        // must therefore be the root object on the digester stack.
        digester.addSetNext(
            "converters/converter",
            "addConverterLoadInfo");

        // server type
        digester.addSetProperties(
            "converters",
            "serverType",
            "serverType");
        // These attributes go to setServerType and setDefault on this loader; if an attribute is
        // missing, the field keeps null or false.
        digester.addSetProperties("converters", "default", "default");

        // All files share this one loader, so the converter lists from several files are merged,
        // and a serverType or default read later replaces an earlier one.
        parseFromSources(digester, listPaths);

        // Load all converter classes for this converter.
        HashMap mapConvClasses = generateConverterClassesMap();

        if (log.isDebugEnabled()) {
            log.debug(
                new StringBuffer().append(
                    "load:mapConvClasses = ").append(
                    mapConvClasses).toString());
            log.debug(
                new StringBuffer().append(
                    "load:strServerType = ").append(
                    strServerType).toString());
            log.debug(
                new StringBuffer().append("load:bIsDefault = ").append(
                    bIsDefault).toString());
        }

        // Registers under strServerType, which can be null if no file set serverType.
        DBBindSQLConverterUtil.addInstance(strServerType, mapConvClasses);
        // The default instance is looked up again after registration, so it points to the instance
        // just added.
        if (bIsDefault) {
            DBBindSQLConverterUtil.setDefaultInstance(
                DBBindSQLConverterUtil.getInstance(strServerType));
        }

    }

    /**
     * Sets the server type for the associated converter loaded.<br>
     * 
     * @param strServerType The server type (database product) name (like
     * oracle...) that this DBBind Converter will be addressed.<br>
     */
    public void setServerType(String strServerType) {
        this.strServerType = strServerType;
    }

    /**
     * Sets that this converter is the default converter.<br>
     * 
     * @param isDefault True if this converter is the default. False otherwise.
     */
    public void setDefault(boolean isDefault) {
        bIsDefault = isDefault;
    }

    /**
     * Adds a type to the list of converter to be loaded.<br>
     * 
     * @param oType The converter type definition to be added to the list of converters
     * to be loaded.<br> 
     */
    public void addConverterLoadInfo(Object oType) {
        // The parameter is Object because Digester calls this method; generateConverterClassesMap
        // casts each entry to ConverterLoadInfo.
        listConvLoadInfos.add(oType);
    }

    /**
     * Generates the list of class types for each converter defined on the XML descriptor.<br>
     * 
     * @return An HashMap object with the following structure:<br>
     *                   KEY                              VALUE
     *         [Converter Type Identified Name]   [Class instance of the Converter]
     *         
     * @throws MVConfiguratorException Application related level error.<br>
     */
    private HashMap generateConverterClassesMap()
        throws MVConfiguratorException {
        if (log.isDebugEnabled()) {
            log.debug(
                new StringBuffer().append(
                    "generateConverterClassesMap:listConvLoadInfos = ").append(
                    listConvLoadInfos).toString());
        }

        final HashMap mapConvClasses = new HashMap();
        Iterator itInfos = listConvLoadInfos.iterator();
        while (itInfos.hasNext()) {
            ConverterLoadInfo bindInfo = (ConverterLoadInfo) itInfos.next();
            String strClass = bindInfo.getClassName();
            try {
                if (log.isDebugEnabled()) {
                    log.debug(
                        new StringBuffer().append(
                            "generateConverterClassesMap:strClass = ").append(
                            strClass).toString());
                }
                // A null class name, from a converter element with no className attribute, fails
                // here rather than being skipped.
                Class cls = Class.forName(strClass);
                // The class is only checked to implement Converter, not created, so constructor
                // problems only show up later when an instance is made.
                if (Converter.class.isAssignableFrom(cls) == false) {
                    throw new MVConfiguratorException(
                        ConverterLoader.class,
                        "br.com.r4j.m2v.configurator.invalid_class",
                        "generateConverterClassesMap");

                }
                // If two converters share an id, the later one replaces the earlier; a missing id
                // is stored under a null key.
                mapConvClasses.put(bindInfo.getId(), cls);
            } catch (ClassNotFoundException e) {
                // The error is logged and also wrapped, so the first bad class stops the whole
                // load and none of the map is registered.
                log.error("generateConverterClassesMap:error", e);
                throw new MVConfiguratorException(
                    ConverterLoader.class,
                    "br.com.r4j.m2v.configurator.invalid_class",
                    "generateConverterClassesMap",
                    e);
            }
        }

        if (log.isDebugEnabled()) {
            log.debug(
                new StringBuffer().append(
                    "generateConverterClassesMap:mapConvClasses = ").append(
                    mapConvClasses).toString());
        }

        return mapConvClasses;
    }
}
