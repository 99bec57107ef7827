/*
 * Robolectric tests of the Rain category's song screen: the three sort buttons, going back to the
 * categories, playing a tapped row and moving on to the next song, play and pause, search, and the
 * no-connection and server-down messages. Each test starts the app and opens Rain through the base
 * class, then clicks views and checks titles and row names. waitFor wraps each check whose result
 * arrives later. Playback is read from PlayerService's static state, with the service built by
 * hand from the intents the activity starts.
 */
package com.nordeno.relaxingmusicpro;

import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.calm.relaxing.meditationmusicpro.R;
import com.nordeno.utils.AppConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class SongsTest extends AppTestBase {
    /**
     * This must match the mp3 URLs the app builds from its base URL; otherwise ShadowMediaPlayer
     * has no media info registered for them.
     */
    static final String AUDIO = "http://main.global-host.example/audio/";
    MainActivity main;

    /**
     * measure(0, 0) passes UNSPECIFIED specs, and layout gives 1000x4000 so the RecyclerView binds
     * its rows. It then reads each row's song name in display order and skips rows without
     * textView_songname.
     */
    static List<String> names(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.textView_songname);
            if (name != null) names.add(name.getText().toString());
        }
        return names;
    }

    String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * The same RecyclerView is read again after each click, so the buttons re-sort it in place.
     * The default order is Soft, Thunder, Window. Top downloads gives Thunder, Window, Soft. Top
     * views returns the default, and new songs reverses it.
     */
    @Test
    public void categoryListsItsSongsAndSortsThem() throws Exception {
        main = startApp();
        RecyclerView songs = openRain(main);
        assertEquals("Rain", main.getSupportActionBar().getTitle());
        assertEquals(Arrays.asList("Soft Rain", "Thunder Storm", "Window Drops"), names(songs));
        main.findViewById(R.id.button_topDownload).performClick();
        assertEquals(Arrays.asList("Thunder Storm", "Window Drops", "Soft Rain"), names(songs));
        main.findViewById(R.id.button_topView).performClick();
        assertEquals(Arrays.asList("Soft Rain", "Thunder Storm", "Window Drops"), names(songs));
        main.findViewById(R.id.button_newsongs).performClick();
        assertEquals(Arrays.asList("Window Drops", "Thunder Storm", "Soft Rain"), names(songs));
        main.onBackPressed();
        // The song list must be gone from the view tree before the title and the category list are
        // checked.
        waitFor(() -> main.findViewById(R.id.recyclerView_songbycat) == null);
        assertEquals("Categories", main.getSupportActionBar().getTitle());
        assertTrue(main.findViewById(R.id.recyclerView_cat).isShown());
    }

    @Test
    public void tappedSongPlaysThenTheNextOne() throws Exception {
        // MediaInfo(1000, 0) gives each song a 1000 ms duration and no preparation delay, so the
        // shadow player finishes Thunder Storm after a second and drives the advance. Soft Rain is
        // never played, so it gets no media info.
        for (String song : new String[]{"thunder_storm", "window_drops"})
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(AUDIO + song + ".mp3"), new ShadowMediaPlayer.MediaInfo(1000, 0));
        main = startApp();
        RecyclerView songs = openRain(main);
        // Row 1 is Thunder Storm, and the position label counts from 1, so it reads 2/3.
        tapRow(songs, 1);
        assertEquals("Thunder Storm", text(R.id.textView_player_name));
        assertEquals("2/3", text(R.id.textView_player_position));
        // Robolectric only records a started service, so the test builds PlayerService from that
        // intent and runs startCommand itself.
        ServiceController<PlayerService> service = Robolectric.buildService(PlayerService.class, shadowOf(main).getNextStartedService()).create().startCommand(0, 1);
        waitFor(() -> PlayerService.isPlaying());
        assertEquals(DataSource.toDataSource(AUDIO + "thunder_storm.mp3"), shadowOf(PlayerService.player).getDataSource());
        // When Thunder Storm's 1000 ms ends, the player bar must move to the last row, Window
        // Drops at 3/3, with a new data source.
        waitFor(() -> text(R.id.textView_player_name).equals("Window Drops"));
        assertEquals("3/3", text(R.id.textView_player_position));
        assertEquals(DataSource.toDataSource(AUDIO + "window_drops.mp3"), shadowOf(PlayerService.player).getDataSource());
        waitFor(() -> PlayerService.isPlaying());
        // Each play click records a new service intent that must be delivered by hand. The first
        // pauses and shows the play label, and the second resumes and shows pause.
        for (boolean playing : new boolean[]{false, true}) {
            main.findViewById(R.id.button_play).performClick();
            service.withIntent(shadowOf(main).getNextStartedService()).startCommand(0, 2);
            assertEquals(playing, PlayerService.isPlaying());
            assertEquals(main.getString(playing ? R.string.pause : R.string.play), text(R.id.button_play));
        }
        service.destroy();
    }

    /**
     * The mixed-case query dROPS still matches Window Drops, so the filter ignores case. Tapping
     * row 0 of the filtered list must play that song, not the first song of the full list.
     */
    @Test
    public void searchFiltersSongsByName() throws Exception {
        main = startApp();
        RecyclerView songs = openRain(main);
        main.findViewById(R.id.menu_search).performClick();
        TextView query = main.findViewById(R.id.search_src_text);
        query.setText("dROPS");
        waitFor(() -> songs.getAdapter().getItemCount() == 1);
        assertEquals(Arrays.asList("Window Drops"), names(songs));
        tapRow(songs, 0);
        assertEquals("Window Drops", text(R.id.textView_player_name));
        // An empty query must bring back all three rows.
        query.setText("");
        waitFor(() -> songs.getAdapter().getItemCount() == 3);
        assertEquals(3, names(songs).size());
    }

    @Test
    public void withoutConnectionShowsMessageAndDoesNotPlay() throws Exception {
        main = startApp();
        RecyclerView songs = openRain(main);
        // With no active network, the tap on row 1 must be refused with a toast.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        tapRow(songs, 1);
        assertEquals(main.getString(R.string.internet_not_conn), ShadowToast.getTextOfLatestToast());
        // Soft Rain with queueIndex 0 shows that the tap changed nothing, and no service start was
        // requested.
        assertEquals("Soft Rain", text(R.id.textView_player_name));
        assertEquals(0, AppConfig.queueIndex);
        assertNull(shadowOf(main).getNextStartedService());
        // nav(main, 0) must lead to a screen whose empty view shows the same no-connection
        // message.
        nav(main, 0);
        waitFor(() -> main.findViewById(R.id.ll_empty) != null && main.findViewById(R.id.ll_empty).isShown());
        assertEquals(main.getString(R.string.internet_not_conn), text(R.id.textView_empty_msg));
    }

    @Test
    public void serverDownShowsErrorAndRetryLoads() throws Exception {
        main = startApp();
        // The server is stopped before Rain is tapped, so the first song load fails and the empty
        // view, a sibling found through the list's parent, shows server_no_conn.
        stopServer();
        tapRain(main);
        RecyclerView songs = main.findViewById(R.id.recyclerView_songbycat);
        TextView message = ((View) songs.getParent()).findViewById(R.id.textView_empty_msg);
        waitFor(() -> message.isShown());
        assertEquals(main.getString(R.string.server_no_conn), message.getText().toString());
        // After the restart, the retry button must load the three songs into the same list and
        // hide the message.
        startServer();
        ((View) songs.getParent()).findViewById(R.id.button_empty_try).performClick();
        waitFor(() -> songs.getAdapter() != null && songs.isShown());
        assertEquals(3, names(songs).size());
        assertFalse(message.isShown());
    }
}
