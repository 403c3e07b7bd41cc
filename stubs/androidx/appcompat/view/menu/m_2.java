// Stand-in for androidx.appcompat (MenuBuilder, obfuscated) internal type m_2: only the members that TypedWrapper.kt calls; not used by the app's jobs.
package androidx.appcompat.view.menu;

public class m_2 {
}
