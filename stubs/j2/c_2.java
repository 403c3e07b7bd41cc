// Stand-in for Google datatransport (LogEventDropped.Reason) internal type c_2: only the members that a_2.java and e_2.java call; not used by the app's jobs.
package j2;

public enum c_2 {
    REASON_UNKNOWN,
    MESSAGE_TOO_OLD,
    CACHE_FULL,
    PAYLOAD_TOO_BIG,
    MAX_RETRIES_REACHED,
    INVALID_PAYLOD,
    SERVER_ERROR
}
