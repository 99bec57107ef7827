/*
 * Runs at launch and prepares shared state that later screens read. It loads the device's media
 * list into a static field, picks an API base URL from the device's country code, and derives
 * every endpoint URL from it into AppConfig's static fields. It also reads whether it was started
 * from a notification. Then it opens MainActivity, right away for a notification or after a
 * three-second delay otherwise. The splash is finished once MainActivity starts.
 */
package com.nordeno.relaxingmusicpro;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.calm.relaxing.meditationmusicpro.R;
import com.media.provider.MediaLoader;
import com.media.provider.model.MediaItem;
import com.nordeno.utils.AppConfig;
import com.nordeno.utils.AppUtils;

import java.util.ArrayList;

import jp.wasabeef.glide.transformations.BlurTransformation;

public class SplashActivity extends AppCompatActivity {

    ImageView splashImage;
    /**
     * Created with the activity, so its delayed runnable runs on the main thread, and onDestroy
     * can cancel it.
     */
    Handler handler = new Handler();
    /**
     * Static and public so other screens can read the media list after the splash is gone; each
     * launch replaces the whole list.
     */
    public static ArrayList<MediaItem> mediaItems = new ArrayList<>();

    private void loadMediaItems() {
        mediaItems = MediaLoader.getMediaList(this);
    }

    private void initApiUrls() {
        AppConfig.latestUrl = AppConfig.baseUrl + "api.php?latest";
        AppConfig.recentArtistListUrl = AppConfig.baseUrl + "api.php?recent_artist_list";
        AppConfig.artistListUrl = AppConfig.baseUrl + "api.php?artist_list";
        AppConfig.albumListUrl = AppConfig.baseUrl + "api.php?album_list";
        AppConfig.playlistUrl = AppConfig.baseUrl + "api.php?playlist";
        AppConfig.categoryListUrl = AppConfig.baseUrl + "api.php?cat_list";
        AppConfig.songDownloadUrl = AppConfig.baseUrl + "api.php?song_download_id=";
        AppConfig.categoryUrl = AppConfig.baseUrl + "api.php?cat_id=";
        AppConfig.artistNameUrl = AppConfig.baseUrl + "api.php?artist_name=";
        AppConfig.albumIdUrl = AppConfig.baseUrl + "api.php?album_id=";
        AppConfig.playlistIdUrl = AppConfig.baseUrl + "api.php?playlist_id=";
        AppConfig.mp3IdUrl = AppConfig.baseUrl + "api.php?mp3_id=";
        AppConfig.deviceIdParam = "&device_id=";
        AppConfig.searchTextUrl = AppConfig.baseUrl + "api.php?search_text=";
        AppConfig.apiUrl = AppConfig.baseUrl + "api.php";
        AppConfig.imagesUrl = AppConfig.baseUrl + "images/";
    }

