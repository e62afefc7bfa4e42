/*
 * Callback through which objects receive source change events via sourceChanged.
 */
package br.com.r4j.m2v.configurator;

public interface SourceChangeListener {
    void sourceChanged(SourceChangeEvent event);
}
