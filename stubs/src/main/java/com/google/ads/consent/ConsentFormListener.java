package com.google.ads.consent;

/** Stand-in for the Google ad-consent SDK's ConsentFormListener (SDK not served here). */
public abstract class ConsentFormListener {
    /**
     * There is no onConsentFormOpened or onConsentFormError here, unlike the SDK's listener.
     */
    public void onConsentFormLoaded() {
    }

    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
    }
}
