/*
 * Callback interface that delivers a ConsentStatus through its single method.
 */
package com.nordeno.callback;

import com.google.ads.consent.ConsentStatus;

public interface ConsentCallback {
    void onConsentStatus(ConsentStatus status);
}
