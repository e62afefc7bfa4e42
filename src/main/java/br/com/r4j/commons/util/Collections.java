/*
 * Builds small mutable lists and maps, each larger overload starting from the smaller one and
 * adding the rest in argument order.
 */
package br.com.r4j.commons.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Builds mutable lists and maps from a few elements; nulls are allowed.
 */
public class Collections
{
    public static List createList(Object o1)
    {
        List list = new ArrayList();
        list.add(o1);
        return list;
    }

    public static List createList(Object o1, Object o2)
    {
        // Elements keep argument order; createList(null, x) gives a two-element list starting with
        // null.
        List list = createList(o1);
        list.add(o2);
        return list;
    }

    public static HashMap createHashMap(Object k1, Object v1)
    {
        HashMap map = new HashMap();
        map.put(k1, v1);
        return map;
    }

    public static HashMap createHashMap(Object k1, Object v1, Object k2, Object v2, Object k3, Object v3)
    {
        // Later puts overwrite earlier ones on equal keys: createHashMap("a",1,"a",2,"b",3) gives
        // a map of a=2 and b=3.
        HashMap map = createHashMap(k1, v1);
        map.put(k2, v2);
        map.put(k3, v3);
        return map;
    }

    public static HashMap createHashMap(Object k1, Object v1, Object k2, Object v2, Object k3, Object v3,
            Object k4, Object v4, Object k5, Object v5, Object k6, Object v6)
    {
        HashMap map = createHashMap(k1, v1, k2, v2, k3, v3);
        map.put(k4, v4);
        map.put(k5, v5);
        map.put(k6, v6);
        return map;
    }
}
