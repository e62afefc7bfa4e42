/*
 * Marker type: TreeComponent sends TreeStructureChangedEvent only to implementers.
 */
package br.com.r4j.r4w.faces.tree.component;

public interface TreeStructureChangeListener extends TreeListener {

}
