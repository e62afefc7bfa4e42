/* Stand-in for the JavaServer Faces 1.0 EA4 API (no registry serves it): only the members this project calls. */
package javax.faces.event;

import java.util.EventListener;

public interface FacesListener extends EventListener {

    PhaseId getPhaseId();
}
