/*
 * Supplier2 subtype implemented by DoubleCheckProvider and extended by Factory.
 */
package app.shared;

public interface Provider2 extends Supplier2 {
}
