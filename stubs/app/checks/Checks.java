// Stand-in for RxJava (ObjectHelper, renamed) internal type Checks: only the members that TypedWrapper.kt calls; not used by the app's jobs.
package app.checks;

import java.util.Objects;

public final class Checks {
    public static Object requireNonNull(Object value, String message) {
        return Objects.requireNonNull(value, message);
    }
}
