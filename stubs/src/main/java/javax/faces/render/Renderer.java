/* Stand-in for the JavaServer Faces 1.0 EA4 API (no registry serves it): only the members this project calls. */
package javax.faces.render;

import java.io.IOException;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;

/** Reads a component's submitted values (decode) and writes its markup (encode*). */
public abstract class Renderer {

    public abstract void decode(FacesContext context, UIComponent component) throws IOException;

    public abstract void encodeBegin(FacesContext context, UIComponent component) throws IOException;

    public abstract void encodeChildren(FacesContext context, UIComponent component) throws IOException;

    public abstract void encodeEnd(FacesContext context, UIComponent component) throws IOException;

    public String getClientId(FacesContext context, UIComponent component) {
        return component.getComponentId();
    }
}
