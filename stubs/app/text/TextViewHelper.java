// Stand-in for androidx.emoji2 (EmojiTextViewHelper, renamed) internal type TextViewHelper: only the members that TypedWrapper.kt calls; not used by the app's jobs.
package app.text;

import android.widget.TextView;

public class TextViewHelper {
    public final TextView textView;

    public TextViewHelper(TextView textView) {
        this.textView = textView;
    }
}
