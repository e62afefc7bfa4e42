/* Stand-in for the JavaServer Faces 1.0 EA4 API (no registry serves it): only the members this project calls. */
package javax.faces.context;

import java.util.AbstractMap;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

/** The servlet request and application seen through Faces. */
public class ExternalContext {

    private final HttpServletRequest request;
    private final ServletContext servletContext;
    private Map requestParameterMap;

    public ExternalContext(HttpServletRequest request, ServletContext servletContext) {
        this.request = request;
        this.servletContext = servletContext;
    }

    /** The HttpSession, or null when there is none and create is false. */
    public Object getSession(boolean create) {
        return request.getSession(create);
    }

    /** The HttpServletRequest. */
    public Object getRequest() {
        return request;
    }

    /** The ServletContext. */
    public Object getContext() {
        return servletContext;
    }

    public String getRequestContextPath() {
        return request.getContextPath();
    }

    /** A live view of the request attributes: what is put here is a request attribute. */
    public Map getRequestMap() {
        return new AbstractMap() {
            public Object get(Object key) {
                return request.getAttribute((String) key);
            }

            public Object put(Object key, Object value) {
                Object old = request.getAttribute((String) key);
                request.setAttribute((String) key, value);
                return old;
            }

            public Object remove(Object key) {
                Object old = request.getAttribute((String) key);
                request.removeAttribute((String) key);
                return old;
            }

            public Set entrySet() {
                Map copy = new HashMap();
                for (Enumeration e = request.getAttributeNames(); e.hasMoreElements();) {
                    String name = (String) e.nextElement();
                    copy.put(name, request.getAttribute(name));
                }
                return copy.entrySet();
            }
        };
    }

    /** Parameter name to its first value, as a String. */
    public Map getRequestParameterMap() {
        if (requestParameterMap == null) {
            requestParameterMap = new HashMap();
            for (Enumeration e = request.getParameterNames(); e.hasMoreElements();) {
                String name = (String) e.nextElement();
                requestParameterMap.put(name, request.getParameter(name));
            }
        }
        return requestParameterMap;
    }
}
