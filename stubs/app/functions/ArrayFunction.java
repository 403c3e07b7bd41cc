// Stand-in for RxJava (Function, array form, renamed) internal type ArrayFunction: only the members that TypedWrapper.kt calls; not used by the app's jobs.
package app.functions;

public interface ArrayFunction {
    Object apply(Object[] values);
}
