// Stand-in for RxJava (Function, renamed) internal type Mapper: only the members that TypedWrapper.kt calls; not used by the app's jobs.
package app.mapping;

public interface Mapper {
    Object apply(Object value);
}
