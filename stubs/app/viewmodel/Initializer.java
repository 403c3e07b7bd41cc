// Stand-in for androidx.lifecycle (ViewModelInitializer, renamed) internal type Initializer: only the members that TypedWrapper.kt calls; not used by the app's jobs.
package app.viewmodel;

import app.lambda.InitializerBlock;

public class Initializer {
    public final Object clazz;
    public final InitializerBlock initializer;

    public Initializer(Object clazz, InitializerBlock initializer) {
        this.clazz = clazz;
        this.initializer = initializer;
    }
}
