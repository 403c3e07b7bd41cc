// Stand-in for the UMP consent SDK (consent request status, renamed) internal type RequestStatus: only what ConsentState.java uses (the type); not used by the app's jobs.
package util;

public final class RequestStatus {
}
