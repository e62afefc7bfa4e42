/* Stand-in for the JavaServer Faces 1.0 EA4 API (no registry serves it): only the members this project calls. */
package javax.faces.component;

import java.util.HashMap;
import java.util.Map;

import javax.faces.context.FacesContext;
import javax.faces.event.AbortProcessingException;
import javax.faces.event.FacesEvent;
import javax.faces.event.PhaseId;
import javax.faces.render.Renderer;

/**
 * A component: attributes, a parent, an id and the renderer that draws it. Components live in the
 * HTTP session (see FacesTag), so the client id is computed once and then kept.
 */
public abstract class UIComponent {

    private final Map attributes = new HashMap();
    private UIComponent parent;
    private String componentId;
    private String clientId;
    private Renderer renderer;
    private boolean valid = true;

    public Object getAttribute(String name) {
        return attributes.get(name);
    }

    public void setAttribute(String name, Object value) {
        if (value == null) {
            attributes.remove(name);
        } else {
            attributes.put(name, value);
        }
    }

    public UIComponent getParent() {
        return parent;
    }

    public void setParent(UIComponent parent) {
        this.parent = parent;
    }

    public String getComponentId() {
        return componentId;
    }

    public void setComponentId(String componentId) {
        this.componentId = componentId;
    }

    /** Asks the renderer the first time, then keeps the answer. */
    public String getClientId(FacesContext context) {
        if (clientId == null) {
            clientId = (renderer != null) ? renderer.getClientId(context, this) : componentId;
        }
        return clientId;
    }

    public Renderer getRenderer() {
        return renderer;
    }

    public void setRenderer(Renderer renderer) {
        this.renderer = renderer;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    /** Delivers a queued event to this component's listeners; plain components have none. */
    public boolean broadcast(FacesEvent event, PhaseId phaseId) throws AbortProcessingException {
        return false;
    }
}
