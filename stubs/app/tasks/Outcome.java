// Stand-in for androidx.core (provider.FontRequestWorker.TypefaceResult, renamed) internal type Outcome: only the members that CallbackDispatcher.java calls; not used by the app's jobs.
package app.tasks;

public final class Outcome {
    /** The font request's result code; negative codes are failures. */
    public final int result;

    public Outcome(int result) {
        this.result = result;
    }
}
