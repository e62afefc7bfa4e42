package br.com.r4j.commons.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * String helpers: join a list with a separator, split it back, repeat a character.
 */
public class Strings
{
    public static String concat(List list, char cSeparator)
    {
        StringBuffer buf = new StringBuffer();
        for (Iterator it = list.iterator(); it.hasNext();)
        {
            buf.append(it.next());
            // No separator follows the last element, and an empty list gives "". append(Object)
            // prints null as "null".
            if (it.hasNext())
                buf.append(cSeparator);
        }
        return buf.toString();
    }

    /**
     * Splits the text at each separator; null gives an empty list.
     */
    public static List splitAndStoreInList(String str, char cSeparator)
    {
        List list = new ArrayList();
        if (str == null)
            return list;
        int iStart = 0;
        int idx;
        while ((idx = str.indexOf(cSeparator, iStart)) >= 0)
        {
            list.add(str.substring(iStart, idx));
            iStart = idx + 1;
        }
        // The text after the last separator is always added, so "a,,b" gives [a, "", b], "a," ends
        // with "", and "" gives [""].
        list.add(str.substring(iStart));
        return list;
    }

    public static String createRepeating(char c, int iCount)
    {
        StringBuffer buf = new StringBuffer();
        // A zero or negative count gives "".
        for (int i = 0; i < iCount; i++)
            buf.append(c);
        return buf.toString();
    }
}
