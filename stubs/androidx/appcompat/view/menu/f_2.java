// Stand-in for androidx.appcompat (CascadingMenuPopup.CascadingMenuInfo, obfuscated) internal type f_2: only the members that TypedWrapper.kt calls; not used by the app's jobs.
package androidx.appcompat.view.menu;

public class f_2 {
    public m_2 b;
}
