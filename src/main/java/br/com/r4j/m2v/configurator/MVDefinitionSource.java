package br.com.r4j.m2v.configurator;

import java.util.HashMap;

/**
 * Source that supplies type and class definitions as maps.
 */
public interface MVDefinitionSource extends MVSource
{

    /**
     * Informa um mapa de definições de tipos
     */
    public HashMap getMVTypeDefinitions() throws MVConfiguratorException;
    
    
    /**
     * Informa um mapa de definições de classes
     */

    public HashMap getMVClassDefinitions() throws MVConfiguratorException;
}
