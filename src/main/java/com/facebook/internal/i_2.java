package com.facebook.internal;

import android.app.Activity;
import android.view.View;

/**
 * The app's click listener for a screen's own buttons; kind 7 is the back button, which closes
 * the screen.
 */
public final class i_2 implements View.OnClickListener {
    public final Object target;
    public final int kind;

    public i_2(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        if (kind == 7) {
            ((Activity) target).finish();
        }
    }
}
