/* Stand-in for the JavaServer Faces 1.0 EA4 API (no registry serves it): only the members this project calls. */
package javax.faces.component;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * The form around a component tag. FacesTag puts one above each component it creates, as the root
 * of that component: it stands for the HTML form the page writes around the tag, carries that
 * form's index in document.forms as Integer attribute "com.sun.faces.FormNumber", and names the
 * component when the tag gives it no id. Having no parent, it adds no prefix to the client id, which
 * the renderer uses as a form field name in script ("document.forms[0].id3.value").
 */
public class UIForm extends UIComponent implements NamingContainer {

    private static final AtomicInteger SEQUENCE = new AtomicInteger();

    public String generateClientId() {
        return "id" + SEQUENCE.incrementAndGet();
    }
}
