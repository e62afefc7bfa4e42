package br.com.r4j.r4w.faces.tree.render;

import br.com.r4j.r4w.faces.tree.component.TreeComponent;
import br.com.r4j.r4w.faces.tree.model.TreeModel;

/**
 * <p>
 * TreeCells are rendered as HTML text built by a
 * <code>TreeCellRenderer</code>. Implementations of this interface use
 * the {@link TreeComponent} and the {@link TreeModel} to build the markup for
 * each cell.
 * </p>
 * <p>When you write a TreeCellRenderer,
 * you only need to implement one method:
 * {@link #getTreeCellRendererComponent}.
 * </p>
 * <p>One could use {@link TreeRenderer#getSubmitTreeCellSelectedScript(String)}
 * to submit the page when the cell is selected.
 * </p>
 * <p>Any client wishing to create their own renderer can simply
 * provide their own <code>TreeCellRenderer</code> implementation.
 * </p>
 */

public interface TreeCellRenderer {

    /**
     * <p>Returns the HTML used for drawing the cell.</p>
     * <P>This method is the one that TreeRenderer.encodeNode(...) calls
     * to generate the value that should end up in HTML page
     */
    public String getTreeCellRendererComponent(
            TreeRenderer treeRenderer,
            TreeComponent treeComponent,
            TreeModel treeModel,
            Object node,
            boolean isSelected,
            boolean isExpanded,
            boolean leaf,
            int nLeafIndex,
            boolean hasFocus);

}
