// Stand-in for R8-merged library holder (kind + flag), used as a list row holder internal type PairHolder: only the members that RouteListAdapter.java calls; not used by the app's jobs.
package common;

public class PairHolder {
    public final int kind;
    public final boolean flag;
    public Object first;
    public Object second;

    public PairHolder(int kind, boolean flag) {
        this.kind = kind;
        this.flag = flag;
    }
}
