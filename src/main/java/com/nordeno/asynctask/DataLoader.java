/*
 * Runs a one-shot fetch of the app's about record. onPreExecute signals the callback, and
 * doInBackground downloads the URL passed to execute, takes the first object of its "ONLINE_MP3"
 * array and stores it in the shared AppConfig fields. onPostExecute then reports on the UI thread
 * whether every step worked.
 */
package com.nordeno.asynctask;

import android.os.AsyncTask;

import com.nordeno.callback.LoadCallback;
import com.nordeno.model.AboutInfo;
import com.nordeno.model.PrivacyPolicy;
import com.nordeno.utils.AppConfig;
import com.nordeno.utils.AppUtils;

import org.json.JSONObject;

/**
 * Fetches the about data into AppConfig.aboutInfo and AppConfig.privacyPolicy.
 */
public class DataLoader extends AsyncTask<String, Void, Boolean> {

    /**
     * Called only from the UI-thread hooks, before and after the background work, never from
     * doInBackground.
     */
    private LoadCallback callback;

    public DataLoader(LoadCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        callback.onStart();
    }

    @Override
    protected Boolean doInBackground(String... strings) {
        try {
            // Only strings[0] is read; a missing key, malformed JSON or I/O error all fall into
            // the catch.
            JSONObject about = new JSONObject(AppUtils.fetchResponse(strings[0])).getJSONArray("ONLINE_MP3").getJSONObject(0);
            AppConfig.aboutInfo = new AboutInfo(about.getString("app_name"), about.getString("app_logo"), about.getString("app_description"),
                    about.getString("app_version"), about.getString("app_company"), about.getString("app_contact"), about.getString("app_email"),
                    about.getString("app_website"), about.getString("app_extra_info_1"), about.getString("app_extra_info_2"));
            // Written after aboutInfo, so a failure at this key still leaves aboutInfo replaced
            // while the task reports false.
            AppConfig.privacyPolicy = new PrivacyPolicy(about.getString("app_privacy_policy"));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean success) {
        callback.onFinish(success);
    }
}
