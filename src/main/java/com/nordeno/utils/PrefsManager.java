/*
 * Stores the notification switch under "notification" in the private "settings" preferences. It
 * reads as on until it is first set, and apply saves each change in the background.
 */
package com.nordeno.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsManager {

    private SharedPreferences prefs;

    public PrefsManager(Context context) {
        prefs = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    public boolean isNotificationOn() {
        return prefs.getBoolean("notification", true);
    }

    public void setNotificationOn(boolean on) {
        prefs.edit().putBoolean("notification", on).apply();
    }
}
