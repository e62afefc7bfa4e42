/*
 * Resolves message keys to texts read from classpath properties files, formatting arguments in
 * when given. Every public getMessage overload narrows down to the three-argument one. That one
 * asks getBundle for the cached Properties of the bundle and falls back to the key itself when the
 * text is missing. Bundles are loaded once into a map owned by the single instance.
 */
package br.com.r4j.commons.message;

import br.com.r4j.commons.exception.KeyBasedException;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Gives the texts of message keys. A bundle is the UTF-8 properties file
 * "messages/&lt;bundle&gt;.properties" of the classpath; the default bundle is "messages/default.properties".
 * A key of the form "bundle|key" names its own bundle. A missing bundle or key gives the key back:
 * this class never throws, since exceptions call it from toString.
 */
public class MessageManager
{
    private static Log log = LogFactory.getLog(MessageManager.class);

    public static final String DEFAULT_BUNDLE = "default";

    private static MessageManager instance = new MessageManager();

    /**
     * Bundle name to Properties; only touched inside the synchronized getBundle, and an entry is
     * never removed.
     */
    private HashMap mapBundle2Props = new HashMap();

    public static MessageManager getInstance()
    {
        return instance;
    }

    public String getMessage(KeyBasedException e)
    {
        String strKey = e.getMessageKey();
        if (strKey == null)
            return null;
        int idx = strKey.indexOf('|');
        // Splits at the first '|': "errors|db.down" reads key "db.down" from bundle "errors"; a
        // key without '|' uses the default bundle.
        if (idx >= 0)
            return getMessage(strKey.substring(0, idx), strKey.substring(idx + 1), e.getArgs());
        return getMessage(DEFAULT_BUNDLE, strKey, e.getArgs());
    }

    public String getMessage(String strKey)
    {
        return getMessage(DEFAULT_BUNDLE, strKey, null);
    }

    public String getMessage(Class clsBundle, String strKey)
    {
        // The bundle is the full class name with its dots kept, so the resource looked up is
        // messages/ followed by that name and .properties.
        return getMessage(clsBundle.getName(), strKey, null);
    }

    public String getMessage(String strBundle, String strKey)
    {
        return getMessage(strBundle, strKey, null);
    }

    public String getMessage(String strBundle, String strKey, String[] strArgs)
    {
        String strText = getBundle(strBundle).getProperty(strKey);
        if (strText == null)
            return strKey;
        if (strArgs == null || strArgs.length == 0)
            return strText;
        try
        {
            // MessageFormat fills {0}, {1} from the arguments: "Row {0} of {1}" with ["3","9"]
            // gives "Row 3 of 9".
            return MessageFormat.format(strText, (Object[]) strArgs);
        }
        catch (IllegalArgumentException e)
        {
            log.warn("getMessage:bad pattern:" + strBundle + "|" + strKey);
            return strText;
        }
    }

    private synchronized Properties getBundle(String strBundle)
    {
        Properties props = (Properties) mapBundle2Props.get(strBundle);
        if (props == null)
        {
            props = new Properties();
            InputStream in = MessageManager.class.getClassLoader().getResourceAsStream("messages/" + strBundle + ".properties");
            if (in != null)
            {
                try
                {
                    props.load(new InputStreamReader(in, "UTF-8"));
                    in.close();
                }
                catch (Exception e)
                {
                    log.warn("getBundle:" + strBundle, e);
                }
            }
            // Stored even when the resource is absent or fails to load, so a missing bundle is
            // looked up only once and then answers every key with the key.
            mapBundle2Props.put(strBundle, props);
        }
        return props;
    }
}
