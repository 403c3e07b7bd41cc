// Stand-in for androidx.appcompat (MenuItemImpl, obfuscated) internal type o_2: only the members that TypedWrapper.kt calls; not used by the app's jobs.
package androidx.appcompat.view.menu;

public class o_2 {
}
