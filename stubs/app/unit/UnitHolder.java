// Stand-in for Kotlin stdlib (Unit, renamed) internal type UnitHolder: only the members that TypedWrapper.kt calls; not used by the app's jobs.
package app.unit;

public final class UnitHolder {
    public static final UnitHolder INSTANCE = new UnitHolder();
}
