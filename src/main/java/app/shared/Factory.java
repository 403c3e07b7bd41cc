/*
 * Marker subtype of Provider2 that DoubleCheckProvider.wrap accepts as its delegate.
 */
package app.shared;

public interface Factory extends Provider2 {
}
