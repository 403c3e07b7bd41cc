// Stand-in for Google datatransport (event metadata entry, renamed) internal type MetadataEntry: only the members that TaskRunner.java calls; not used by the app's jobs.
package app.store;

public class MetadataEntry {
    public final String name;
    public final String value;

    public MetadataEntry(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
