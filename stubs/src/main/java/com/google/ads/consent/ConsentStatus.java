package com.google.ads.consent;

/** Stand-in for the Google ad-consent SDK's ConsentStatus (SDK not served here). */
public enum ConsentStatus {
    UNKNOWN, NON_PERSONALIZED, PERSONALIZED
}
