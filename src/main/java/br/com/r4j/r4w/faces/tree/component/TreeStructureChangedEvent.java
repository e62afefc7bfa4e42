/*
 * Tree event for a change in tree structure, carrying its source component and node path.
 */
package br.com.r4j.r4w.faces.tree.component;

public class TreeStructureChangedEvent extends TreeEvent {

    // ---------------------------------------------------------- Constructors



    public TreeStructureChangedEvent(TreeComponent component, String path, boolean only) {

        super(component, path, only);

    }

}
