/*
 * Keeps a process-wide registry of LinkSearchParamOperator objects, keyed first by server type and
 * then by operator name. The entries stored under "default" serve as the fallback for every other
 * server type. addLinker fills a server type's table, creating the table on first use. get looks
 * in the requested server type's table, falls back to the default table on a miss, and copies any
 * default entry it finds into the requested table. All state lives in the single instance that
 * getInstance creates lazily.
 */
package br.com.r4j.m2v.dbbind.model.search;

import java.util.HashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class LinkSearchParamOperatorManager
{
    /**
     * Cached Class object for the logger lookup; the conditional on the next line fills it through
     * loadClass the first time.
     */
    static Class linkSearchParamOperatorManagerClass;
    private static Log log = LogFactory.getLog((linkSearchParamOperatorManagerClass == null ? linkSearchParamOperatorManagerClass = loadClass("br.com.r4j.m2v.dbbind.model.search.LinkSearchParamOperatorManager") : linkSearchParamOperatorManagerClass).getName());
    private static LinkSearchParamOperatorManager singleton = null;


    /**
     * Creates the one instance on the first call and returns that same object on every later call.
     */
    public static LinkSearchParamOperatorManager getInstance()
    {
        if(singleton == null)
            singleton = new LinkSearchParamOperatorManager();
        return singleton;
    }


    /**
     * Operators registered under the "default" server type; get consults this table when a server
     * type has no entry of its own for an operator name.
     */
    private HashMap map4DefaultServerTypeTypeName2Searcher = new HashMap();
    /**
     * Server type to (operator name to operator); the default table is one of its values.
     */
    private HashMap mapServerName2TypeName2Searcher = new HashMap();

    private LinkSearchParamOperatorManager()
    {
        // Registering the default table under "default" makes addLinker("default", ...) write
        // straight into the fallback table that get reads.
        mapServerName2TypeName2Searcher.put("default", map4DefaultServerTypeTypeName2Searcher);
    }

    public LinkSearchParamOperator get(String strServerType,
                                       String strOp)
    {
        HashMap mapTypeName2Searcher = (HashMap) mapServerName2TypeName2Searcher.get(strServerType);
        // An unknown server type gets an empty table here, so it exists before any addLinker call
        // for that type.
        if(mapTypeName2Searcher == null)
        {
            mapTypeName2Searcher = new HashMap();
            mapServerName2TypeName2Searcher.put(strServerType,
                                                mapTypeName2Searcher);
        }
        LinkSearchParamOperator linker = (LinkSearchParamOperator) mapTypeName2Searcher.get(strOp);
        if(linker == null)
        {
            // Fallback example: after only addLinker("default", "or", op), get("x", "or") misses
            // in x's table, finds op here and stores it in x's table. A later addLinker on
            // "default" for "or" therefore no longer reaches x. The result is null when neither
            // table has the name.
            linker = (LinkSearchParamOperator) map4DefaultServerTypeTypeName2Searcher.get(strOp);
            if(linker != null)
                mapTypeName2Searcher.put(strOp, linker);
        }
        return linker;
    }

    public void addLinker(String strServerType,
                          String strOp,
                          LinkSearchParamOperator linker)
    {
        if(log.isDebugEnabled())
            log.debug("addLinker:strServerType = " + strServerType + ", strOp = " + strOp + ", linker = " + linker);
        HashMap mapTypeName2Searcher = (HashMap) mapServerName2TypeName2Searcher.get(strServerType);
        if(mapTypeName2Searcher == null)
        {
            mapTypeName2Searcher = new HashMap();
            mapServerName2TypeName2Searcher.put(strServerType,
                                                mapTypeName2Searcher);
        }
        // Replaces any operator already stored for the same server type and name.
        mapTypeName2Searcher.put(strOp, linker);
    }

    /**
     * Converts the checked ClassNotFoundException into an unchecked NoClassDefFoundError, which a
     * static field initializer is allowed to throw.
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
