/* Stand-in for the JavaServer Faces 1.0 EA4 API (no registry serves it): only the members this project calls. */
package javax.faces.el;

import java.util.Map;

import javax.faces.FacesException;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpSession;

import org.apache.commons.beanutils.PropertyUtils;

/**
 * Resolves "name" or "name.prop.prop" ("#{...}" around it is optional) against the request, then
 * the session, then the application attributes. Attribute names may hold dots themselves (the
 * project keeps "DBAplicationState.instance" in the session), so the longest leading part that names
 * an attribute wins and the rest is read as bean properties with commons-beanutils.
 */
public class ValueBinding {

    private final String ref;

    public ValueBinding(String ref) {
        String s = ref.trim();
        if (s.startsWith("#{") && s.endsWith("}")) {
            s = s.substring(2, s.length() - 1).trim();
        }
        this.ref = s;
    }

    public Object getValue(FacesContext context) {
        String name = ref;
        while (true) {
            Object bean = lookup(context.getExternalContext(), name);
            if (bean != null) {
                return name.length() == ref.length() ? bean : property(bean, ref.substring(name.length() + 1));
            }
            int dot = name.lastIndexOf('.');
            if (dot < 0) {
                return null;
            }
            name = name.substring(0, dot);
        }
    }

    private static Object lookup(ExternalContext external, String name) {
        Map requestMap = external.getRequestMap();
        Object value = requestMap.get(name);
        HttpSession session = (HttpSession) external.getSession(false);
        if (value == null && session != null) {
            value = session.getAttribute(name);
        }
        if (value == null) {
            value = ((ServletContext) external.getContext()).getAttribute(name);
        }
        return value;
    }

    private Object property(Object bean, String path) {
        try {
            return PropertyUtils.getProperty(bean, path);
        } catch (Exception e) {
            FacesException fe = new FacesException("Cannot read " + ref + ": " + e);
            fe.initCause(e);
            throw fe;
        }
    }
}
