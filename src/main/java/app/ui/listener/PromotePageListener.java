/*
 * Forwards ViewPager page selections to PromoteActivity.onPageChanged with the selected index.
 * Scroll progress and scroll-state changes are ignored.
 */
package app.ui.listener;

import com.ralriria.nextbus.controller.PromoteActivity;

import androidx.viewpager.widget.ViewPager;

public final class PromotePageListener implements ViewPager.OnPageChangeListener {
    public final PromoteActivity activity;

    public PromotePageListener(PromoteActivity promoteActivity) {
        this.activity = promoteActivity;
    }

    @Override
    public final void onPageScrollStateChanged(int i) {
    }

    @Override
    public final void onPageScrolled(int i, float f, int i2) {
    }

    @Override
    public final void onPageSelected(int i) {
        this.activity.onPageChanged(i);
    }
}
