/*
 * Tree event for expand or collapse, carrying its source component and node path.
 */
package br.com.r4j.r4w.faces.tree.component;

public class TreeChangedEvent extends TreeEvent {

    // ---------------------------------------------------------- Constructors



    public TreeChangedEvent(TreeComponent component, String path, boolean only) {

        super(component, path, only);

    }

}
