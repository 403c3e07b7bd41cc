// Stand-in for library map builder (renamed) internal type EntriesBuilder: only the members that SupportAdapter.java calls; not used by the app's jobs.
package app.auth;

import java.util.HashMap;
import java.util.Map;

public class EntriesBuilder {
    public final Map entries = new HashMap();
}
