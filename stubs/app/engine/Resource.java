// Stand-in for Glide (engine Resource, renamed) internal type Resource: only what ResourceDecoder.java and ResourceTransformation.java use (the type); not used by the app's jobs.
package app.engine;

public interface Resource {
}
