/*
 * Predicate over lists of routes that passes a list when its first route's company equals one
 * entry of a JSON array. The array is looked up under the stored key, and the mode is the index
 * into it.
 */
package nextbus.parse;

import com.ralriria.nextbus.model.BusRoute;

import java.util.List;
import java.util.function.Predicate;

import org.json.JSONException;
import org.json.JSONObject;

public final class CompanyJsonFilter implements Predicate {
    public final String key;
    public final JSONObject json;
    public final int mode;

    public CompanyJsonFilter(JSONObject json, String str, int i) {
        this.mode = i;
        this.json = json;
        this.key = str;
    }

    @Override // java.util.function.Predicate
    public final boolean test(Object obj) {
        JSONObject jSONObject = this.json;
        String str = this.key;
        List list = (List) obj;
        boolean z = false;
        // A null list fails without touching the JSON.
        if (list == null) {
            return false;
        }
        if (!list.isEmpty()) {
            try {
                // If the array under the key is [2, 5] and mode is 1, only lists whose first route
                // has company 5 pass.
                if (((BusRoute) list.get(0)).getCompany() == jSONObject.getJSONArray(str).getInt(this.mode)) {
                    return true;
                }
            } catch (JSONException e) {
                // a missing or malformed entry counts as no match
            }
        }
        // This is reached for an empty list, a company mismatch, or a missing key or index, which
        // raises JSONException.
        return z;
    }
}
