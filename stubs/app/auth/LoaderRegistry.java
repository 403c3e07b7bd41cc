// Stand-in for Glide (MultiModelLoaderFactory, renamed) internal type LoaderRegistry: only the members that SupportAdapter.java calls; not used by the app's jobs.
package app.auth;

public class LoaderRegistry {
    public Loader build(Class modelClass, Class dataClass) {
        return null;
    }
}
