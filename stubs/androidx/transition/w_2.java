// Stand-in for androidx.transition (Transition.TransitionListener, obfuscated) internal type w_2: only the members that CallbackDispatcher.java calls; not used by the app's jobs.
package androidx.transition;

public interface w_2 {
    void onTransitionStart(y_2 transition, boolean isReverse);

    void onTransitionEnd(y_2 transition, boolean isReverse);

    void onTransitionCancel(y_2 transition);

    void onTransitionPause(y_2 transition);

    void onTransitionResume(y_2 transition);
}
