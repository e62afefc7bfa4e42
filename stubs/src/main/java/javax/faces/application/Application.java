/* Stand-in for the JavaServer Faces 1.0 EA4 API (no registry serves it): only the members this project calls. */
package javax.faces.application;

import javax.faces.el.ValueBinding;

public class Application {

    /** The reference is "#{name.prop}" or plain "name.prop"; see ValueBinding. */
    public ValueBinding getValueBinding(String ref) {
        return new ValueBinding(ref);
    }
}
