/*
 * Screen showing app information: name, logo, version, an HTML description and optional email,
 * site, company and contact rows. onCreate binds every view, then when online loads data through
 * DataLoader from AppConfig.apiUrl, or when offline uses stored data if DatabaseHelper.check
 * reports it. Either way populateInfo runs only when data is available, reading the shared static
 * AppConfig.aboutInfo and writing straight into the bound views, so it must not run before
 * onCreate has bound them.
 */
package com.nordeno.relaxingmusicpro;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calm.relaxing.meditationmusicpro.R;
import com.nordeno.asynctask.DataLoader;
import com.nordeno.callback.LoadCallback;
import com.nordeno.utils.AppConfig;
import com.nordeno.utils.AppUtils;
import com.nordeno.utils.DatabaseHelper;
import com.squareup.picasso.Picasso;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class AboutActivity extends AppCompatActivity {

    DataLoader dataLoader;
    Toolbar toolbar;
    WebView aboutWebView;
    TextView appNameView, emailView, siteView, companyView, contactView, versionView;
    ImageView logoView;
    String aboutHtml;
    String appName;
    String emailAddress;
    String siteUrl;
    String companyName;
    String contactInfo;
    String logoPath;
    String versionName;
    String extraInfo1;
    String extraInfo2;
    LinearLayout emailLayout, siteLayout, contactLayout, companyLayout;
    ProgressDialog progressDialog;
    AppUtils themeHelper;
    DatabaseHelper database;

    /**
     * Wraps the context with Calligraphy so the default font configured in MyApplication applies
     * to this screen's text.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Every aboutInfo string it trims must be non-null, or trim() throws NullPointerException.
     */
    public void populateInfo() {
        appName = AppConfig.aboutInfo.getAppName();
        logoPath = AppConfig.aboutInfo.getAppLogo();
        aboutHtml = AppConfig.aboutInfo.getAppDescription();
        versionName = AppConfig.aboutInfo.getAppVersion();
        companyName = AppConfig.aboutInfo.getCompany();
        contactInfo = AppConfig.aboutInfo.getContact();
        emailAddress = AppConfig.aboutInfo.getEmail();
        siteUrl = AppConfig.aboutInfo.getWebsite();
        extraInfo1 = AppConfig.aboutInfo.getExtraInfo1();
        extraInfo2 = AppConfig.aboutInfo.getExtraInfo2();
        appNameView.setText(appName);
        // Each optional row is made visible only when its value has non-whitespace text; otherwise
        // the layout's own visibility stands.
        if (!emailAddress.trim().isEmpty()) {
            emailLayout.setVisibility(View.VISIBLE);
            emailView.setText(emailAddress);
        }
        if (!siteUrl.trim().isEmpty()) {
            siteLayout.setVisibility(View.VISIBLE);
            siteView.setText(siteUrl);
        }
        if (!companyName.trim().isEmpty()) {
            companyLayout.setVisibility(View.VISIBLE);
            companyView.setText(companyName);
        }
        if (!contactInfo.trim().isEmpty()) {

            contactLayout.setVisibility(View.VISIBLE);
            contactView.setText(contactInfo);
        }
        // A blank version leaves the view's text as the layout sets it.
        if (!versionName.trim().isEmpty()) {
            versionView.setText(versionName);
        }
        // logoPath is relative and is appended to AppConfig.imagesUrl.
        if (logoPath.trim().isEmpty()) {
            logoView.setVisibility(View.GONE);
        } else {
            Picasso.get().load(AppConfig.imagesUrl+logoPath).into(logoView);
        }
        // The description is inserted unescaped into a minimal page whose style forces white,
        // left-aligned text.
        String page = "<html><head><style> body{color:#fff !important;" + "text-align:left}" + "</style></head>" + "<body>" + aboutHtml + "</body></html>";
        // Transparent so the screen background shows behind the white text.
        aboutWebView.setBackgroundColor(Color.TRANSPARENT);
        // With a null base URL the string loads as a standalone document decoded as UTF-8.
        aboutWebView.loadDataWithBaseURL(null, page, "text/html;charset=UTF-8", "utf-8", null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede every findViewById below, and all views are bound before either
        // populateInfo path can run.
        setContentView(R.layout.activity_about);
        database = new DatabaseHelper(this);
        themeHelper = new AppUtils(this);
        themeHelper.applyStatusBar(getWindow());
        themeHelper.applyNavigationBar(getWindow());
        toolbar = (Toolbar) findViewById(R.id.toolbar_about);
        toolbar.setTitle(getString(R.string.menu_about));
        setSupportActionBar(toolbar);
        // Non-null here because setSupportActionBar ran just before.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.loading));
        progressDialog.setCancelable(false);
        aboutWebView = (WebView) findViewById(R.id.webView);
        appNameView = (TextView) findViewById(R.id.textView_about_appname);
        emailView = (TextView) findViewById(R.id.textView_about_email);
        siteView = (TextView) findViewById(R.id.textView_about_site);
        companyView = (TextView) findViewById(R.id.textView_about_company);
        contactView = (TextView) findViewById(R.id.textView_about_contact);
        versionView = (TextView) findViewById(R.id.textView_about_appversion);
        logoView = (ImageView) findViewById(R.id.imageView_about_logo);
        emailLayout = (LinearLayout) findViewById(R.id.ll_email);
        siteLayout = (LinearLayout) findViewById(R.id.ll_website);
        contactLayout = (LinearLayout) findViewById(R.id.ll_contact);
        companyLayout = (LinearLayout) findViewById(R.id.ll_company);

        database.check();

        // Online: fetch apiUrl and fill the views only if the load succeeds; otherwise they stay
        // unfilled.
        if (AppUtils.isNetworkAvailable(this)) {
            dataLoader = new DataLoader(new LoadCallback() {
                @Override
                public void onStart() {

                }

                @Override
                public void onFinish(Boolean success) {
                    // onFinish must receive a non-null Boolean, since it is unboxed in this test.
                    if (success) {
                        populateInfo();
                        // The about info is stored only after a successful load.
                        database.sync();
                    }
                }
            });
            dataLoader.execute(AppConfig.apiUrl);
        } else {
            // offline: show the stored info if it is available
            if (database.check())
                populateInfo();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in onCreate acts like the back button; other items go to the
        // superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
