/* Stand-in for the JavaServer Faces 1.0 EA4 API (no registry serves it): only the members this project calls. */
package javax.faces;

/** Unchecked: the tree listeners throw it from methods that declare nothing. */
public class FacesException extends RuntimeException {

    public FacesException(String message) {
        super(message);
    }
}
