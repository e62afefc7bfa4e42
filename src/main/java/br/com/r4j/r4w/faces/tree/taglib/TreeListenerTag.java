/*
 * Attaches a tree listener to the enclosing component while a page runs. doStartTag finds the
 * nearest enclosing component tag and acts only when that tag has just created its component. It
 * then loads the class named by type, builds it with its no-argument constructor and registers it
 * on the component if that is a TreeComponent. The type field must be set before doStartTag, and
 * release clears it.
 */
package br.com.r4j.r4w.faces.tree.taglib;

import br.com.r4j.r4w.faces.tree.component.TreeComponent;
import br.com.r4j.r4w.faces.tree.component.TreeListener;

import javax.faces.component.UIComponent;
import javax.faces.webapp.UIComponentTag;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * It's our base to build event treatment.
 *
 */
public class TreeListenerTag extends TagSupport {

	private String type;

	public TreeListenerTag() {
		System.err.println("TreeListenerTag:TreeListenerTag()");
		type = null;
	}

	public void setType(String newType) {
		type = newType;
	}

	public int doStartTag() throws JspException {
		System.err.println("TreeListenerTag:doStartTag()");
		Tag parent = null;
		// The header does all the work, so parent ends as the nearest enclosing UIComponentTag, or
		// null if there is none.
		for (parent = this.getParent(); (parent != null) && !(parent instanceof UIComponentTag); parent = parent.getParent()) {
			;
		}

		if (parent == null) {
			Object params[] = {
				this.getClass().getName()
			};

			throw new JspException(com.sun.faces.util.Util.getExceptionMessage("com.sun.faces.NOT_NESTED_IN_FACES_TAG_ERROR", params));
		}

		UIComponentTag facesTag = (UIComponentTag) parent;
		System.err.println("TreeListenerTag:doStartTag():facesTag.getCreated() = " + facesTag.getCreated());

		// A component that already existed before this request already carries its listener, so no
		// second one is added.
		if (!facesTag.getCreated()) {
			return SKIP_BODY;
		}

		TreeListener listener = this.createTreeListener();
		UIComponent component = facesTag.getComponent();

		if (component == null) {
			throw new JspException(com.sun.faces.util.Util.getExceptionMessage("com.sun.faces.NULL_COMPONENT_ERROR"));
		}

		// A component of any other type gets no listener and raises no error.
		if (component instanceof TreeComponent) {
			((TreeComponent) component).addTreeListener(listener);
		}

		System.err.println("TreeListenerTag:doStartTag():end");
		return SKIP_BODY;
	}

	public void release() {
		type = null;
	}

	private TreeListener createTreeListener() throws JspException {
		try {
			System.err.println("TreeListenerTag:createTreeListener():type = " + type);
			Class clazz = com.sun.faces.util.Util.loadClass(type, this);

			return (TreeListener) clazz.newInstance();
		}
		catch (Exception e) {
			throw new JspException(e);
		}
	}
}
