// Stand-in for androidx.emoji2 (EmojiEditTextHelper, renamed) internal type EditTextBinding: only the members that SupportAdapter.java calls; not used by the app's jobs.
package text;

import android.widget.EditText;

public class EditTextBinding {
    public final EditText editText;

    public EditTextBinding(EditText editText) {
        this.editText = editText;
    }
}
