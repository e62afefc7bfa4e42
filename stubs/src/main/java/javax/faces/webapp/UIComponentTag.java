/* Stand-in for the JavaServer Faces 1.0 EA4 API (no registry serves it): only the members this project calls. */
package javax.faces.webapp;

import javax.faces.component.UIComponent;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * A JSP tag that stands for a component. Tags nested in it (TreeListenerTag) find it by walking up
 * their parents, and read its component while its body runs.
 */
public abstract class UIComponentTag extends TagSupport {

    protected UIComponent component;
    protected boolean created;

    public UIComponent getComponent() {
        return component;
    }

    /** True when this request made the component, false when it came back from the session. */
    public boolean getCreated() {
        return created;
    }
}
