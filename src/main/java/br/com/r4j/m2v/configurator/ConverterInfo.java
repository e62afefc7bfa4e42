package br.com.r4j.m2v.configurator;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Converter description using the id and property map from BaseInfo.
 */
public class ConverterInfo extends BaseInfo
{
    protected static Log log = LogFactory.getLog(ConverterInfo.class);

    /**
     * Creates a new ConverterInfo object.
     */
    public ConverterInfo ()
    {
    }

    
    /**
     * Creates a new ConverterInfo object.
     */

    public ConverterInfo (String strId)
    {
        super(strId);
    }
}
