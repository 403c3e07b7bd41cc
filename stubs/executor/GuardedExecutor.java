// Stand-in for Glide (GlideExecutor thread factory, renamed) internal type GuardedExecutor: only the members that DispatchTask.java calls; not used by the app's jobs.
package executor;

public class GuardedExecutor {
    public boolean strictMode;
    public Object owner;
}
