package br.com.r4j.r4w.dbmanager.dbtree.render;

import br.com.r4j.configurator.Configurator;
import br.com.r4j.r4w.dbmanager.dbtree.model.DBTreeModel;
import br.com.r4j.r4w.dbmanager.dbtree.model.DBTreeNode;
import br.com.r4j.r4w.faces.tree.component.TreeComponent;
import br.com.r4j.r4w.faces.tree.render.DefaultTreeCellRenderer;
import br.com.r4j.r4w.faces.tree.render.TreeRenderer;

import java.util.HashMap;

/**
 * Renders database tree nodes, picking each node's icon by its type and taking selectability and
 * label from the node itself.
 */
public class DBTreeCellRenderer extends DefaultTreeCellRenderer
{
	/**
	 * Maps a node type to the icon path built in init; filled once per renderer instance.
	 */
	private HashMap mapNodeType2Image = null;
	
	public DBTreeCellRenderer()
	{
		init();
	}

	/**
	 * Builds each icon path as "/" + app context + image base path + "/tree/<name>.gif", with both
	 * prefixes read from configuration. For example, app "r4w" and base "/img" give
	 * "/r4w/img/tree/db.gif".
	 */
	private void init()
	{
		// The null guard makes repeated calls keep the existing map instead of rebuilding it.
		if (mapNodeType2Image == null)
		{
			// The path is concatenated as is, so this value needs its own leading slash to be
			// separated from the app segment.
			String strBasePath = Configurator.getInstance().getPropertiesHolder().getStringProperty("br.com.r4j.r4w.dbmanager/image.path");
			String strAppPath  = Configurator.getInstance().getPropertiesHolder().getStringProperty("br.com.r4j.r4w.control/context/app");
			mapNodeType2Image = new HashMap();
			mapNodeType2Image.put(DBTreeModel.NODE_TYPE_ROOT, 
				new StringBuffer().append("/").append(strAppPath).append(strBasePath).append("/tree/root.gif").toString());
			mapNodeType2Image.put(DBTreeModel.NODE_TYPE_SERVER, 
				new StringBuffer().append("/").append(strAppPath).append(strBasePath).append("/tree/server.gif").toString());
			mapNodeType2Image.put(DBTreeModel.NODE_TYPE_DATABASE, 
				new StringBuffer().append("/").append(strAppPath).append(strBasePath).append("/tree/db.gif").toString());
			mapNodeType2Image.put(DBTreeModel.NODE_TYPE_TABLE, 
				new StringBuffer().append("/").append(strAppPath).append(strBasePath).append("/tree/table.gif").toString());
			mapNodeType2Image.put(DBTreeModel.NODE_TYPE_FIELD, 
				new StringBuffer().append("/").append(strAppPath).append(strBasePath).append("/tree/field.gif").toString());
			mapNodeType2Image.put(DBTreeModel.NODE_TYPE_FK, 
				new StringBuffer().append("/").append(strAppPath).append(strBasePath).append("/tree/fk.gif").toString());
			mapNodeType2Image.put(DBTreeModel.NODE_TYPE_INDEX, 
				new StringBuffer().append("/").append(strAppPath).append(strBasePath).append("/tree/index.gif").toString());
		}		
	}
	
	/**
	 * Return true if the given node can be selected.
	 */
	protected boolean isSelectable(TreeRenderer treeRenderer, TreeComponent treeComponent, Object node)
	{
		// Assumes every node handed to this renderer is a DBTreeNode; any other type fails with a
		// ClassCastException.
		return ((DBTreeNode)node).isSelectable();
	}

	/**
	 * Determine if the given node has an action associated with it.
	 * Database tree nodes never have one.
	 */
	protected boolean hasAction(TreeRenderer treeRenderer, TreeComponent treeComponent, Object node)
	{
		return false;
	}

	/**
	 * Return the action associated with the given node. Database tree
	 * nodes have no action, so null is returned.
	 */
	protected String getAction(TreeRenderer treeRenderer, TreeComponent treeComponent, Object node)
	{
		return null;
	}

	/**
	 * Return the target associated with the given node. Database tree
	 * nodes have no target, so null is returned.
	 */
	protected String getTarget(TreeRenderer treeRenderer, TreeComponent treeComponent, Object node)
	{
		return null;
	}

	/**
	 * Return the icon associated with the type of the given node.
	 * If there is no icon defined for that type null will be returned.
	 */
	protected String getIcon(TreeRenderer treeRenderer, TreeComponent treeComponent, Object node)
	{
		// A type with no entry in the map yields null, which means no icon.
		return (String)mapNodeType2Image.get(((DBTreeNode)node).getType());
	}

	/**
	 * Return the label of the given node, to be rendered.
	 */
	protected String getLabel(TreeRenderer treeRenderer, TreeComponent treeComponent, Object node)
	{
		return ((DBTreeNode)node).getLabel();
	}

}
