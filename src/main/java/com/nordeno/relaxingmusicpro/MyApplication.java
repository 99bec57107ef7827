/*
 * Process-wide setup: enables MultiDex first, then initialises Firebase, Calligraphy's default
 * font, OneSignal and the local database in onCreate, before any activity runs.
 */
package com.nordeno.relaxingmusicpro;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.calm.relaxing.meditationmusicpro.R;
import com.google.firebase.FirebaseApp;
import com.onesignal.OneSignal;
import com.nordeno.utils.DatabaseHelper;

import java.io.IOException;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class MyApplication extends Application {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed in attachBaseContext so secondary dex files are loaded before onCreate uses
        // their classes.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        FirebaseApp.initializeApp(this);
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/poppins_reg.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build()
        );

        OneSignal.startInit(getApplicationContext()).init();

        DatabaseHelper database = new DatabaseHelper(getApplicationContext());
        try {
            // An IOException from setup is only printed; startup continues regardless.
            database.setup();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
