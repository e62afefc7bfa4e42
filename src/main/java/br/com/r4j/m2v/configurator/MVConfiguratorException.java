package br.com.r4j.m2v.configurator;

import br.com.r4j.commons.exception.KeyBasedException;

/**
 * Configuration error identified by a message key, with optional source class, detail and cause as
 * accepted by KeyBasedException.
 */
public class MVConfiguratorException extends KeyBasedException
{

    /**
     * Creates a new MVConfiguratorException object.
     */
    public MVConfiguratorException (String strMessageKey)
    {
        
        super(strMessageKey);
    }

    
    /**
     * Creates a new MVConfiguratorException object.
     */

    public MVConfiguratorException (String strMessageKey, Throwable exception)
    {
        super(strMessageKey, exception);
    }

    
    /**
     * Creates a new MVConfiguratorException object.
     */

    public MVConfiguratorException (Class clsSource, String strMessageKey)
    {
        super(clsSource, strMessageKey);
    }
    
    /**
     * Creates a new MVConfiguratorException object.
     */

    public MVConfiguratorException (Class clsSource, String strMessageKey, String strDetail)
    {
        super(clsSource, strMessageKey, strDetail);
    }
    

    /**
     * Creates a new MVConfiguratorException object.
     */

    public MVConfiguratorException (Class clsSource, String strMessageKey, String strDetail, Throwable exception)
    {
        super(clsSource, strMessageKey, strDetail, exception);
    }
}
