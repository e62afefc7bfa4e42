package br.com.r4j.configurator;

/**
 * Runs on its key group once the configuration is read; the base path ends with "/".
 */
public interface PropertyHandler
{
    /**
     * propHolder holds the whole configuration, so a handler can read other groups and store new
     * keys.
     */
    public void handleProperties(String strBasePath, PropertiesHolder propHolder);
}
