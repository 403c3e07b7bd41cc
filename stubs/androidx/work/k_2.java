// Stand-in for androidx.work (ListenableWorker.Result, obfuscated) internal type k_2: only the members that DispatchTask.java calls; not used by the app's jobs.
package androidx.work;

public class k_2 {
}
