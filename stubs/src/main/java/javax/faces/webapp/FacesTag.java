/* Stand-in for the JavaServer Faces 1.0 EA4 API (no registry serves it): only the members this project calls. */
package javax.faces.webapp;

import java.io.IOException;
import java.util.List;

import javax.faces.component.UIComponent;
import javax.faces.component.UIForm;
import javax.faces.context.FacesContext;
import javax.faces.event.AbortProcessingException;
import javax.faces.event.FacesEvent;
import javax.faces.event.PhaseId;
import javax.faces.render.Renderer;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TryCatchFinally;

import com.sun.faces.util.Util;

/**
 * Runs the whole request for one component:
 * <ol>
 * <li>doStartTag binds a FacesContext to the thread (unless an outer tag already did), then takes
 * the component from the session (key: page path and tag id, or component type when there is no
 * id) or creates it: component and renderer are loaded by the class names getComponentType() and
 * getRendererType() return, and a UIForm is put above the component. overrideProperties then runs
 * on every request. The body runs next (nested tags add listeners when getCreated() is true).</li>
 * <li>doEndTag: when the request is a POST that carries a parameter named by the component's client
 * id, the renderer decodes it and the events it queued are broadcast to their source components,
 * in the APPLY_REQUEST_VALUES phase. Then the renderer encodes (begin, children, end) into the JSP
 * output.</li>
 * <li>doFinally unbinds the FacesContext.</li>
 * </ol>
 * Attribute formNumber (default 0) is the index in document.forms of the HTML form the page writes
 * around the tag; attribute id (from TagSupport) names the component.
 */
public abstract class FacesTag extends UIComponentTag implements TryCatchFinally {

    private static final String FORM_NUMBER_ATTR = "com.sun.faces.FormNumber";

    private int formNumber = 0;
    private FacesContext boundContext;

    public abstract String getComponentType();

    public abstract String getRendererType();

    public void setFormNumber(int formNumber) {
        this.formNumber = formNumber;
    }

    /** Copies the tag's attributes to the component; here, the form number to the form above it. */
    protected void overrideProperties(UIComponent component) {
        component.getParent().setAttribute(FORM_NUMBER_ATTR, Integer.valueOf(formNumber));
    }

    public int doStartTag() throws JspException {
        if (FacesContext.getCurrentInstance() == null) {
            boundContext = new FacesContext(pageContext);
            FacesContext.setCurrentInstance(boundContext);
        }
        HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
        HttpSession session = request.getSession(true);
        String key = FacesTag.class.getName() + ":" + request.getServletPath() + ":" + (getId() != null ? getId() : getComponentType());
        component = (UIComponent) session.getAttribute(key);
        created = (component == null);
        if (created) {
            component = (UIComponent) newInstance(getComponentType());
            component.setComponentId(getId());
            component.setRenderer((Renderer) newInstance(getRendererType()));
            component.setParent(new UIForm());
            session.setAttribute(key, component);
        }
        overrideProperties(component);
        return EVAL_BODY_INCLUDE;
    }

    public int doEndTag() throws JspException {
        FacesContext context = FacesContext.getCurrentInstance();
        Renderer renderer = component.getRenderer();
        try {
            HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
            if ("POST".equalsIgnoreCase(request.getMethod())
                    && context.getExternalContext().getRequestParameterMap().containsKey(component.getClientId(context))) {
                renderer.decode(context, component);
                broadcast(context.getFacesEvents());
            }
            renderer.encodeBegin(context, component);
            renderer.encodeChildren(context, component);
            renderer.encodeEnd(context, component);
        } catch (IOException e) {
            throw new JspException(e);
        }
        return EVAL_PAGE;
    }

    public void doCatch(Throwable t) throws Throwable {
        throw t;
    }

    public void doFinally() {
        if (boundContext != null) {
            FacesContext.setCurrentInstance(null);
            boundContext = null;
        }
        component = null;
    }

    private static void broadcast(List events) {
        while (!events.isEmpty()) {
            FacesEvent event = (FacesEvent) events.remove(0);
            try {
                ((UIComponent) event.getSource()).broadcast(event, PhaseId.APPLY_REQUEST_VALUES);
            } catch (AbortProcessingException e) {
                events.clear();
            }
        }
    }

    private Object newInstance(String className) throws JspException {
        try {
            return Util.loadClass(className, this).newInstance();
        } catch (Exception e) {
            throw new JspException(e);
        }
    }
}
