// Stand-in for androidx.webkit (BoundaryInterfaceReflectionUtil, renamed) internal type Preconditions: only the members that SupportAdapter.java calls; not used by the app's jobs.
package boundary;

public final class Preconditions {
    public static Object castTo(Class type, Object value) {
        return type.cast(value);
    }
}
