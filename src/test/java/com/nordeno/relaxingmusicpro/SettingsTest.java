/*
 * Walks the settings screen. It covers the privacy text in a web view, the notification switch
 * staying saved for a new activity, and the consent switch with its dialog. It also covers the
 * about screen, first loaded online and then from the database with no network. The about data in
 * AppConfig is cleared at the start so that the values have to come through the app's own loading.
 */
package com.nordeno.relaxingmusicpro;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.Switch;
import android.widget.TextView;

import com.calm.relaxing.meditationmusicpro.R;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.nordeno.utils.AppConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class SettingsTest extends AppTestBase {

    @Test
    public void settingsSaveSwitchesAndShowPrivacyAndAbout() throws Exception {
        // Cleared so the app has to load the about data instead of reusing values from an earlier
        // test.
        AppConfig.aboutInfo = null;
        AppConfig.privacyPolicy = null;
        MainActivity main = startApp();
        // Drops activities started during launch, such as the promotion, so the next one recorded
        // is the settings screen.
        shadowOf(main).clearNextStartedActivities();
        nav(main, 4);
        Intent intent = shadowOf(main).getNextStartedActivity();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();

        settings.findViewById(R.id.textView_privacy).performClick();
        WebView privacy = ShadowDialog.getLatestDialog().findViewById(R.id.webview);
        // The privacy text must appear after the page's #000 colour.
        assertPage(privacy, "#000", "This app collects no personal data.");

        Switch noti = settings.findViewById(R.id.switch_noti);
        // On by default, as no value has been saved yet.
        assertTrue(noti.isChecked());
        noti.performClick();
        // A new activity from the same intent reads the switch back from preferences, showing that
        // the click was saved.
        assertFalse(((Switch) Robolectric.buildActivity(SettingActivity.class, intent).setup().get().findViewById(R.id.switch_noti)).isChecked());

        Switch consent = settings.findViewById(R.id.switch_consent);
        assertFalse(consent.isChecked());
        consent.performClick();
        // Turning consent on records PERSONALIZED as the consent status.
        assertEquals(ConsentStatus.PERSONALIZED, ConsentInformation.getInstance(settings).getConsentStatus());
        settings.findViewById(R.id.ll_consent).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(consent.isChecked());

        settings.findViewById(R.id.textView_about).performClick();
        Intent about = shadowOf(settings).getNextStartedActivity();
        AboutActivity online = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        // The email row becomes visible once the about data has been shown.
        waitFor(() -> online.findViewById(R.id.ll_email).getVisibility() == View.VISIBLE);
        assertAbout(online);

        AppConfig.aboutInfo = null;
        shadowOf((ConnectivityManager) settings.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // With AppConfig cleared and no network, the about screen still shows the same values,
        // which must come from the copy stored earlier.
        assertAbout(Robolectric.buildActivity(AboutActivity.class, about).setup().get());
    }

    private static void assertAbout(AboutActivity about) {
        assertEquals("Relaxing Music", ((TextView) about.findViewById(R.id.textView_about_appname)).getText().toString());
        assertEquals(View.VISIBLE, about.findViewById(R.id.ll_email).getVisibility());
        assertEquals("support@example.com", ((TextView) about.findViewById(R.id.textView_about_email)).getText().toString());
        assertEquals("Example Studio", ((TextView) about.findViewById(R.id.textView_about_company)).getText().toString());
        assertPage(about.findViewById(R.id.webView), "#fff", "Calm sounds of rain, sea and forest.");
    }

    /** The page keeps its text after the style's '#': plain loadData would end the page there. */
    private static void assertPage(WebView view, String colour, String text) {
        String page = shadowOf(view).getLastLoadDataWithBaseURL().data;
        // The text must come after the colour, which shows that the page was not cut short at the
        // first '#'.
        assertTrue(page.contains(colour) && page.indexOf(text) > page.indexOf(colour));
    }
}
