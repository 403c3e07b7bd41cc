/*
 * Holds a shared default FareStopInfo and a static slot that starts null.
 */
package app.coroutine2;

import app.support.FareStopInfo;

public abstract class CoroutineDefaults {
    public static final FareStopInfo DEFAULT_CONFIG = new FareStopInfo(null, null, null, 28);
    public static FareStopInfo cachedValue = null;
}
