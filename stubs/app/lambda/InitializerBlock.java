// Stand-in for androidx.lifecycle (initializer lambda, renamed) internal type InitializerBlock: only the members that TypedWrapper.kt calls; not used by the app's jobs.
package app.lambda;

public interface InitializerBlock {
}
