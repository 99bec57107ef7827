/*
 * Helpers for screens and network access. Instance methods use the context given at construction
 * for grid sizing, window colours and song downloads, while the static ones check connectivity,
 * GET a URL as text and format durations. fetchResponse blocks, so DataLoader and SongListLoader
 * call it on their background threads; downloadSong runs its own AsyncTask and reports the outcome
 * by toast.
 */
package com.nordeno.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.calm.relaxing.meditationmusicpro.R;
import com.nordeno.database.Mp3DatabaseHelper;
import com.nordeno.database.Mp3Download;
import com.nordeno.model.MediaItem;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.Locale;

public class AppUtils {

    /**
     * Used for resources, toasts and the download database, and kept until any pending download
     * finishes.
     */
    private Context context;

    public AppUtils(Context context) {
        this.context = context;
    }

    /**
     * Sets AppConfig.itemWidth to half the screen width, less a little padding, for the 2-column
     * grids.
     */
    public void init() {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // For example 1080 px wide at density 3: (1080 - 36) / 2 = 522 px per item.
        AppConfig.itemWidth = (metrics.widthPixels - (int) (12 * metrics.density)) / 2;
    }

    /**
     * Saves the song's audio (url) as "<name>.mp3" in the app's folder on external storage, which
     * DownloadsFragment scans, and records its name, url and image for that screen.
     */
    public void downloadSong(final MediaItem item) {
        // Shown at once on the caller's thread, before the copy starts.
        Toast.makeText(context, context.getString(R.string.downloading), Toast.LENGTH_SHORT).show();
        new AsyncTask<String, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(String... strings) {
                try {
                    File folder = new File(Environment.getExternalStorageDirectory(), context.getString(R.string.app_name));
                    // If the folder can't be made, opening the output stream throws and the task
                    // returns false.
                    folder.mkdirs();
                    HttpURLConnection connection = (HttpURLConnection) new URL(strings[0]).openConnection();
                    InputStream in = connection.getInputStream();
                    // An existing file with the same name is overwritten.
                    OutputStream out = new FileOutputStream(new File(folder, item.getName() + ".mp3"));
                    byte[] buffer = new byte[8192];
                    int count;
                    // Copies in 8 KB chunks until read returns -1 at the end of the stream.
                    while ((count = in.read(buffer)) != -1) {
                        out.write(buffer, 0, count);
                    }
                    out.close();
                    in.close();
                    connection.disconnect();
                    // The row is written only after the whole file was copied.
                    new Mp3DatabaseHelper(context).insertDownload(new Mp3Download(0, item.getName(), item.getUrl(), item.getImageUrl()));
                    return true;
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                }
            }

            @Override
            protected void onPostExecute(Boolean success) {
                // onPostExecute runs on the UI thread, where showing a toast is allowed.
                Toast.makeText(context, context.getString(success ? R.string.download_done : R.string.error), Toast.LENGTH_SHORT).show();
            }
        }.execute(item.getUrl());
    }

    /**
     * 999 -> "999", 1500 -> "1.5K", 2000000 -> "2M".
     */
    public String formatCount(double count) {
        if (count < 1000) {
            // Below 1000 the whole number shows with any fraction dropped: 999.9 gives "999".
            return String.valueOf((long) count);
        }
        String[] units = {"K", "M", "B"};
        int unit = -1;
        // From 999.95 on, "0.#" would show "1000" of the smaller unit.
        while (count >= 999.95 && unit < units.length - 1) {
            count /= 1000;
            unit++;
        }
        return new DecimalFormat("0.#").format(count) + units[unit];
    }

    public void applyNavigationBar(Window window) {
        // setNavigationBarColor exists only from API 21; older versions keep the default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setNavigationBarColor(context.getResources().getColor(R.color.colorPrimaryDark));
        }
    }

    public void applyStatusBar(Window window) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The flag is needed for setStatusBarColor to take effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(context.getResources().getColor(R.color.colorPrimaryDark));
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // Checks only that some network is connected, not that the API answers.
        return info != null && info.isConnected();
    }

    /**
     * HTTP GET; returns the body as text.
     */
    public static String fetchResponse(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            StringBuilder body = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // Each line gets '\n' back, so the text ends in a newline and CRLF line ends
                // become LF.
                body.append(line).append('\n');
            }
            reader.close();
            return body.toString();
        } finally {
            // Disconnects even when reading throws; the exception still reaches the caller.
            connection.disconnect();
        }
    }

    /**
     * 65000 -> "1:05", 3725000 -> "1:02:05".
     */
    public static String formatDuration(long ms) {
        long seconds = ms / 1000;
        long hours = seconds / 3600;
        // For 3725000 ms: 3725 s, hours 1, minutes 62 % 60 = 2, seconds 5.
        long minutes = seconds / 60 % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds % 60);
        }
        return String.format(Locale.US, "%d:%02d", minutes, seconds % 60);
    }
}
