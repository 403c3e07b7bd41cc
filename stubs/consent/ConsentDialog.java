// Stand-in for the UMP consent SDK (ConsentForm, renamed) internal type ConsentDialog: only what ConsentFormListener.java uses (the type); not used by the app's jobs.
package consent;

public interface ConsentDialog {
}
