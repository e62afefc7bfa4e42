package br.com.r4j.configurator;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Reads the configuration file, a UTF-8 properties file whose keys are "/"-separated:
 * <ul>
 * <li><code>key = text</code> holds the text;</li>
 * <li><code>key = new:a.Class</code> holds an object of that class; a PropertyHandler is run, once the
 * file is read, on its key group (the key up to its last "/");</li>
 * <li><code>key = path:some/file</code> holds the file at that path, relative to the configuration
 * file's folder (a URL when the configuration is not a plain file);</li>
 * <li><code>locale = pt_BR</code> holds a java.util.Locale.</li>
 * </ul>
 * getInstance() loads, on first use, the file named by the system property
 * "br.com.r4j.configurator.file", or else the classpath resource "r4j-configuration.properties".
 */
public class Configurator
{
    private static Log log = LogFactory.getLog(Configurator.class);

    public static final String FILE_PROPERTY = "br.com.r4j.configurator.file";

    public static final String DEFAULT_RESOURCE = "r4j-configuration.properties";

    private static Configurator instance = null;

    private PropertiesHolder propsHolder = new PropertiesHolder();

    public static synchronized Configurator getInstance()
    {
        if (instance == null)
        {
            try
            {
                String strFile = System.getProperty(FILE_PROPERTY);
                // The system property takes priority over the classpath resource.
                URL url = strFile != null ? new File(strFile).toURI().toURL()
                        : Configurator.class.getClassLoader().getResource(DEFAULT_RESOURCE);
                if (url == null)
                    throw new ConfiguratorException("configuration not found: " + DEFAULT_RESOURCE, null);
                // load sets instance itself.
                load(url);
            }
            catch (Exception e)
            {
                log.error("getInstance", e);
                // On any failure an empty configuration is kept, so getInstance never returns null
                // and does not try to load again.
                instance = new Configurator();
            }
        }
        return instance;
    }

    /**
     * Reads the configuration at that URL, runs its handlers and makes it the current one.
     */
    public static synchronized Configurator load(URL url) throws ConfiguratorException
    {
        Configurator conf = new Configurator();
        Properties props = new Properties();
        try
        {
            InputStream in = url.openStream();
            try
            {
                // The reader makes the file UTF-8, rather than the ISO-8859-1 used by
                // Properties.load(InputStream).
                props.load(new InputStreamReader(in, "UTF-8"));
            }
            finally
            {
                in.close();
            }
            List listHandlerKeys = new ArrayList();
            for (Iterator it = props.keySet().iterator(); it.hasNext();)
            {
                String strKey = (String) it.next();
                // The value is trimmed before its "new:" or "path:" prefix is checked.
                Object oValue = conf.createValue(url, strKey, props.getProperty(strKey).trim());
                if (oValue instanceof PropertyHandler)
                    listHandlerKeys.add(strKey);
                conf.propsHolder.setProperty(strKey, oValue);
            }
            // Set before the handlers run, so a handler that calls getInstance gets this
            // configuration instead of starting another load. If a handler throws, instance is
            // already this conf.
            instance = conf;
            // Handlers run in sorted key order, after every value is stored, so each one sees the
            // whole file.
            java.util.Collections.sort(listHandlerKeys);
            for (Iterator it = listHandlerKeys.iterator(); it.hasNext();)
            {
                String strKey = (String) it.next();
                PropertyHandler handler = (PropertyHandler) conf.propsHolder.getProperty(strKey);
                // The base path is the key up to and including its last "/": "a/b/handler" gives
                // "a/b/", and a key with no "/" gives "".
                handler.handleProperties(strKey.substring(0, strKey.lastIndexOf('/') + 1), conf.propsHolder);
            }
        }
        catch (Exception e)
        {
            throw new ConfiguratorException("could not read " + url, e);
        }
        return conf;
    }

    private Object createValue(URL urlConf, String strKey, String strValue) throws Exception
    {
        if ("locale".equals(strKey))
        {
            // "pt_BR" gives language pt and country BR. "pt" gives an empty country. Any third
            // part is ignored.
            String[] parts = strValue.split("_");
            return new Locale(parts[0], parts.length > 1 ? parts[1] : "");
        }
        if (strValue.startsWith("new:"))
            return Class.forName(strValue.substring(4).trim()).newInstance();
        if (strValue.startsWith("path:"))
        {
            // Resolved against the configuration's own URL, so "path:x.xml" names a file beside
            // it.
            URL url = new URL(urlConf, strValue.substring(5).trim());
            // file: URLs become a File; URLs with other protocols are kept as a URL.
            return "file".equals(url.getProtocol()) ? (Object) new File(url.toURI()) : url;
        }
        return strValue;
    }

    public static PropertiesHolder getPropsHolder()
    {
        return getInstance().propsHolder;
    }

    public PropertiesHolder getPropertiesHolder()
    {
        return propsHolder;
    }
}
