/*
 * Tree event raised when a cell is selected, carrying its source component and node path.
 */
package br.com.r4j.r4w.faces.tree.component;

public class TreeCellSelectedEvent extends TreeEvent {

    // ---------------------------------------------------------- Constructors



    public TreeCellSelectedEvent(TreeComponent component, String path, boolean only) {

        super(component, path, only);

    }

}
