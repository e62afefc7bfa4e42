package br.com.r4j.r4w.faces.tree.component;

import br.com.r4j.r4w.faces.tree.model.TreeModel;

import javax.faces.context.FacesContext;
import javax.faces.event.FacesEvent;

/**
 * Base of the tree events: names, by its tree path, the node of the TreeComponent it concerns.
 */
public class TreeEvent extends FacesEvent {

    /**
     * Kept as given; nothing checks it against the tree here.
     */
    private String path = null;

    // ---------------------------------------------------------- Constructors



    /**
     * The path is absolute, as built by TreeComponent.getTreePath, for example "/root/db/t1".
     * Every caller passes false for only, and nothing reads it.
     */
    public TreeEvent(TreeComponent component, String path, boolean only) {

        // The source is the component, and getNode casts it back.
        super(component);
        this.path = path;

    }

    public String getPath() {

        return path;

    }

    /**
     * Looks the path up in the component's current tree model. Returns null when the component has
     * no model or the model knows no node at that path.
     */
    public Object getNode() {

        TreeComponent component = (TreeComponent) getSource();
        // The node is looked up each time getNode is called, so it comes from the model current
        // then, not from when the event was made.
        TreeModel treeModel = component.currentTreeModel(FacesContext.getCurrentInstance());
        if (treeModel == null) {
            return null;
        }
        return component.findNode(treeModel, path);

    }

}
