/*
 * Adapts a HashMap to the commons-beanutils DynaBean interface. Simple, indexed and mapped reads
 * and writes go straight to the map's entries. getDynaClass describes the properties from whatever
 * the map holds at the moment of the call.
 */
package br.com.r4j.commons.util;

import java.util.HashMap;

import org.apache.commons.beanutils.DynaBean;
import org.apache.commons.beanutils.DynaClass;
import org.apache.commons.beanutils.DynaProperty;

/**
 * A DynaBean over a map: each key is a property, so a validator can read the map's values by name.
 */
public class MapBasedDynaBean implements DynaBean
{
    private HashMap map;

    public MapBasedDynaBean(HashMap map)
    {
        // Keeps the caller's map itself, so set calls change it and its changes show here.
        this.map = map;
    }

    public boolean contains(String name, String key)
    {
        Object o = map.get(name);
        return o instanceof java.util.Map && ((java.util.Map) o).containsKey(key);
    }

    public Object get(String name)
    {
        return map.get(name);
    }

    public Object get(String name, int index)
    {
        Object o = map.get(name);
        // Lists use get; anything else goes to Array.get, which throws IllegalArgumentException
        // when the value is not an array.
        return o instanceof java.util.List ? ((java.util.List) o).get(index) : java.lang.reflect.Array.get(o, index);
    }

    public Object get(String name, String key)
    {
        return ((java.util.Map) map.get(name)).get(key);
    }

    public DynaClass getDynaClass()
    {
        // A new DynaClass on each call, reading the live map, so the property set follows later
        // puts.
        return new DynaClass()
        {
            public String getName()
            {
                return MapBasedDynaBean.class.getName();
            }

            public DynaProperty getDynaProperty(String name)
            {
                Object o = map.get(name);
                // The type is the runtime class of the current value, or Object for a missing or
                // null one; {"n": 5} gives type Integer.
                return new DynaProperty(name, o == null ? Object.class : o.getClass());
            }

            public DynaProperty[] getDynaProperties()
            {
                DynaProperty[] props = new DynaProperty[map.size()];
                int i = 0;
                for (java.util.Iterator it = map.keySet().iterator(); it.hasNext();)
                    props[i++] = getDynaProperty((String) it.next());
                return props;
            }

            public DynaBean newInstance()
            {
                return new MapBasedDynaBean(new HashMap());
            }
        };
    }

    public void remove(String name, String key)
    {
        ((java.util.Map) map.get(name)).remove(key);
    }

    public void set(String name, Object value)
    {
        map.put(name, value);
    }

    public void set(String name, int index, Object value)
    {
        ((java.util.List) map.get(name)).set(index, value);
    }

    public void set(String name, String key, Object value)
    {
        ((java.util.Map) map.get(name)).put(key, value);
    }
}
