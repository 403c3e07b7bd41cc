/*
 * Maps a list to an Optional holding its first element that passes a RouteKeyFilter in mode 3 with
 * the two keys; an empty Optional comes back when no element passes.
 */
package nextbus.parse;

import com.ralriria.nextbus.service.RouteKeyFilter;

import java.util.List;
import java.util.function.Function;

public final class StopFinder implements Function {
    public final String firstKey;
    public final String secondKey;

    public StopFinder(String str, String str2) {
        this.firstKey = str;
        this.secondKey = str2;
    }

    @Override // java.util.function.Function
    public final Object apply(Object obj) {
        // The result is the stream's Optional, returned as a plain Object.
        return ((List) obj).stream().filter(new RouteKeyFilter(3, this.firstKey, this.secondKey)).findFirst();
    }
}
