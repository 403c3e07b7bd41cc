// Stand-in for androidx.appcompat (obfuscated class, R8-merged with a list row holder) internal type h1_2: only the members that StopListAdapter.java and SupportAdapter.java call; not used by the app's jobs.
package androidx.appcompat.widget;

public class h1_2 {
    public final int kind;
    public Object a;
    public Object b;
    public Object c;
    public Object d;
    public Object e;
    public Object f;
    public Object g;

    public h1_2(int kind) {
        this.kind = kind;
    }
}
