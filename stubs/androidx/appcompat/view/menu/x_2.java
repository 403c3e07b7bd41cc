// Stand-in for androidx.appcompat (MenuPresenter.Callback, obfuscated) internal type x_2: only the members that SupportAdapter.java calls; not used by the app's jobs.
package androidx.appcompat.view.menu;

public interface x_2 {
    boolean onOpenSubMenu(MenuBuilder menu);

    void onCloseMenu(MenuBuilder menu, boolean allMenusAreClosing);
}
