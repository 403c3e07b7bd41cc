// Stand-in for library release callback (renamed) internal type Releaser: only the members that DispatchTask.java calls; not used by the app's jobs.
package release;

public interface Releaser {
    void release();
}
