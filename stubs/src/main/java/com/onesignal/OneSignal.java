package com.onesignal;

import android.content.Context;

/**
 * Stand-in for the OneSignal push SDK (not served here): init does nothing and the
 * subscription setting is only remembered, nothing is sent.
 */
public class OneSignal {
    private static boolean subscribed;

    public static class Builder {
        public void init() {
        }
    }

    public static Builder startInit(Context context) {
        return new Builder();
    }

    public static void setSubscription(boolean enable) {
        subscribed = enable;
    }
}
