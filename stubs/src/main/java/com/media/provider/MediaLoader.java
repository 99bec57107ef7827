package com.media.provider;

import android.content.Context;

import com.media.provider.model.MediaItem;

import java.util.ArrayList;

/**
 * Stand-in for the promo provider SDK (not served here): returns a fixed house list with no
 * images, whose links are plain store searches.
 */
public class MediaLoader {
    public static ArrayList<MediaItem> getMediaList(Context context) {
        ArrayList<MediaItem> items = new ArrayList<>();
        items.add(new MediaItem(null, "Sleep Sounds", "Gentle sounds for a good night's sleep.",
                "https://play.google.com/store/search?q=sleep%20sounds&c=apps"));
        items.add(new MediaItem(null, "Focus Music", "Calm music to help you concentrate.",
                "https://play.google.com/store/search?q=focus%20music&c=apps"));
        return items;
    }
}
