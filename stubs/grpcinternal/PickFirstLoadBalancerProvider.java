// Stand-in for gRPC (PickFirstLoadBalancerProvider, renamed) internal type PickFirstLoadBalancerProvider: only the members that CallbackDispatcher.java calls; not used by the app's jobs.
package grpcinternal;

public final class PickFirstLoadBalancerProvider {
    public static boolean enabled;
}
