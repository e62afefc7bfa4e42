/* Stand-in for the JavaServer Faces 1.0 EA4 API (no registry serves it): only the members this project calls. */
package javax.faces.component;

/** A component that hands out the client ids of the components below it. */
public interface NamingContainer {

    String generateClientId();
}
