// Stand-in for Glide (ModelLoaderFactory, renamed) internal type LoaderFactory: only the members that SupportAdapter.java calls; not used by the app's jobs.
package app.auth;

public interface LoaderFactory {
    Loader create(LoaderRegistry registry);

    void release(Object resource);
}
