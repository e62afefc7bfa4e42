/* Stand-in for the JavaServer Faces 1.0 EA4 API (no registry serves it): only the members this project calls. */
package javax.faces.event;

import java.util.EventObject;

import javax.faces.component.UIComponent;

/** An event whose source is the component that queued it. */
public abstract class FacesEvent extends EventObject {

    public FacesEvent(UIComponent component) {
        super(component);
    }
}
