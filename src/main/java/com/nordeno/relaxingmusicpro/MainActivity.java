/*
 * Main screen. A horizontal navigation grid swaps fragments in R.id.fragment or opens Settings,
 * while a player bar mirrors the current entry of AppConfig.queue. Bar buttons send action intents
 * to PlayerService through sendAction, toggle favourites or add to playlists through
 * DatabaseHelper, and arm a sleep timer that later sends ACTION_STOP. The queue and its index live
 * in AppConfig, shared with PlayerService, which calls showOnlineSong or showOfflineSong when it
 * moves to the next entry. The search box filters the song-list adapter of whichever fragment
 * fills the container.
 */
package com.nordeno.relaxingmusicpro;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calm.relaxing.meditationmusicpro.R;
import com.nordeno.adapters.NavigationAdapter;
import com.nordeno.adapters.PlaylistDialogAdapter;
import com.nordeno.adapters.SongListAdapter;
import com.nordeno.adapters.TimerListAdapter;
import com.nordeno.asynctask.DataLoader;
import com.nordeno.callback.IndexCallback;
import com.nordeno.callback.LoadCallback;
import com.nordeno.callback.PlaylistCallback;
import com.nordeno.model.Playlist;
import com.nordeno.utils.AppConfig;
import com.nordeno.utils.AppUtils;
import com.nordeno.utils.DatabaseHelper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Arrays;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Holds the screens in R.id.fragment under a navigation grid, and a now-playing bar that drives
 * PlayerService for the current entry of AppConfig.queue.
 */
public class MainActivity extends AppCompatActivity {

    RecyclerView navigationList;
    NavigationAdapter navigationAdapter;
    LinearLayout playerLayout;
    ImageView songImage;
    TextView songNameView, songPositionView;
    Button playButton, favouriteButton, playlistButton, timerButton;
    DatabaseHelper database;
    /**
     * Navigation titles, indexed like the grid and showScreen's cases; they also serve as fragment
     * tags and action bar titles.
     */
    String[] labels;
    /**
     * Index of the fragment screen last shown; it is never 4, since the Settings case returns
     * before it is set.
     */
    int screen;
    /**
     * Created with the activity on the main thread, so stopTask runs there and may touch
     * playButton; each new timer choice removes the old post, so at most one stop is pending.
     */
    Handler timerHandler = new Handler();
    /**
     * Sleep-timer action: releases the player through the service and resets the bar's label to
     * Play.
     */
    Runnable stopTask = new Runnable() {
        @Override
        public void run() {
            sendAction(PlayerService.ACTION_STOP);
            playButton.setText(R.string.play);
        }
    };

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply its fonts to views inflated by this
        // activity.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Created first because the button handlers and the startup sync below both use it.
        database = new DatabaseHelper(this);
        navigationList = (RecyclerView) findViewById(R.id.recyclerView_navigation);
        playerLayout = (LinearLayout) findViewById(R.id.ll_player);
        songImage = (ImageView) findViewById(R.id.imageView_player);
        songNameView = (TextView) findViewById(R.id.textView_player_name);
        songPositionView = (TextView) findViewById(R.id.textView_player_position);
        playButton = (Button) findViewById(R.id.button_play);
        favouriteButton = (Button) findViewById(R.id.button_favourite);
        playlistButton = (Button) findViewById(R.id.button_add_playlist);
        timerButton = (Button) findViewById(R.id.button_sleep_timer);

        // CategoryFragment and PlaylistFragment find themselves by the first two labels as tags.
        labels = new String[]{getString(R.string.categories), getString(R.string.my_playlist), getString(R.string.favourites),
                getString(R.string.downloads), getString(R.string.action_settings)};
        // Same order as labels; NavigationAdapter pairs the two arrays by index, so adding an
        // entry means adding it to both and to showScreen.
        Integer[] icons = {R.drawable.ic_nav_categories, R.drawable.ic_nav_playlists, R.drawable.ic_nav_favourites,
                R.drawable.ic_nav_downloads, R.drawable.ic_nav_settings};
        // A horizontal grid with span 1 is a single row, so the five entries scroll sideways.
        navigationList.setLayoutManager(new GridLayoutManager(this, 1, GridLayoutManager.HORIZONTAL, false));
        // The tapped index equals the label index, so it goes straight to showScreen.
        navigationAdapter = new NavigationAdapter(this, labels, icons, new IndexCallback() {
            @Override
            public void onSelected(int selectedIndex) {
                showScreen(selectedIndex);
            }
        });
        navigationList.setAdapter(navigationAdapter);

