// Stand-in for gRPC OkHttp (WriteStatus, obfuscated under an androidx.work name) internal type n_2: only the members that ChipHolder.kt calls; not used by the app's jobs.
package androidx.work;

public class n_2 {
    public int a;
}
