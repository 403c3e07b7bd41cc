// Stand-in for gRPC (NameResolverRegistry, renamed) internal type NameResolverRegistry: only the members that CallbackDispatcher.java calls; not used by the app's jobs.
package grpc;

import java.util.logging.Logger;

public final class NameResolverRegistry {
    public static final Logger logger = Logger.getLogger(NameResolverRegistry.class.getName());
}
