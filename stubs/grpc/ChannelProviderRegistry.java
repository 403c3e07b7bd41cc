// Stand-in for gRPC (ManagedChannelRegistry, renamed) internal type ChannelProviderRegistry: only the members that CallbackDispatcher.java calls; not used by the app's jobs.
package grpc;

import java.util.logging.Logger;

public final class ChannelProviderRegistry {
    public static final Logger logger = Logger.getLogger(ChannelProviderRegistry.class.getName());
}
