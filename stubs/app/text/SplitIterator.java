// Stand-in for Guava (Splitter.SplittingIterator on a CharMatcher, renamed) internal type SplitIterator: only the members that TaskStack.java calls; not used by the app's jobs.
package app.text;

import java.util.Iterator;
import java.util.NoSuchElementException;

/** The pieces of a text between separator characters, empty pieces included. */
public final class SplitIterator implements Iterator {
    private final String text;
    private final CharFilter separator;
    private int start;

    public SplitIterator(TextSplitter splitter, String text, CharFilter separator) {
        this.text = text;
        this.separator = separator;
    }

    @Override
    public boolean hasNext() {
        return start <= text.length();
    }

    @Override
    public Object next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        int end = start;
        while (end < text.length() && !separator.matches(text.charAt(end))) {
            end++;
        }
        String piece = text.substring(start, end);
        start = end + 1;
        return piece;
    }
}
