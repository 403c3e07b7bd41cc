// Stand-in for gRPC (RoundRobinLoadBalancerProvider, renamed) internal type RoundRobinLoadBalancerProvider: only the members that CallbackDispatcher.java calls; not used by the app's jobs.
package grpcutil;

public final class RoundRobinLoadBalancerProvider {
    public static int priority;
}
