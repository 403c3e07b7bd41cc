// Stand-in for Google datatransport (PriorityMapping) internal type a_2: only the members that a_2.java and e_2.java call; not used by the app's jobs.
package q2;

public final class a_2 {
    public static int a(Integer priority) {
        return priority;
    }

    public static Integer b(int value) {
        return value;
    }
}
