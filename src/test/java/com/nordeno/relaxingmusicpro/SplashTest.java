/*
 * Checks that SplashActivity chooses the server from the SIM and network country codes, with the
 * default locale set to Germany and restored in finally. It also checks that every AppConfig field
 * ending in Url starts with the chosen base.
 */
package com.nordeno.relaxingmusicpro;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.nordeno.utils.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.lang.reflect.Field;
import java.util.Locale;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @Test
    public void countryPicksServer() throws Exception {
        Locale locale = Locale.getDefault();
        try {
            Locale.setDefault(Locale.GERMANY);
            // Tracing the cases: no codes gives the Europe host for the German locale, and network
            // fr alone gives a fr subdomain of it. SIM jp wins over network fr, and us gives the
            // global host.
            assertServer("", "", "http://europe-host.example/");
            assertServer("", "fr", "http://fr.europe-host.example/");
            assertServer("jp", "fr", "http://jp.asia-host.example/");
            assertServer("us", "", "http://main.global-host.example/");
        } finally {
            Locale.setDefault(locale);
        }
    }

    private static void assertServer(String sim, String network, String base) throws Exception {
        ShadowTelephonyManager phone = shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE));
        phone.setSimCountryIso(sim);
        phone.setNetworkCountryIso(network);
        // create() only runs onCreate, which must set AppConfig. The values are static, so each
        // case overwrites the last.
        Robolectric.buildActivity(SplashActivity.class).create();
        assertEquals(base, AppConfig.baseUrl);
        // getFields lists public fields only, and get(null) works only for static ones.
        for (Field f : AppConfig.class.getFields()) {
            if (f.getName().endsWith("Url")) assertTrue(f.getName(), ((String) f.get(null)).startsWith(base));
        }
    }
}
