package br.com.r4j.r4w.faces.tree.model;

/**
 * <p>A <code>TreeModel</code> represents the data
 * model object for the <code>Tree</code> component. Each tree model
 * implementation defines how the nodes it wraps are navigated.</p>
 * <p/>
 * <p>A {@link br.com.r4j.r4w.faces.tree.component.TreeComponent} represents the view
 * of the model.</p>
 */


public interface TreeModel {

    /**
     * Looks up a node by name and returns the node object, so callers turning a tree path back
     * into a node rely on names being unique where they look.
     */
    public Object findNode(String strNodeName);

    public Object getParent(Object node);

    public Object getChild(Object node, int childNumber);

    public Object findChild(Object node, String strNodeName);

    public int getChildCount(Object node);

    public int getIndexOfChild(Object node, Object child);

    public Object getRoot();

    public boolean isLeaf(Object node);

    /**
     * The renderer asks this of ancestors to choose between a blank image and a vertical line, and
     * of each node to pick its handle or connector image.
     */
    public boolean isLast(Object node);

    public void treeStructureChanged(Object node);

    public void treeStructureChanged();
}
