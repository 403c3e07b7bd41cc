// Stand-in for Gson (LinkedTreeMap, renamed) internal type LinkedTreeMap: only the members that CallbackDispatcher.java calls; not used by the app's jobs.
package json;

import java.util.LinkedHashMap;

public final class LinkedTreeMap<K, V> extends LinkedHashMap<K, V> {
    public final boolean allowNullValues;

    public LinkedTreeMap(boolean allowNullValues) {
        this.allowNullValues = allowNullValues;
    }
}
