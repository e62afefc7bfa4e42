/* Stand-in for the JavaServer Faces 1.0 EA4 API (no registry serves it): only the members this project calls. */
package javax.faces.event;

import javax.faces.FacesException;

/** Thrown by a listener to stop the broadcast of the remaining events. */
public class AbortProcessingException extends FacesException {

    public AbortProcessingException(String message) {
        super(message);
    }
}
