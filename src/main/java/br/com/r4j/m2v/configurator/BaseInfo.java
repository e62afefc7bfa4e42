package br.com.r4j.m2v.configurator;

import java.util.HashMap;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Holds an id plus a free-form property map; ConverterInfo reuses it.
 */
public class BaseInfo
{
    protected static Log log = LogFactory.getLog(BaseInfo.class);
    private String strId = null;
    private HashMap mapProps = new HashMap();

    /**
     * Creates a new BaseInfo object.
     */
    public BaseInfo ()
    {
    }
    
    
    
    /**
     * Creates a new BaseInfo object.
     */
    public BaseInfo (String strId)
    {
        this.strId = strId;
    }

    
    /**
     * Seta o id de referência
     *
     * @param strId
     */

    public void setId (String strId)
    {
        this.strId = strId;
    }

    
    /**
     * Devolve o id de referência
     *
     * @return String
     */

    public String getId ()
    {
        return strId;
    }
    
    
    /**
     * Keys and values accept any object, yet getProperty looks up by String, so only String keys
     * can be read back by name.
     */
    public void addPropertyInfo (Object strName, Object strValue)
    {
        // A repeated name replaces the earlier value.
        mapProps.put(strName, strValue);
    }

    
    public Set getPropertyNames ()
    {
        // Returns the live key set, so removing from it removes the property.
        return mapProps.keySet();
    }

    
    public Object getProperty (String strName)
    {
        return mapProps.get(strName);
    }

    public String toString ()
    {
        return "BaseInfo id:" + strId + ", props:" + mapProps;
    }
}
