/*
 * Static fields shared process-wide: activities, tasks and the player service read and write them
 * directly, with no locking or persistence, so the values last only as long as the process.
 * getCountryCode is the only logic here, choosing a two-letter country from telephony data before
 * falling back to the locale.
 */
package com.nordeno.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.nordeno.model.AboutInfo;
import com.nordeno.model.MediaItem;
import com.nordeno.model.PrivacyPolicy;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Static state shared by the screens: the API urls, the about data and the play queue.
 */
public class AppConfig {

    /**
     * Endpoint strings assigned outside this class; DataLoader and ConsentHelper read apiUrl.
     */
    public static String baseUrl, latestUrl, recentArtistListUrl, artistListUrl, albumListUrl, playlistUrl, categoryListUrl, songDownloadUrl,
            categoryUrl, artistNameUrl, albumIdUrl, playlistIdUrl, mp3IdUrl, deviceIdParam, searchTextUrl, apiUrl, imagesUrl;

    public static AboutInfo aboutInfo;
    public static PrivacyPolicy privacyPolicy;

    public static int itemWidth;

    /**
     * queue, queueIndex, queueSource and queueContext describe the playing list together;
     * queueIndex must stay below queue.size() for PlayerService and MainActivity's buttons.
     */
    public static ArrayList<MediaItem> queue = new ArrayList<>();
    public static int queueIndex;
    public static String queueSource;
    public static Context queueContext;
    public static boolean isQueueLoaded;
    public static boolean autoPlay;
    public static boolean notification;
    public static boolean pushNotification;

    /**
     * The SIM's country, else the network's, else the locale's.
     */
    public static String getCountryCode(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            String simCountry = telephonyManager.getSimCountryIso();
            // Only a two-letter value is accepted; anything else falls through to the network's
            // country.
            if (simCountry != null && simCountry.length() == 2) {
                return simCountry;
            }
            String networkCountry = telephonyManager.getNetworkCountryIso();
            if (networkCountry != null && networkCountry.length() == 2) {
                return networkCountry;
            }
        }
        // The default locale's country, used when the telephony service is missing or gives no
        // two-letter code.
        return Locale.getDefault().getCountry();
    }
}
