// Stand-in for Google datatransport (Logging) internal type b_2: only the members that a_2.java and e_2.java call; not used by the app's jobs.
package b;

public final class b_2 {
    public static String s(String tag) {
        return "TRuntime." + tag;
    }

    public static void j(String tag, String format, Object arg) {
    }

    public static void k(Throwable error, String tag, String message) {
    }
}
