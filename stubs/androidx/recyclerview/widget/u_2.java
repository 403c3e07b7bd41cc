// Stand-in for androidx.recyclerview (ItemTouchHelper.RecoverAnimation, obfuscated) internal type u_2: only the members that DispatchTask.java calls; not used by the app's jobs.
package androidx.recyclerview.widget;

public class u_2 {
    public RecyclerView.ViewHolder e;
    public boolean k;
    public boolean l;
}
