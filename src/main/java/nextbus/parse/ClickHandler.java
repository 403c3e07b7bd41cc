/*
 * Click listener that toggles the clicked chip through its ChipHolder, passing the holder's extra
 * object as a MultiCallback; every mode value takes the same path.
 */
package nextbus.parse;

import app.filter.MultiCallback;
import app.filter2.ChipHolder;

import android.view.View;

public final class ClickHandler implements View.OnClickListener {
    public final int mode;
    public final ChipHolder holder;

    public ClickHandler(ChipHolder chipHolder, int i) {
        this.mode = i;
        this.holder = chipHolder;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                // The holder's extra must be a MultiCallback or null, or the cast throws.
                this.holder.toggleChip(view, (MultiCallback) this.holder.getExtra());
                return;
            default:
                this.holder.toggleChip(view, (MultiCallback) this.holder.getExtra());
                return;
        }
    }
}
