package br.com.r4j.configurator;

/**
 * The configuration file could not be read.
 */
public class ConfiguratorException extends Exception
{
    public ConfiguratorException(String strMessage, Throwable cause)
    {
        // cause may be null, as when no configuration is found.
        super(strMessage, cause);
    }
}
