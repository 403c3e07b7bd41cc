/*
 * Callback interface that receives the consent dialog once its form has loaded.
 */
package consent;

public interface ConsentFormListener {
    void onConsentFormLoadSuccess(ConsentDialog consentForm);
}
