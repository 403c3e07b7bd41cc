// Stand-in for Kotlin stdlib (Pair, renamed) internal type ArgsArray: only the members that ErrorCodeMap.java and MapUtils.java use; not used by the app's jobs.
package tuples;

public final class ArgsArray {
    public final Object first;
    public final Object second;

    public ArgsArray(Object first, Object second) {
        this.first = first;
        this.second = second;
    }
}
