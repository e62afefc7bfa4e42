/*
 * Carries the tree tag's attributes into a tree component. The page sets the six string fields
 * through the setters. The faces runtime then creates the component named by getComponentType and
 * ties it to the renderer named by getRendererType. Finally it calls overrideProperties, which
 * copies each non-null field into the component attribute of the same name.
 */
package br.com.r4j.r4w.faces.tree.taglib;

import br.com.r4j.r4w.faces.tree.component.TreeComponent;

import javax.faces.component.UIComponent;
import javax.faces.webapp.FacesTag;

/**
 * It's our base to build Tree component.
 *
 */
public class TreeTag extends FacesTag {

	protected String action_listener = null;
	protected String valueRefTreeModel = null;
	protected String valueRefTreeCellRenderer = null;
	protected String graphClass = null;
	protected String selectedClass = null;
	protected String unselectedClass = null;

	public TreeTag() {
		super();
	}

	/**
	 * Must match the component type registered with the faces application, because the runtime
	 * creates the component from it, and overrideProperties casts that component to TreeComponent.
	 */
	public String getComponentType() {
		return "br.com.r4j.r4w.faces.tree.component.TreeComponent";
	}

	public String getRendererType() {
		return "br.com.r4j.r4w.faces.tree.render.TreeRenderer";
	}

	// values
	public String getValueRefTreeModel() {
		return valueRefTreeModel;
	}

	public void setValueRefTreeModel(String newValueRef) {
		System.err.println("TreeTag:setValueRefTreeModel:" + newValueRef);
		valueRefTreeModel = newValueRef;
	}

	public String getValueRefTreeCellRenderer() {
		return valueRefTreeCellRenderer;
	}

	public void setValueRefTreeCellRenderer(String newValueRef) {
		System.err.println("TreeTag:setValueRefTreeCellRenderer:" + newValueRef);
		valueRefTreeCellRenderer = newValueRef;
	}

	// action
	public String getAction_listener() {
		return action_listener;
	}

	public void setAction_listener(String action_listener) {
		this.action_listener = action_listener;
	}

	// style
	public String getSelectedClass() {
		return selectedClass;
	}

	public void setSelectedClass(String styleSelected) {
		this.selectedClass = styleSelected;
	}

	public String getUnselectedClass() {
		return unselectedClass;
	}

	public void setUnselectedClass(String styleUnselected) {
		this.unselectedClass = styleUnselected;
	}

	public String getGraphClass() {
		return graphClass;
	}

	public void setGraphClass(String style) {
		this.graphClass = style;
	}

	/**
	 * Runs the base class copying first, then the tree attributes; the cast throws
	 * ClassCastException for any component that is not a TreeComponent.
	 */
	protected void overrideProperties(UIComponent component) {
		System.err.println("TreeTag:overrideProperties:begin:" + component);
		super.overrideProperties(component);
		System.err.println("TreeTag:overrideProperties:after super.overrideProperties(component);");
		TreeComponent treeComponent = (TreeComponent) component;

		// Each attribute is written only when the tag gives a value and the component has none
		// yet, so a value already on the component, such as one kept from an earlier request, is
		// never replaced by the tag.
		if (action_listener != null) {
			if (component.getAttribute("action_listener") == null) {
				component.setAttribute("action_listener", action_listener);
			}
		}

		if (graphClass != null) {
			if (component.getAttribute("graphClass") == null) {
				component.setAttribute("graphClass", graphClass);
			}
		}

		if (selectedClass != null) {
			if (component.getAttribute("selectedClass") == null) {
				component.setAttribute("selectedClass", selectedClass);
			}
		}

		if (unselectedClass != null) {
			if (component.getAttribute("unselectedClass") == null) {
				component.setAttribute("unselectedClass", unselectedClass);
			}
		}

		// The two value references follow the same rule with the two checks in the other order,
		// which gives the same result.
		if (treeComponent.getAttribute("valueRefTreeModel") == null) {
			if (valueRefTreeModel != null) {
				treeComponent.setAttribute("valueRefTreeModel", valueRefTreeModel);
			}
		}

		if (treeComponent.getAttribute("valueRefTreeCellRenderer") == null) {
			if (valueRefTreeCellRenderer != null) {
				treeComponent.setAttribute("valueRefTreeCellRenderer", valueRefTreeCellRenderer);
			}
		}
		System.err.println("TreeTag:overrideProperties:end");
	}
}
