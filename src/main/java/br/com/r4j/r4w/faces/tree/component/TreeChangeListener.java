/*
 * Marker type: receives TreeChangedEvent and any unmatched tree event.
 */
package br.com.r4j.r4w.faces.tree.component;

public interface TreeChangeListener extends TreeListener {

}
