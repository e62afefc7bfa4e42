/*
 * Marker type: TreeComponent sends TreeCellSelectedEvent only to implementers.
 */
package br.com.r4j.r4w.faces.tree.component;

public interface TreeCellSelectionListener extends TreeListener {

}
