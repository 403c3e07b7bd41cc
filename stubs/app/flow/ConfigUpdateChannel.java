// Stand-in for kotlinx.coroutines (ProducerScope, renamed) internal type ConfigUpdateChannel: only the members that SwitchRunnable.java calls; not used by the app's jobs.
package app.flow;

public interface ConfigUpdateChannel {
}
