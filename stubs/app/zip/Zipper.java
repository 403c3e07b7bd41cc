// Stand-in for RxJava (zip coordinator, renamed) internal type Zipper: only the members that TypedWrapper.kt calls; not used by the app's jobs.
package app.zip;

public class Zipper {
    public Object combiner;
}
