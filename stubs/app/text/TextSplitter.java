// Stand-in for Guava (Splitter, renamed) internal type TextSplitter: only the members that TaskStack.java uses; not used by the app's jobs.
package app.text;

import nextbus.parse.NativeAdLoader;

public final class TextSplitter {
    /** The split strategy; its holder is the CharFilter that matches separators. */
    public NativeAdLoader strategy;
}
