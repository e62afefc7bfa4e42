/* Stand-in for the JavaServer Faces 1.0 EA4 API (no registry serves it): only the members this project calls. */
package javax.faces.context;

import java.util.ArrayList;
import java.util.List;

import javax.faces.event.FacesEvent;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.PageContext;

/**
 * The state of one JSP request: FacesTag makes one from the PageContext, binds it to the current
 * thread for the length of the tag, and unbinds it when the tag ends.
 */
public class FacesContext {

    private static final ThreadLocal CURRENT = new ThreadLocal();

    private final ExternalContext externalContext;
    private final ResponseWriter responseWriter;
    private final List events = new ArrayList();

    public FacesContext(PageContext pageContext) {
        externalContext = new ExternalContext((HttpServletRequest) pageContext.getRequest(), pageContext.getServletContext());
        responseWriter = new ResponseWriter(pageContext.getOut());
    }

    public static FacesContext getCurrentInstance() {
        return (FacesContext) CURRENT.get();
    }

    public static void setCurrentInstance(FacesContext context) {
        if (context == null) {
            CURRENT.remove();
        } else {
            CURRENT.set(context);
        }
    }

    public ExternalContext getExternalContext() {
        return externalContext;
    }

    public ResponseWriter getResponseWriter() {
        return responseWriter;
    }

    public void addFacesEvent(FacesEvent event) {
        events.add(event);
    }

    /** The queued events, oldest first; FacesTag takes them out as it broadcasts them. */
    public List getFacesEvents() {
        return events;
    }
}
