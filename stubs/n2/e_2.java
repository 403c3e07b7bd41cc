// Stand-in for Google datatransport (SQLiteEventStore.Function) internal type e_2: only the members that a_2.java calls; not used by the app's jobs.
package n2;

public interface e_2 {
    Object apply(Object object);
}
