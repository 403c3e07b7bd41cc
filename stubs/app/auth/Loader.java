// Stand-in for Glide (ModelLoader, renamed) internal type Loader: only the members that SupportAdapter.java calls; not used by the app's jobs.
package app.auth;

public interface Loader {
}
