/* Stand-in for the JavaServer Faces 1.0 EA4 API (no registry serves it): only the members this project calls. */
package javax.faces.event;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The phases a listener can ask for. Only two exist here: ANY_PHASE, and the phase in which
 * FacesTag broadcasts the events queued by decode.
 */
public final class PhaseId {

    public static final PhaseId ANY_PHASE = new PhaseId(0);
    public static final PhaseId APPLY_REQUEST_VALUES = new PhaseId(1);
    public static final List VALUES = Collections.unmodifiableList(Arrays.asList(ANY_PHASE, APPLY_REQUEST_VALUES));

    private final int ordinal;

    private PhaseId(int ordinal) {
        this.ordinal = ordinal;
    }

    public int getOrdinal() {
        return ordinal;
    }
}
