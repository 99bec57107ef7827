/*
 * Builds the settings screen: a notification switch, an ad-consent switch, and links to more apps,
 * an about screen and a privacy dialog. Each switch is set from stored state before its listener
 * is attached, so opening the screen writes nothing back. The notification switch keeps the
 * OneSignal subscription and PrefsManager in step. The consent switch and ConsentHelper both act
 * on the consent SDK's ConsentInformation, and the helper's callback refreshes the switch after
 * its form is used.
 */
package com.nordeno.relaxingmusicpro;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.calm.relaxing.meditationmusicpro.R;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.onesignal.OneSignal;
import com.nordeno.callback.ConsentCallback;
import com.nordeno.utils.AppConfig;
import com.nordeno.utils.AppUtils;
import com.nordeno.utils.ConsentHelper;
import com.nordeno.utils.PrefsManager;

public class SettingActivity extends AppCompatActivity {
    PrefsManager prefsManager;
    /**
     * An AppUtils instance used only to style the status and navigation bars of this window.
     */
    AppUtils windowHelper;
    Toolbar toolbar;
    Switch notificationSwitch, consentSwitch;
    TextView moreAppsText, privacyText, aboutText;
    LinearLayout consentLayout;
    ConsentHelper consentHelper;
    Boolean notificationsEnabled = false;

    /**
     * Checked only for PERSONALIZED; NON_PERSONALIZED and any other status, such as an unknown
     * one, show as unchecked.
     */
    private void updateConsentSwitch() {
        if (ConsentInformation.getInstance(this).getConsentStatus() == ConsentStatus.PERSONALIZED) {
            consentSwitch.setChecked(true);
        } else {
            consentSwitch.setChecked(false);
        }
    }

    public void showPrivacyDialog() {
        Dialog d;
        // From API 21 the dialog uses the platform Material light alert theme; older devices get
        // the default dialog theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            d = new Dialog(this, android.R.style.Theme_Material_Light_Dialog_Alert);
        } else {
            d = new Dialog(this);
        }
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(R.layout.layout_privacy);
        WebView webView = d.findViewById(R.id.webview);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        // When no policy text is loaded, the dialog still opens, with a blank web view.
        if (AppConfig.privacyPolicy != null) {
            // Wraps the policy HTML in a page whose style forces black, left-aligned body text.
            String text = "<html><head>"
                    + "<style> body{color: #000 !important;text-align:left}"
                    + "</style></head>"
                    + "<body>"
                    + AppConfig.privacyPolicy.getText()
                    + "</body></html>";
            webView.loadDataWithBaseURL(null, text, "text/html;charset=UTF-8", "utf-8", null);
        }

        d.show();
        // Stretches the dialog to the full screen width while its height follows the content.
        d.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        prefsManager = new PrefsManager(this);
        windowHelper = new AppUtils(this);
        windowHelper.applyStatusBar(getWindow());
        windowHelper.applyNavigationBar(getWindow());

        notificationsEnabled = prefsManager.isNotificationOn();
        toolbar = findViewById(R.id.toolbar_setting);
        toolbar.setTitle(getString(R.string.action_settings));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The callback runs after the consent form closes and re-reads the stored status into the
        // switch.
        consentHelper = new ConsentHelper(this, new ConsentCallback() {
            @Override
            public void onConsentStatus(ConsentStatus status) {
                updateConsentSwitch();
            }
        });

        consentLayout = findViewById(R.id.ll_consent);
        notificationSwitch = findViewById(R.id.switch_noti);
        consentSwitch = findViewById(R.id.switch_consent);
        moreAppsText = findViewById(R.id.textView_moreapp);
        aboutText = findViewById(R.id.textView_about);
        privacyText = findViewById(R.id.textView_privacy);

        // The consent row is shown only where the helper reports that consent is required;
        // otherwise the row and its switch are hidden.
        if (consentHelper.isConsentRequired()) {
            updateConsentSwitch();
        } else {
            consentLayout.setVisibility(View.GONE);
        }

        // Set before the listener below is attached, so this initial value does not call OneSignal
        // or rewrite the preference.
        notificationSwitch.setChecked(notificationsEnabled);

        notificationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                // The subscription and the stored flag are updated together so the switch shows
                // the right state the next time the screen opens.
                OneSignal.setSubscription(checked);
                prefsManager.setNotificationOn(checked);
            }
        });

        consentSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ConsentInformation consentInformation;
                // Unchecking stores NON_PERSONALIZED, so once the user has used the switch the
                // status never goes back to an unset state from here.
                if (isChecked) {
                    consentInformation = ConsentInformation.getInstance(SettingActivity.this);
                    consentInformation.setConsentStatus(ConsentStatus.PERSONALIZED);
                } else {
                    consentInformation = ConsentInformation.getInstance(SettingActivity.this);
                    consentInformation.setConsentStatus(ConsentStatus.NON_PERSONALIZED);
                }
            }
        });

        moreAppsText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Opens the store link from a string resource with whatever app handles
                // ACTION_VIEW for it.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.play_more_apps))));
            }
        });

        aboutText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(SettingActivity.this, AboutActivity.class));
            }
        });

        privacyText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showPrivacyDialog();
            }
        });

        consentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the full consent form; its outcome reaches the switch through the callback
                // given to ConsentHelper.
                consentHelper.showConsent();
            }
        });
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow behaves just like the back button.
            case android.R.id.home :
                onBackPressed();
                return true;
            default :
                return super.onOptionsItemSelected(item);
        }
    }

}
