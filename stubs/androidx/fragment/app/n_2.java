// Stand-in for androidx.fragment (DefaultSpecialEffectsController, obfuscated) internal type n_2: only the members that CallbackRouter.kt calls; not used by the app's jobs.
package androidx.fragment.app;

import android.view.ViewGroup;

public class n_2 {
    public ViewGroup a;
}
