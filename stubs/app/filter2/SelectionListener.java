// Stand-in for selection-tracking library (renamed) internal type SelectionListener: only the members that SupportAdapter.java calls; not used by the app's jobs.
package app.filter2;

import collect.Selection;

public interface SelectionListener {
    default void onChanged(Origin origin, Selection previous, Selection selection) {
    }

    default void onChangedAt(Origin origin, long position, Selection previous, Selection selection) {
    }
}
