// Stand-in for Guava (Joiner, renamed) internal type ListJoiner: only the members that TaskStack.java calls; not used by the app's jobs.
package app.filter2;

import java.util.Iterator;

public final class ListJoiner {
    private final String separator;

    public ListJoiner(String separator) {
        this.separator = separator;
    }

    /** Appends the parts to builder with the separator between them. */
    public StringBuilder appendTo(StringBuilder builder, Iterator parts) {
        if (parts.hasNext()) {
            builder.append(parts.next());
            while (parts.hasNext()) {
                builder.append(separator).append(parts.next());
            }
        }
        return builder;
    }
}
