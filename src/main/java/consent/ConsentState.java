/*
 * Holds whether consent is required; the status argument is not stored.
 */
package consent;

import util.RequestStatus;

public final class ConsentState {
    public final boolean enabled;

    /**
     * The RequestStatus argument is accepted but has no effect on the object.
     */
    public ConsentState(boolean consentRequired, RequestStatus status) {
        this.enabled = consentRequired;
    }
}
