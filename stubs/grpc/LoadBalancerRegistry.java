// Stand-in for gRPC (LoadBalancerRegistry, renamed) internal type LoadBalancerRegistry: only the members that CallbackDispatcher.java calls; not used by the app's jobs.
package grpc;

import java.util.logging.Logger;

public final class LoadBalancerRegistry {
    public static final Logger logger = Logger.getLogger(LoadBalancerRegistry.class.getName());
}
