/*
 * Wraps the Google consent SDK. isConsentRequired asks whether the request location is in the EEA
 * or unknown. showConsent builds a form offering personalised and non-personalised ads, loads it
 * asynchronously, shows it only once loading finishes and passes the closing status on. So the
 * callback fires only after showConsent and the user closing the form.
 */
package com.nordeno.utils;

import android.content.Context;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.nordeno.callback.ConsentCallback;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Asks the consent SDK whether ad consent applies and shows its form, handing the chosen status
 * to the callback.
 */
public class ConsentHelper {
    private Context context;
    private ConsentCallback callback;
    /**
     * Kept in a field so the load listener can show the same form it belongs to.
     */
    private ConsentForm consentForm;

    public ConsentHelper(Context context, ConsentCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public boolean isConsentRequired() {
        return ConsentInformation.getInstance(context).isRequestLocationInEeaOrUnknown();
    }

    public void showConsent() {
        URL privacyUrl = null;
        try {
            // The privacy policy text is served by the API.
            privacyUrl = new URL(AppConfig.apiUrl);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        consentForm = new ConsentForm.Builder(context, privacyUrl)
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        // Called only after load completes, which show requires.
                        consentForm.show();
                    }

                    @Override
                    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        // Only the consent status reaches the callback.
                        callback.onConsentStatus(consentStatus);
                    }
                })
                .withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption()
                .build();
        // Loading is asynchronous; the form appears later through onConsentFormLoaded.
        consentForm.load();
    }
}
