// Stand-in for Guava (CharMatcher, renamed) internal type CharFilter: only the members that SplitIterator.java calls; not used by the app's jobs.
package app.text;

public interface CharFilter {
    boolean matches(char c);
}