        // Back from a song list shows the screen under it again, so its title comes back too.
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                if (getSupportFragmentManager().getBackStackEntryCount() == 0)
                    getSupportActionBar().setTitle(labels[screen]);
            }
        });

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label is set from the state before the intent is handled: playing now shows
                // Play, anything else shows Pause.
                playButton.setText(PlayerService.isPlaying() ? R.string.play : R.string.pause);
                // A queue that was only seeded has no player yet, so its current entry is started.
                sendAction(AppConfig.autoPlay ? PlayerService.ACTION_TOGGLE : PlayerService.ACTION_FIRST);
            }
        });
        favouriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts on the entry at queueIndex; toggleFavorite's result says whether the song
                // is now a favourite, which picks the toast.
                boolean favourite = database.toggleFavorite(AppConfig.queue.get(AppConfig.queueIndex));
                Toast.makeText(MainActivity.this, favourite ? R.string.favourite_added : R.string.favourite_removed, Toast.LENGTH_SHORT).show();
            }
        });
        playlistButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPlaylistDialog();
            }
        });
        timerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimerDialog();
            }
        });

        // Runs only on a fresh start: after a rotation the fragment manager restores the screens.
        if (savedInstanceState == null) {
            // Shows categories first, which also sets screen to 0 and the title.
            showScreen(0);
            // As in AboutActivity: the stored about info and privacy text first, then the served
            // ones, so Settings shows them before About has been opened.
            database.check();
            // Without a network only the stored data is used; with one, the fetch writes into
            // AppConfig and sync runs only after a successful load.
            if (AppUtils.isNetworkAvailable(this)) {
                // DataLoader reads only the first execute argument, here AppConfig.apiUrl.
                new DataLoader(new LoadCallback() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onFinish(Boolean success) {
                        if (success)
                            database.sync();
                    }
                }).execute(AppConfig.apiUrl);
            }
            // Opens AdsActivity on top only when SplashActivity.mediaItems holds entries, and,
            // being inside the fresh-start branch, never again after a rotation.
            if (!SplashActivity.mediaItems.isEmpty())
                startActivity(new Intent(this, AdsActivity.class));
        }
    }

    /**
     * Settings is an activity; every other entry replaces the container after dropping any song
     * list opened on top of it.
     */
    private void showScreen(int index) {
        Fragment fragment;
        switch (index) {
            case 0:
                fragment = new CategoryFragment();
                break;
            case 1:
                fragment = new PlaylistFragment();
                break;
            case 2:
                fragment = new FavoritesFragment();
                break;
            case 3:
                fragment = new DownloadsFragment();
                break;
            // Any index past 3, Settings included, starts SettingActivity and leaves screen, the
            // container and the title unchanged.
            default:
                startActivity(new Intent(this, SettingActivity.class));
                return;
        }
        // Set only after the default case has returned, so onResume and the back-stack listener
        // always see a fragment screen.
        screen = index;
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Popping with a null name and the inclusive flag clears every back-stack entry, so a song
        // list can't reappear over the new screen on Back.
        fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        // replace removes whatever the container held; commit runs the transaction asynchronously
        // after this method returns.
        fragmentManager.beginTransaction().replace(R.id.fragment, fragment, labels[index]).commit();
        getSupportActionBar().setTitle(labels[index]);
    }

    /**
     * Back from Settings: the grid highlights the screen that is still shown.
     */
    @Override
    protected void onResume() {
        super.onResume();
        navigationAdapter.setSelectedPosition(screen);
        // Redraws every cell, so the old highlight is cleared as well as the new one drawn.
        navigationAdapter.notifyDataSetChanged();
    }

    /**
     * Every player command is a startService intent carrying one PlayerService action; the service
     * is created on first use and handles each intent in onStartCommand.
     */
    private void sendAction(String action) {
        Intent intent = new Intent(this, PlayerService.class);
        intent.setAction(action);
        startService(intent);
    }

    /**
     * source "home" marks a queue that was only seeded, so the bar offers Play; all other callers
     * are starting playback.
     */
    private void showSong(String name, int position, int total, String source) {
        playerLayout.setVisibility(View.VISIBLE);
        songNameView.setText(name);
        // position arrives 1-based: PlayerService passes queueIndex + 1, so entry index 2 of 10
        // shows "3/10".
        songPositionView.setText(position + "/" + total);
        playButton.setText("home".equals(source) ? R.string.play : R.string.pause);
    }

    public void showOnlineSong(String name, String imageUrl, int position, int total, String duration, String thumbnailUrl, String sortKey, String source) {
        showSong(name, position, total, source);
        // Picasso loads the image asynchronously into the bar, so the old picture can show
        // briefly.
        Picasso.get().load(imageUrl).into(songImage);
        // Shown again here because showOfflineSong hides both buttons.
        favouriteButton.setVisibility(View.VISIBLE);
        playlistButton.setVisibility(View.VISIBLE);
    }

    /**
     * Favourites and playlists hold online songs only, so their buttons are hidden for a download.
     */
    public void showOfflineSong(String name, String artist, int position, int total, String duration, Bitmap image, String source) {
        showSong(name, position, total, source);
        songImage.setImageBitmap(image);
        favouriteButton.setVisibility(View.GONE);
        playlistButton.setVisibility(View.GONE);
    }

    /**
     * The dialog is built before the adapter so the row callback can dismiss it; playlists is
     * final for the same reason.
     */
    private void showPlaylistDialog() {
        final ArrayList<Playlist> playlists = database.getPlaylists();
        RecyclerView playlistView = new RecyclerView(this);
        playlistView.setLayoutManager(new LinearLayoutManager(this));
        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.add_to_playlist)
                .setView(playlistView)
                .create();
        playlistView.setAdapter(new PlaylistDialogAdapter(this, playlists, new PlaylistCallback() {
            @Override
            public void onEmpty() {

            }

            @Override
            public void onSelected(int pos) {
                // pos indexes the same list the adapter was given, and the song added is the
                // queue's current entry.
                database.addToPlaylist(playlists.get(pos).getId(), AppConfig.queue.get(AppConfig.queueIndex));
                Toast.makeText(MainActivity.this, R.string.added_to_playlist, Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        }));
        dialog.show();
    }

    /**
     * Entries after "Off" start with their number of minutes ("15 minutes"). A new choice replaces
     * the pending stop.
     */
    private void showTimerDialog() {
        final String[] entries = getResources().getStringArray(R.array.sleep_timer_entries);
        new AlertDialog.Builder(this)
                .setTitle(R.string.sleep_timer)
                .setAdapter(new TimerListAdapter(this, R.layout.dialog_timecoundown_customlistview, Arrays.asList(entries)), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Removing first means choosing Off (index 0) only cancels, and any other
                        // choice restarts the countdown from now.
                        timerHandler.removeCallbacks(stopTask);
                        if (which > 0)
                            timerHandler.postDelayed(stopTask, Integer.parseInt(entries[which].split(" ")[0]) * 60000L);
                    }
                })
                .show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // The search item's action view is the SearchView declared in menu_main.
        SearchView searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // false leaves submit to the SearchView's default handling; filtering already
                // happened while typing.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // The last fragment added to the container is the one on screen.
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment);
                // Categories, playlists and any other fragment leave adapter null, so the typed
                // text is ignored there.
                SongListAdapter adapter = null;
                // Each adapter is read from a static field of the fragment class, not from the
                // instance found in the container.
                if (fragment instanceof SongListFragment)
                    adapter = SongListFragment.adapter;
                else if (fragment instanceof DownloadsFragment)
                    adapter = DownloadsFragment.adapter;
                else if (fragment instanceof FavoritesFragment)
                    adapter = FavoritesFragment.adapter;
                if (adapter != null)
                    adapter.getFilter().filter(newText);
                // true marks the text change as handled.
                return true;
            }
        });
        // true lets the menu be shown.
        return true;
    }
}
