/*
 * Lists the .mp3 files kept in a folder named after the app on external storage and plays them
 * offline. onCreateView sets up a two-column grid and starts LoadDownloadsTask. The task's
 * background step runs scanDownloads, which reads each file's tags and artwork, pairs the file
 * with a stored image from Mp3DatabaseHelper and appends a MediaItem to the static songs list.
 * Back on the main thread, showResults wraps that list in a SongListAdapter. Picking an item
 * copies the whole list into the shared AppConfig queue, hands the song to MainActivity and starts
 * PlayerService; songs, adapter and downloadDb are static, so other classes can reach the current
 * list.
 */
package com.nordeno.relaxingmusicpro;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calm.relaxing.meditationmusicpro.R;
import com.nordeno.adapters.SongListAdapter;
import com.nordeno.callback.IndexCallback;
import com.nordeno.database.Mp3DatabaseHelper;
import com.nordeno.database.Mp3Download;
import com.nordeno.model.MediaItem;
import com.nordeno.utils.AppConfig;
import com.nordeno.utils.AppUtils;
import com.nordeno.utils.DatabaseHelper;
import com.nordeno.utils.LoadingDialog;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DownloadsFragment extends Fragment {

    /**
     * Opened anew on each scan that finds the folder, and stays null until then.
     */
    public static Mp3DatabaseHelper downloadDb;
    @SuppressLint("StaticFieldLeak")
    public static SongListAdapter adapter;
    /**
     * Replaced with an empty list in onCreateView, then filled by the scan and read by both the
     * adapter and the tap handler.
     */
    public static ArrayList<MediaItem> songs;
    LoadingDialog loadingDialog;
    DatabaseHelper storage;
    RecyclerView recyclerView;
    GridLayoutManager layoutManager;
    // Taken on the main thread in onCreateView; the scan may outlive the fragment's activity.
    Context appContext;

    /**
     * Runs on the AsyncTask worker thread, so it touches only appContext, the files and songs,
     * never views. If the folder is missing or unreadable, listFiles returns null and songs stays
     * empty.
     */
    private void scanDownloads() {

        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + appContext.getString(R.string.app_name);
        File directory = new File(path);

        // The suffix match is case-sensitive, so "track.MP3" is skipped.
        File[] files = directory.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return name.endsWith(".mp3");
            }
        });

        if (files != null) {
            downloadDb = new Mp3DatabaseHelper(appContext);
            // Read once before the loop, so every file is matched against the same list of
            // download records.
            List<Mp3Download> mp3Downloads = downloadDb.getDownloads();

            for (int i = 0; i < files.length; i++) {
                // A fresh retriever is used for each file and released once its tags and picture
                // have been read.
                MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
                metaRetriever.setDataSource(files[i].getAbsolutePath());

                // A file without a duration tag, such as a partial download, is listed with a
                // duration of 0.
                String durationTag = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                long time = durationTag == null ? 0 : Long.parseLong(durationTag);

                String duration = AppUtils.formatDuration(time);

                String fileName = files[i].getName();
                // Every name here ends in ".mp3", so lastIndexOf always finds a dot: "Rain
                // Sounds.mp3" gives the title "Rain Sounds".
                String title = fileName.substring(0, fileName.lastIndexOf('.'));
                String artist = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
                String file = files[i].getAbsolutePath();

                Bitmap thumb = null;
                // The picture bytes are taken before release, so they are already in hand once the
                // retriever is freed.
                byte[] artwork = metaRetriever.getEmbeddedPicture();
                try {
                    metaRetriever.release();
                } catch (IOException e) {
                }
                // Files without embedded art fall back to the bundled bg drawable, so every item
                // gets a thumbnail.
                if (artwork != null) {
                    thumb = BitmapFactory.decodeByteArray(artwork, 0, artwork.length);
                } else {
                    thumb = BitmapFactory.decodeResource(appContext.getResources(),
                            R.drawable.bg);
                }

                //getting files image
                String image = null;
                // Names are compared ignoring case, and the loop does not stop at the first hit,
                // so with several matching records the last one's image wins; with none, image
                // stays null.
                for (int j = 0; j < mp3Downloads.size(); j++) {
                    if (mp3Downloads.get(j).getName().equalsIgnoreCase(title)) {
                        image = mp3Downloads.get(j).getImage();
                    }
                }

                // The id is the file's index in this scan, so "0" is the first file listed; it is
                // not stable across scans.
                MediaItem item = new MediaItem(String.valueOf(i), artist, file,
                        thumb, title, duration, image);
                songs.add(item);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_downloads, container, false);

        storage = new DatabaseHelper(getActivity());
        appContext = getActivity().getApplicationContext();
        loadingDialog = LoadingDialog.create(getActivity());
        loadingDialog.setMessage(getActivity().getResources().getString(R.string.loading));
        loadingDialog.setProgress(0);

        // Reset on every view creation before the task starts, so the grid begins from an empty
        // list.
        songs = new ArrayList<>();

        recyclerView = view.findViewById(R.id.recyclerView_downloads);
        layoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);

        // The scan runs off the main thread, and the list is bound only when it finishes.
        new LoadDownloadsTask().execute();

        return view;
    }

    private class LoadDownloadsTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            loadingDialog.show();
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String s) {
            // The fragment may have been detached during the scan; without this check getResources
            // would throw and getActivity would be null.
            if (getActivity() != null) {
                loadingDialog.showSuccess(getResources().getString(R.string.success));
                showResults(s);
            }
        }

        @Override
        protected String doInBackground(String... strings) {

            return scanInBackground(strings);
        }

        /**
         * Returns null; the result string carries nothing and is only passed on to showResults.
         */
        protected String scanInBackground(String... strings) {
            scanDownloads();
            return null;
        }

        protected void showResults(String s) {
            // Built only after the scan has finished, so the adapter sees the complete list.
            adapter = new SongListAdapter(getActivity(), songs, new IndexCallback() {
                @Override
                public void onSelected(int position) {
                    AppConfig.isQueueLoaded = false;
                    AppConfig.queueSource = "download";
                    AppConfig.queue.clear();
                    AppConfig.queue.addAll(songs);
                    // queueIndex stays 0-based while MainActivity receives position + 1, so
                    // tapping the first of five tiles shows 1 of 5.
                    AppConfig.queueIndex = position;

                    ((MainActivity) getActivity()).showOfflineSong(songs.get(position).getName(), songs.get(position).getLink(), position + 1, songs.size(),
                            songs.get(position).getTag(), songs.get(position).getImage(), "download");

                    AppConfig.queueContext = getActivity();

                    // Started only after the queue, its index and queueContext have been set.
                    Intent playIntent = new Intent(getActivity(), PlayerService.class);
                    playIntent.setAction("com.nordeno.relaxingmusicpro.action.ACTION_FIRST");
                    getActivity().startService(playIntent);
                }

            }, "offline");

            recyclerView.setAdapter(adapter);

            // An empty folder hides the grid entirely.
            recyclerView.setVisibility(songs.size() == 0 ? View.GONE : View.VISIBLE);
            super.onPostExecute(s);
        }
    }
}
