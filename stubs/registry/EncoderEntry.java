// Stand-in for Glide (EncoderRegistry.Entry, renamed) internal type EncoderEntry: only the members that SupportAdapter.java calls; not used by the app's jobs.
package registry;

import app.codec.StrategyEncoder;

public class EncoderEntry {
    public final Class type;
    public final StrategyEncoder encoder;

    public EncoderEntry(Class type, StrategyEncoder encoder) {
        this.type = type;
        this.encoder = encoder;
    }
}
