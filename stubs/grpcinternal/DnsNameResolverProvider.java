// Stand-in for gRPC (DnsNameResolverProvider, renamed) internal type DnsNameResolverProvider: only the members that CallbackDispatcher.java calls; not used by the app's jobs.
package grpcinternal;

public final class DnsNameResolverProvider {
    public static boolean enabled;
}
