/*
 * A FileEncoder that also reports an encode strategy for the options.
 */
package app.codec;

public interface StrategyEncoder extends FileEncoder {
    int getEncodeStrategy(Options options);
}
