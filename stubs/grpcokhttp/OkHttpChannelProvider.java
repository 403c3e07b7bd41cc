// Stand-in for gRPC (OkHttpChannelProvider, renamed) internal type OkHttpChannelProvider: only the members that CallbackDispatcher.java calls; not used by the app's jobs.
package grpcokhttp;

public final class OkHttpChannelProvider {
}
