/*
 * Supplies a map of bean accessors built from a parameter map.
 */
package br.com.r4j.m2v.configurator;

import java.util.HashMap;

public interface ModelSource extends MVSource
{
    public HashMap getMVBeanAccessors (HashMap mapParams) throws MVConfiguratorException;
}
