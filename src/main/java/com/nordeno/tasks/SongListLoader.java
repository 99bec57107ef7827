/*
 * Turns one JSON response into MediaItem objects. doInBackground fetches strings[0], walks the
 * "ONLINE_MP3" array and fills items, then onPostExecute hands the outcome to the callback on the
 * UI thread. A single missing key or I/O error makes the whole result a failure, so the caller
 * gets no list even when some songs had already been parsed.
 */
package com.nordeno.tasks;

import android.os.AsyncTask;

import com.nordeno.callback.ResultCallback;
import com.nordeno.model.MediaItem;
import com.nordeno.utils.AppUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Fetches a song list ("ONLINE_MP3" array) and reports onResult("1", items), or ("0", null) on
 * failure.
 */
public class SongListLoader extends AsyncTask<String, Void, String> {

    private ResultCallback callback;
    /**
     * Filled only on the background thread and read only after it ends, in onPostExecute.
     */
    private ArrayList<MediaItem> items = new ArrayList<>();

    public SongListLoader(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        callback.onStart();
    }

    @Override
    protected String doInBackground(String... strings) {
        try {
            JSONArray songs = new JSONObject(AppUtils.fetchResponse(strings[0])).getJSONArray("ONLINE_MP3");
            for (int i = 0; i < songs.length(); i++) {
                JSONObject song = songs.getJSONObject(i);
                String id = song.getString("id");
                // tag holds the duration.
                items.add(new MediaItem(id, song.getString("mp3_artist"), song.getString("mp3_thumbnail_b"), song.getString("mp3_url"),
                        song.getString("mp3_url"), song.getString("mp3_thumbnail_s"), song.getString("category_name"), song.getString("mp3_title"),
                        song.getString("mp3_duration"), song.getString("mp3_duration"), song.getString("mp3_artist"), id,
                        song.getString("total_views"), song.getString("total_download")));
            }
            return "1";
        } catch (Exception e) {
            e.printStackTrace();
            return "0";
        }
    }

    @Override
    protected void onPostExecute(String result) {
        // The list is passed only with "1"; on "0" the callback gets null, never a partial list.
        callback.onResult(result, result.equals("1") ? items : null);
    }
}
