package br.com.r4j.m2v.configurator;

/**
 * Base for configuration sources that can report changes.
 */
public interface MVSource
{
    
    /**
     * Adiciona um ouvinte de mundanças de fontes
     *
     * @param listener
     */
    public void addSourceChangeListener (SourceChangeListener listener) throws MVConfiguratorException;
}