    private void openMainActivity() {
        Intent mainActivityIntent = new Intent(this, MainActivity.class);
        startActivity(mainActivityIntent);
        // Finishing the splash keeps Back in MainActivity from returning to it.
        finish();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Hides the navigation bar for the splash only; the flag belongs to this activity's
        // window.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        setContentView(R.layout.activity_splash);
        // Runs on the main thread before the server is chosen, so the media list is filled before
        // MainActivity can open.
        loadMediaItems();
        // Pick the API server by the device's country code
        String countryCode = AppConfig.getCountryCode(this);
        // With no country code, no branch runs, so baseUrl and every derived URL keep the values
        // AppConfig already holds.
        if (countryCode != null) {
            // Branches are tested in order and the first match wins; the comparisons ignore case,
            // so "KH" and "kh" both pick this group.
            if (countryCode.equalsIgnoreCase("kh") || countryCode.equalsIgnoreCase("ph") || countryCode.equalsIgnoreCase("my") || countryCode.equalsIgnoreCase("th") ||
                    countryCode.equalsIgnoreCase("sg") || countryCode.equalsIgnoreCase("cn") || countryCode.equalsIgnoreCase("af") || countryCode.equalsIgnoreCase("am") ||
                    countryCode.equalsIgnoreCase("bt") || countryCode.equalsIgnoreCase("ge") || countryCode.equalsIgnoreCase("hk") || countryCode.equalsIgnoreCase("in") ||
                    countryCode.equalsIgnoreCase("ir") || countryCode.equalsIgnoreCase("iq") || countryCode.equalsIgnoreCase("il") || countryCode.equalsIgnoreCase("la") ||
                    countryCode.equalsIgnoreCase("lb") || countryCode.equalsIgnoreCase("mo") || countryCode.equalsIgnoreCase("mv") || countryCode.equalsIgnoreCase("mm") ||
                    countryCode.equalsIgnoreCase("np") || countryCode.equalsIgnoreCase("kp") || countryCode.equalsIgnoreCase("pk") || countryCode.equalsIgnoreCase("qa") ||
                    countryCode.equalsIgnoreCase("sa") || countryCode.equalsIgnoreCase("lk") || countryCode.equalsIgnoreCase("sy") ||
                    countryCode.equalsIgnoreCase("tw") || countryCode.equalsIgnoreCase("tj") || countryCode.equalsIgnoreCase("tr") || countryCode.equalsIgnoreCase("ae") ||
                    countryCode.equalsIgnoreCase("uz") || countryCode.equalsIgnoreCase("ye") || countryCode.equalsIgnoreCase("mn")) {
                AppConfig.baseUrl = "http://asia-host.example/";
                initApiUrls();
            } else if (countryCode.equalsIgnoreCase("vn")) {
                AppConfig.baseUrl = "http://vi.asia-host.example/";
                initApiUrls();
            } else if (countryCode.equalsIgnoreCase("jp")) {
                AppConfig.baseUrl = "http://jp.asia-host.example/";
                initApiUrls();
            } else if (countryCode.equalsIgnoreCase("kr")) {
                AppConfig.baseUrl = "http://kr.asia-host.example/";
                initApiUrls();
            } else if (countryCode.equalsIgnoreCase("id")) {
                AppConfig.baseUrl = "http://id.asia-host.example/";
                initApiUrls();
            } else if (countryCode.equalsIgnoreCase("es")) {
                AppConfig.baseUrl = "http://es.europe-host.example/";
                initApiUrls();
            } else if (countryCode.equalsIgnoreCase("br")) {
                AppConfig.baseUrl = "http://pt.global-host.example/";
                initApiUrls();
            } else if (countryCode.equalsIgnoreCase("pt")) {
                AppConfig.baseUrl = "http://pt.europe-host.example/";
                initApiUrls();
            } else if (countryCode.equalsIgnoreCase("ru")) {
                AppConfig.baseUrl = "http://ru.europe-host.example/";
                initApiUrls();
            } else if (countryCode.equalsIgnoreCase("fr")) {
                AppConfig.baseUrl = "http://fr.europe-host.example/";
                initApiUrls();
            } else if (countryCode.equalsIgnoreCase("al") || countryCode.equalsIgnoreCase("ad") || countryCode.equalsIgnoreCase("at") || countryCode.equalsIgnoreCase("by") ||
                    countryCode.equalsIgnoreCase("be") || countryCode.equalsIgnoreCase("ba") || countryCode.equalsIgnoreCase("bg") || countryCode.equalsIgnoreCase("hr") ||
                    countryCode.equalsIgnoreCase("cy") || countryCode.equalsIgnoreCase("cz") || countryCode.equalsIgnoreCase("dk") || countryCode.equalsIgnoreCase("ee") ||
                    countryCode.equalsIgnoreCase("fo") || countryCode.equalsIgnoreCase("fi") || countryCode.equalsIgnoreCase("de") || countryCode.equalsIgnoreCase("gi") ||
                    countryCode.equalsIgnoreCase("gr") || countryCode.equalsIgnoreCase("hu") || countryCode.equalsIgnoreCase("is") || countryCode.equalsIgnoreCase("ie") ||
                    countryCode.equalsIgnoreCase("im") || countryCode.equalsIgnoreCase("it") || countryCode.equalsIgnoreCase("xk") || countryCode.equalsIgnoreCase("lv") ||
                    countryCode.equalsIgnoreCase("li") || countryCode.equalsIgnoreCase("lt") || countryCode.equalsIgnoreCase("lu") || countryCode.equalsIgnoreCase("mk") ||
                    countryCode.equalsIgnoreCase("mt") || countryCode.equalsIgnoreCase("md") || countryCode.equalsIgnoreCase("mc") || countryCode.equalsIgnoreCase("me") ||
                    countryCode.equalsIgnoreCase("nl") || countryCode.equalsIgnoreCase("no") || countryCode.equalsIgnoreCase("pl") || countryCode.equalsIgnoreCase("ro") ||
                    countryCode.equalsIgnoreCase("sm") || countryCode.equalsIgnoreCase("rs") || countryCode.equalsIgnoreCase("sk") || countryCode.equalsIgnoreCase("si") ||
                    countryCode.equalsIgnoreCase("es") || countryCode.equalsIgnoreCase("se") || countryCode.equalsIgnoreCase("ch") || countryCode.equalsIgnoreCase("ua") ||
                    countryCode.equalsIgnoreCase("gb") || countryCode.equalsIgnoreCase("va") || countryCode.equalsIgnoreCase("ro")) {
                AppConfig.baseUrl = "http://europe-host.example/";
                initApiUrls();
            } else if (countryCode.equalsIgnoreCase("as") || countryCode.equalsIgnoreCase("au") || countryCode.equalsIgnoreCase("ck") || countryCode.equalsIgnoreCase("tl") ||
                    countryCode.equalsIgnoreCase("fj") || countryCode.equalsIgnoreCase("pf") || countryCode.equalsIgnoreCase("gu") || countryCode.equalsIgnoreCase("ki") ||
                    countryCode.equalsIgnoreCase("mh") || countryCode.equalsIgnoreCase("fm") || countryCode.equalsIgnoreCase("nr") || countryCode.equalsIgnoreCase("nc") ||
                    countryCode.equalsIgnoreCase("nz") || countryCode.equalsIgnoreCase("nu") || countryCode.equalsIgnoreCase("nf") || countryCode.equalsIgnoreCase("mp") ||
                    countryCode.equalsIgnoreCase("pw") || countryCode.equalsIgnoreCase("pg") || countryCode.equalsIgnoreCase("pn") || countryCode.equalsIgnoreCase("ws") ||
                    countryCode.equalsIgnoreCase("sb") || countryCode.equalsIgnoreCase("tk") || countryCode.equalsIgnoreCase("tv") || countryCode.equalsIgnoreCase("vu")) {
                AppConfig.baseUrl = "http://oceania-host.example/";
                initApiUrls();
            } else {
                AppConfig.baseUrl = "http://main.global-host.example/";
                initApiUrls();
            }
        }
        splashImage = findViewById(R.id.imageView_splash);
        try {
            // Blurs the background drawable with the Glide transformations library, with radius 30
            // and sampling 15. Any failure is ignored, so the splash goes on without the
            // background image.
            Glide.with(this).load(R.drawable.bg).apply(RequestOptions.bitmapTransform(new BlurTransformation(30, 15))).into(splashImage);
        } catch (Exception e) {
        }

        try {
            // getExtras returns null when the launch intent has no extras; the resulting exception
            // is caught and the flag falls back to false.
            AppConfig.pushNotification = getIntent().getExtras().getBoolean("ispushnoti", false);
        } catch (Exception e) {
            AppConfig.pushNotification = false;
        }

        try {
            // Read the same way as the push flag; it alone decides below whether the three-second
            // delay is skipped.
            AppConfig.notification = getIntent().getExtras().getBoolean("isnoti", false);
        } catch (Exception e) {
            AppConfig.notification = false;
        }
        AppUtils windowHelper = new AppUtils(this);
        windowHelper.applyNavigationBar(getWindow());

        // A normal launch waits three seconds on the handler; a launch from a notification opens
        // the main screen at once.
        if (!AppConfig.notification) {
            handler.postDelayed(new Runnable() {
                public void run() {
                    openMainActivity();
                }
            }, 3000);
        } else {
            openMainActivity();
        }
    }

    @Override
    protected void onDestroy() {
        // A splash closed before its delay ends opens no main screen.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

}
