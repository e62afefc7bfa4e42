package br.com.r4j.configurator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

/**
 * The configuration's values (strings and objects) under "/"-separated keys, kept in key order.
 */
public class PropertiesHolder
{
    private TreeMap mapKey2Value = new TreeMap();

    public Object getProperty(String strKey)
    {
        return mapKey2Value.get(strKey);
    }

    public Object getObjectProperty(String strKey)
    {
        return mapKey2Value.get(strKey);
    }

    /**
     * The value as text (an object gives its toString), or null when absent.
     */
    public String getStringProperty(String strKey)
    {
        Object oValue = mapKey2Value.get(strKey);
        return oValue == null ? null : oValue.toString();
    }

    public void setProperty(String strKey, Object oValue)
    {
        mapKey2Value.put(strKey, oValue);
    }

    /**
     * The full keys below the prefix, in key order.
     */
    public List getSubGroupOfKeys(String strPrefix)
    {
        // The slash is appended so that prefix "a" does not also match keys under "ab/".
        if (!strPrefix.endsWith("/"))
            strPrefix = strPrefix + "/";
        List list = new ArrayList();
        // tailMap starts at the first key not below the prefix. Keys sharing the prefix are
        // contiguous in sorted order, so the loop stops at the first key that does not match.
        Iterator it = mapKey2Value.tailMap(strPrefix).keySet().iterator();
        while (it.hasNext())
        {
            String strKey = (String) it.next();
            if (!strKey.startsWith(strPrefix))
                break;
            list.add(strKey);
        }
        return list;
    }
}
