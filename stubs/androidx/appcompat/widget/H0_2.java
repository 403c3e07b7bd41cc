// Stand-in for androidx.appcompat (MenuItemHoverListener, obfuscated) internal type H0_2: only the members that TypedWrapper.kt calls; not used by the app's jobs.
package androidx.appcompat.widget;

import androidx.appcompat.view.menu.m_2;
import androidx.appcompat.view.menu.o_2;

public interface H0_2 {
    void c(m_2 menu, o_2 item);

    void m(m_2 menu, o_2 item);
}
