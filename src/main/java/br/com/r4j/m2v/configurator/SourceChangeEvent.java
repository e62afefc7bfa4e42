/*
 * Carries a change notification: the object that changed and a free-form type string, both set at
 * construction and exposed only through getters.
 */
package br.com.r4j.m2v.configurator;

public class SourceChangeEvent {
    private Object source = null;
    private String strChangeType = "";

    public SourceChangeEvent(Object source, String strChangeType) {
        this.source = source;
        this.strChangeType = strChangeType;
    }

    public Object getSource() {
        return source;
    }

    public String getType() {
        return strChangeType;
    }
}
