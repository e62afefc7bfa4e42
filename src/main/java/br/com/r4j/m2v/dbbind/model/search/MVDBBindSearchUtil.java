/*
 * Holds only a public static logger, created through the same cached Class lookup that the other
 * search classes use.
 */
package br.com.r4j.m2v.dbbind.model.search;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class MVDBBindSearchUtil
{
	static Class mvDBBindSearchUtilClass;
	public static Log log = LogFactory.getLog(mvDBBindSearchUtilClass == null ? mvDBBindSearchUtilClass = loadClass("br.com.r4j.m2v.dbbind.model.search.MVDBBindSearchUtil") : mvDBBindSearchUtilClass);

    /**
     * A class name that cannot be loaded surfaces as NoClassDefFoundError during static
     * initialization.
     */
    static Class loadClass(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch(ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }



}
