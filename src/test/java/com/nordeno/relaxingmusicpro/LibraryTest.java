/*
 * End-to-end tests of the library features: downloading a song and playing it offline, the
 * downloads scan with search and delete, favourites from the player bar, playlists from creation
 * to deletion, and the sleep timer. Each test starts the app through AppTestBase and reaches a
 * screen by navigation index (0 home, 1 playlists, 2 favourites, 3 downloads). Results are checked
 * through the views, the files on external storage, the downloads database and Robolectric's
 * shadows. Robolectric only records service starts, so runService replays the latest one to make
 * the player act.
 */
package com.nordeno.relaxingmusicpro;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calm.relaxing.meditationmusicpro.R;
import com.nordeno.database.Mp3DatabaseHelper;
import com.nordeno.database.Mp3Download;
import com.nordeno.utils.AppConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class LibraryTest extends AppTestBase {
    /**
     * Base of the media URLs the server serves. Downloads must keep these remote URLs rather than
     * local paths.
     */
    static final String HOST = "http://main.global-host.example/";

    static String name(RecyclerView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.textView_songname)).getText().toString();
    }

    /** Chooses the first entry of the popup menu just opened and returns its title. */
    static String pickPopup() {
        // The latest popup window's content is a ListView, and its first item's text is the title
        // of the first menu entry.
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        String title = menu.getAdapter().getItem(0).toString();
        // performItemClick fires the menu's item listener as a tap on that entry would.
        menu.performItemClick(null, 0, 0);
        ShadowLooper.idleMainLooper();
        return title;
    }

    /** Runs the last service start the app asked for, with the current queue entry's media known. */
    static void runService(MainActivity main) {
        Intent intent = null;
        // Drains every recorded start and keeps only the last, so earlier commands are skipped.
        for (Intent next; (next = shadowOf(main).getNextStartedService()) != null; ) intent = next;
        // ShadowMediaPlayer prepares only sources it knows. Registering the current queue entry's
        // URL with a length of 600000 ms (10 minutes) and no preparation delay lets playback
        // start.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(AppConfig.queue.get(AppConfig.queueIndex).getUrl()),
                new ShadowMediaPlayer.MediaInfo(600000, 0));
        // Delivers the intent with no flags and start id 1.
        Robolectric.buildService(PlayerService.class, intent).create().startCommand(0, 1);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void downloadPlayOfflineAndDeleteTest() throws Exception {
        MainActivity main = startApp();
        openRain(main).getChildAt(0).findViewById(R.id.imageView_option_songlist).performClick();
        assertEquals("Download", pickPopup());
        // The download runs in the background, and its done toast marks the end.
        waitFor(() -> main.getString(R.string.download_done).equals(ShadowToast.getTextOfLatestToast()));
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Relaxing Music/Soft Rain.mp3");
        // The file is named after the song title in the Relaxing Music folder and must match the
        // served bytes exactly.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/www/audio/soft_rain.mp3")), Files.readAllBytes(file.toPath()));
        // The stored row keeps the remote song and image URLs.
        Mp3Download row = new Mp3DatabaseHelper(main).getDownloads().get(0);
        assertEquals("Soft Rain", row.getName());
        assertEquals(HOST + "audio/soft_rain.mp3", row.getUrl());
        assertEquals(HOST + "images/soft_rain.png", row.getImage());

        // Gives the metadata retriever a 1000 ms duration for the downloaded file.
        ShadowMediaMetadataRetriever.addMetadata(file.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "1000");
        // With no active network, playback has to come from the local file.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        nav(main, 3);
        RecyclerView downloads = shown(main, R.id.recyclerView_downloads);
        assertEquals(1, downloads.getAdapter().getItemCount());
        assertEquals("Soft Rain", name(downloads, 0));
        tapRow(downloads, 0);
        runService(main);
        assertTrue(PlayerService.isPlaying());
        // The player's source is the local path, which shows that the offline file was played.
        assertEquals(DataSource.toDataSource(file.getAbsolutePath()), shadowOf(PlayerService.player).getDataSource());
        assertEquals("Soft Rain", ((TextView) main.findViewById(R.id.textView_player_name)).getText().toString());

        downloads.getChildAt(0).findViewById(R.id.imageView_option_songlist).performClick();
        assertEquals("Delete", pickPopup());
        // Confirms the delete dialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(file.exists());
        // The adapter shrinks in place without the screen being reopened.
        assertEquals(0, downloads.getAdapter().getItemCount());
    }

    @Test
    public void downloadsScanAfterLeavingListsUntaggedFilesAndKeepsDeletesPastSearch() throws Exception {
        MainActivity main = startApp();
        File partial = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Relaxing Music/Partial.mp3");
        File rain = new File(partial.getParentFile(), "Soft Rain.mp3");
        partial.getParentFile().mkdirs();
        // Two one-byte files. Partial has no metadata and Soft Rain has a 1000 ms duration, so the
        // list must include files without tags too.
        Files.write(partial.toPath(), new byte[1]);
        Files.write(rain.toPath(), new byte[1]);
        ShadowMediaMetadataRetriever.addMetadata(rain.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "1000");

        List<Runnable> scans = new ArrayList<>();
        // Scans started while the downloads screen is open are held in this list instead of run.
        ShadowPausedAsyncTask.overrideExecutor(scans::add);
        nav(main, 3);
        ShadowPausedAsyncTask.overrideExecutor(null);
        nav(main, 0);
        // The held scans run only after the downloads screen has been left, so each one finishes
        // with no screen to show its results in.
        scans.forEach(Runnable::run);

        nav(main, 3);
        RecyclerView downloads = shown(main, R.id.recyclerView_downloads);
        // A fresh visit scans again and lists both files.
        assertEquals(2, downloads.getAdapter().getItemCount());
        main.findViewById(R.id.menu_search).performClick();
        TextView query = main.findViewById(R.id.search_src_text);
        query.setText("partial");
        // The filter is checked through the adapter count and waited for, since it may be applied
        // after the text changes.
        waitFor(() -> downloads.getAdapter().getItemCount() == 1);
        // Row 0 of the filtered list is Partial, so the delete must act on the filtered item, not
        // on row 0 of the full list.
        shown(main, R.id.recyclerView_downloads).getChildAt(0).findViewById(R.id.imageView_option_songlist).performClick();
        assertEquals("Delete", pickPopup());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(partial.exists());
        query.setText("");
        // Clearing the query brings back the full list, now without the deleted file.
        waitFor(() -> downloads.getAdapter().getItemCount() > 0);
        assertEquals(Arrays.asList("Soft Rain"), SongsTest.names(downloads));
    }

    @Test
    public void favouriteFromBarTogglesTest() throws Exception {
        MainActivity main = startApp();
        // Row 1 of the Rain category is Thunder Storm, and tapping it loads it into the player
        // bar.
        tapRow(openRain(main), 1);
        View favourite = main.findViewById(R.id.button_favourite);
        // The bar's favourite button adds the current song. Pressed again at 593, it removes it.
        favourite.performClick();
        // Reopening the favourites screen reloads it from the database.
        nav(main, 2);
        RecyclerView favourites = shown(main, R.id.recyclerView_fav);
        assertEquals(1, favourites.getAdapter().getItemCount());
        assertEquals("Thunder Storm", name(favourites, 0));
        favourite.performClick();
        nav(main, 2);
        assertEquals(0, shown(main, R.id.recyclerView_fav).getAdapter().getItemCount());
    }

    /**
     * Opens the new-playlist dialog from the current screen, enters the name and confirms.
     */
    static void addPlaylist(MainActivity main, String name) {
        screen(main).findViewById(R.id.button_add_playlist).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editText_playlist_name)).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void myPlaylistCreateAddOpenDeleteTest() throws Exception {
        MainActivity main = startApp();
        nav(main, 1);
        RecyclerView playlists = shown(main, R.id.recyclerView_playlist);
        // A name of one space adds no playlist.
        addPlaylist(main, " ");
        assertEquals(0, playlists.getAdapter().getItemCount());
        addPlaylist(main, "Calm");
        assertEquals(1, playlists.getAdapter().getItemCount());

        nav(main, 0);
        tapRow(openRain(main), 1);
        // Searched under ll_player so that the player bar's button is found, not the playlist
        // screen's button with the same id.
        main.findViewById(R.id.ll_player).findViewById(R.id.button_add_playlist).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // Waits until the picker shows a playlist entry.
        waitFor(() -> picker.findViewById(R.id.textView_playlist_dialog) != null);
        // Chooses the first playlist, Calm, which adds Thunder Storm to it.
        picker.findViewById(R.id.textView_playlist_dialog).performClick();

        nav(main, 1);
        // Tapping the title opens the playlist's songs in the same song-list view a category uses.
        shown(main, R.id.recyclerView_playlist).getChildAt(0).findViewById(R.id.textView_playlist_title).performClick();
        ShadowLooper.idleMainLooper();
        RecyclerView songs = shown(main, R.id.recyclerView_songbycat);
        assertEquals(1, songs.getAdapter().getItemCount());
        assertEquals("Thunder Storm", name(songs, 0));

        nav(main, 1);
        shown(main, R.id.recyclerView_playlist).getChildAt(0).findViewById(R.id.imageView_more_playlist).performClick();
        // The first menu entry of the playlist is the one that deletes it, as the empty message
        // and the count that follow show.
        pickPopup();
        assertEquals(View.VISIBLE, screen(main).findViewById(R.id.textView_empty_playlist).getVisibility());
        nav(main, 1);
        assertEquals(0, shown(main, R.id.recyclerView_playlist).getAdapter().getItemCount());
    }

    /**
     * Opens the sleep timer list and picks an entry by index. In these tests, entry 1 stops
     * playback after one minute and entry 0 cancels a running timer.
     */
    static void chooseTimer(MainActivity main, int entry) {
        main.findViewById(R.id.button_sleep_timer).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, entry, entry);
    }

    @Test
    public void sleepTimerStopsPlaybackTest() throws Exception {
        MainActivity main = startApp();
        tapRow(openRain(main), 0);
        runService(main);
        assertTrue(PlayerService.isPlaying());
        chooseTimer(main, 1);
        chooseTimer(main, 0);
        // Two minutes pass with no stop request, so the cancel took effect.
        ShadowLooper.idleMainLooper(2, TimeUnit.MINUTES);
        assertNull(shadowOf(main).getNextStartedService());
        assertTrue(PlayerService.isPlaying());

        chooseTimer(main, 1);
        // Fifty-nine seconds in, there is still no request; the stop arrives at the full minute.
        ShadowLooper.idleMainLooper(59, TimeUnit.SECONDS);
        assertNull(shadowOf(main).getNextStartedService());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The stop is sent as a service start, and replaying it ends playback.
        runService(main);
        assertFalse(PlayerService.isPlaying());
    }
}
