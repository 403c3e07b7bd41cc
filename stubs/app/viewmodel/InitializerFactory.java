// Stand-in for androidx.lifecycle (InitializerViewModelFactory, renamed) internal type InitializerFactory: only the members that TypedWrapper.kt calls; not used by the app's jobs.
package app.viewmodel;

public class InitializerFactory {
    public final Initializer[] initializers;

    public InitializerFactory(Initializer... initializers) {
        this.initializers = initializers;
    }
}
