// Stand-in for androidx.fragment (SpecialEffectsController.Operation, obfuscated) internal type C0_2: only the members that CallbackRouter.kt calls; not used by the app's jobs.
package androidx.fragment.app;

public class C0_2 {
}
