// Stand-in for androidx.appcompat (AppCompatDelegateImpl, renamed) internal type DelegateImpl: only the members that SupportAdapter.java calls; not used by the app's jobs.
package compat;

import android.view.Window;

import androidx.appcompat.view.menu.MenuBuilder;

public class DelegateImpl {
    public Window window;

    public void closeMenu(MenuBuilder menu) {
    }
}
