/* Stand-in for the JavaServer Faces 1.0 EA4 API (no registry serves it): only the members this project calls. */
package javax.faces;

import javax.faces.application.ApplicationFactory;

/** Knows one factory: the ApplicationFactory, asked for by its class name. */
public final class FactoryFinder {

    private static final ApplicationFactory APPLICATION_FACTORY = new ApplicationFactory();

    private FactoryFinder() {
    }

    public static Object getFactory(String factoryName) {
        if (ApplicationFactory.class.getName().equals(factoryName)) {
            return APPLICATION_FACTORY;
        }
        throw new FacesException("No factory named " + factoryName);
    }
}
