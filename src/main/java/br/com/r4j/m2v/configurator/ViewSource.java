/*
 * An MVSource that adds a load step, which may throw MVConfiguratorException.
 */
package br.com.r4j.m2v.configurator;

public interface ViewSource extends MVSource {
    public void load() throws MVConfiguratorException;

}
