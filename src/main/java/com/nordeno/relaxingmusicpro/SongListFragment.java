/*
 * Shows the songs of one album, artist, category, server playlist or user playlist, chosen by the
 * "type", "id" and "name" arguments. onCreateView reads those, builds the grid and sort buttons,
 * and calls loadSongs. loadSongs either reads a user playlist from DatabaseHelper at once or
 * starts a SongListLoader whose callback fills songs when the request ends. showOnlineSongs then
 * binds the list and, if the global queue is empty, preloads the first song into MainActivity with
 * autoPlay off. The sort buttons reorder sortedSongs, which showOnlineSongs points at the very
 * list songs holds, so taps still index the right song; failures and empty results show
 * emptyLayout with a message and a retry button.
 */
package com.nordeno.relaxingmusicpro;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calm.relaxing.meditationmusicpro.R;
import com.nordeno.tasks.SongListLoader;
import com.nordeno.adapters.SongListAdapter;
import com.nordeno.callback.IndexCallback;
import com.nordeno.callback.ResultCallback;
import com.nordeno.model.MediaItem;
import com.nordeno.utils.AppConfig;
import com.nordeno.utils.AppUtils;
import com.nordeno.utils.DatabaseHelper;
import com.nordeno.utils.LoadingDialog;

import java.util.ArrayList;
import java.util.Collections;

public class SongListFragment extends Fragment implements View.OnClickListener {
    /**
     * Static, and replaced on every bind.
     */
    public static SongListAdapter adapter;
    SongListLoader loader;
    RecyclerView recyclerView;
    ArrayList<MediaItem> songs;
    /**
     * Starts as its own empty list, but showOnlineSongs points it at songs; from then on, sorting
     * it reorders songs too.
     */
    ArrayList<MediaItem> sortedSongs;
    ArrayList<MediaItem> pendingSongs;
    LoadingDialog loadingDialog;
    GridLayoutManager layoutManager;
    DatabaseHelper storage;
    Button topDownloadButton;
    Button topViewButton;
    Button newSongsButton;
    String title = "";
    String id = "";
    String type = "";
    /**
     * Text for the empty view; it is set before each updateVisibility call so the view says why
     * the list is empty.
     */
    String message;
    LinearLayout emptyLayout;
    TextView emptyText;
    Button retryButton;

    /**
     * The network check also covers the local my_playlist case, so offline even a stored playlist
     * shows the no-connection message. The server branches return early because their callbacks
     * call updateVisibility when results arrive; the local branch and the offline case reach it at
     * once.
     */
    private void loadSongs() {

        if (AppUtils.isNetworkAvailable(getActivity())) {
            if (!type.equals(getString(R.string.my_playlist))) {
                //for other playlist
                if (type.equals(getString(R.string.playlist))) {
                    loadPlaylistSongs();
                    return;
                } else {
                    loadSongsFromServer();
                    return;
                }
            } else {
                //for my playlist
                storage = new DatabaseHelper(getActivity());
                // Local playlists are read synchronously, and the rows are appended to songs.
                songs.addAll(storage.getPlaylistSongs(id));
                message = getString(R.string.no_data_found);
                showOnlineSongs();
            }
        } else {
            message = getString(R.string.internet_not_conn);
        }
        updateVisibility();
    }

    /**
     * The queue gets songs in its current order, which is also the sorted order, so position still
     * points at the tapped song after a sort.
     */
    private void playSong(int position) {
        AppConfig.isQueueLoaded = true;
        AppConfig.queueSource = "alb";
        AppConfig.queue.clear();
        AppConfig.queue.addAll(songs);
        // queueIndex is 0-based while MainActivity receives position + 1, so tapping the first
        // tile shows 1 of songs.size().
        AppConfig.queueIndex = position;

        ((MainActivity) getActivity()).showOnlineSong(songs.get(position).getName(), songs.get(position).getImageUrl(), position + 1, songs.size(), songs.get(position).getTag(),
                songs.get(position).getThumbnailUrl(), songs.get(position).getSortKey(), "artist");

        AppConfig.queueContext = getActivity();

        // Started only after the queue, its index and queueContext are set.
        Intent playIntent = new Intent(getActivity(), PlayerService.class);
        playIntent.setAction("com.nordeno.relaxingmusicpro.action.ACTION_FIRST");
        getActivity().startService(playIntent);
    }

    /**
     * Keeps the loader in the field, unlike loadPlaylistSongs, which uses a local one.
     */
    private void loadSongsFromServer() {
        loader = new SongListLoader(new ResultCallback() {
            @Override
            public void onStart() {
                // Runs before the request, clearing old results and hiding the empty view so a
                // retry starts from a blank list.
                songs.clear();
                emptyLayout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                loadingDialog.show();
            }

            @Override
            public void onResult(String s, ArrayList<MediaItem> items) {
                // The fragment may be detached by the time the request ends; the result is then
                // dropped.
                if (getActivity() != null) {
                    // "1" marks success. Any other status shows the error and the server message.
                    // A success with null items leaves songs empty and ends on the no-data
                    // message.
                    if (s.equals("1")) {
                        if (items != null) {
                            songs.addAll(items);
                        }
                        loadingDialog.showSuccess(getResources().getString(R.string.success));
                        showOnlineSongs();
                        // Set after binding but before updateVisibility, the only place that reads
                        // it.
                        message = getString(R.string.no_data_found);
                    } else {
                        loadingDialog.showError(getResources().getString(R.string.error));
                        message = getString(R.string.server_no_conn);
                    }
                    updateVisibility();
                }
            }
        });

        // Any type other than the three below leaves url empty, and the loader is started with "".
        String url = "";
        if (type.equals(getString(R.string.albums))) {
            // Albums and categories append the raw id, so id "42" is added to the end of
            // albumIdUrl.
            url = AppConfig.albumIdUrl + id;
        } else if (type.equals(getString(R.string.artist))) {
            // The name is percent-encoded: "Deep Sleep" becomes "Deep%20Sleep".
            url = AppConfig.artistNameUrl + Uri.encode(title);
        } else if (type.equals(getString(R.string.category))) {
            url = AppConfig.categoryUrl + id;
        }
        loader.execute(url);
    }

    private void loadPlaylistSongs() {
        SongListLoader loader = new SongListLoader(new ResultCallback() {
            @Override
            public void onStart() {
                songs.clear();
                // Both lists are cleared; once showOnlineSongs has run they are the same list.
                sortedSongs.clear();
                emptyLayout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                loadingDialog.show();
            }

            @Override
            public void onResult(String s, ArrayList<MediaItem> items) {
                if (getActivity() != null) {
                    if (s.equals("1")) {
                        if (items != null) {
                            songs.addAll(items);
                        }
                        loadingDialog.showSuccess(getResources().getString(R.string.success));
                        showOnlineSongs();
                        message = getString(R.string.no_data_found);
                    } else {
                        loadingDialog.showError(getResources().getString(R.string.error));
                        message = getString(R.string.server_no_conn);
                    }
                    updateVisibility();
                }
            }
        });
        // Server playlists are fetched by their id.
        loader.execute(AppConfig.playlistIdUrl + id);
    }

    private void showOnlineSongs() {
        // An alias, not a copy: sorting sortedSongs reorders songs.
        sortedSongs = songs;

        adapter = new SongListAdapter(getActivity(), songs, new IndexCallback() {
            @Override
            public void onSelected(int position) {
                if (AppUtils.isNetworkAvailable(getActivity())) {
                    playSong(position);
                } else
                    Toast.makeText(getActivity(), getResources().getString(R.string.internet_not_conn), Toast.LENGTH_SHORT).show();

            }
        }, "online");

        recyclerView.setAdapter(adapter);

        // Only when nothing is queued: the first song is shown in MainActivity as 1 of N with
        // autoPlay off, and a later tap's playSong clears and rebuilds the queue.
        if (songs.size() > 0 && AppConfig.queue.size() == 0) {
            AppConfig.autoPlay = false;
            AppConfig.queue.addAll(songs);
            ((MainActivity) getActivity()).showOnlineSong(songs.get(0).getName(), songs.get(0).getImageUrl(), 1, songs.size(), songs.get(0).getTag(),
                    songs.get(0).getThumbnailUrl(), songs.get(0).getSortKey(), "home");
            AppConfig.queueContext = getActivity();
        }
    }

    /**
     * Mirrors showOnlineSongs but binds sortedSongs, which after showOnlineSongs is songs itself
     * in its new order.
     */
    private void showSortedSongs() {
        adapter = new SongListAdapter(getActivity(), sortedSongs, new IndexCallback() {
            @Override
            public void onSelected(int position) {
                if (AppUtils.isNetworkAvailable(getActivity())) {
                    playSong(position);
                } else
                    Toast.makeText(getActivity(), getResources().getString(R.string.internet_not_conn), Toast.LENGTH_SHORT).show();

            }
        }, "online");

        recyclerView.setAdapter(adapter);

        if (sortedSongs.size() > 0 && AppConfig.queue.size() == 0) {
            AppConfig.autoPlay = false;
            AppConfig.queue.addAll(sortedSongs);
            ((MainActivity) getActivity()).showOnlineSong(sortedSongs.get(0).getName(), sortedSongs.get(0).getImageUrl(), 1, sortedSongs.size(), sortedSongs.get(0).getTag(),
                    sortedSongs.get(0).getThumbnailUrl(), sortedSongs.get(0).getSortKey(), "home");
            AppConfig.queueContext = getActivity();
        }
    }

    /**
     * With songs present the empty view is hidden; otherwise it shows message, so message must be
     * set before this runs.
     */
    private void updateVisibility() {
        if (songs.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        } else {
            emptyText.setText(message);
            recyclerView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        // Each sort reorders the list in place with a comparator from MediaItem and then rebinds.
        // Because the list is shared, the order playSong queues changes with it.
        switch (view.getId()) {
            case R.id.button_topDownload:
                Collections.sort(sortedSongs, MediaItem.byDownloads);
                showSortedSongs();
                adapter.notifyDataSetChanged();
                break;
            case R.id.button_topView:
                Collections.sort(sortedSongs, MediaItem.byViews);
                showSortedSongs();
                adapter.notifyDataSetChanged();
                break;
            case R.id.button_newsongs:
                Collections.sort(sortedSongs, MediaItem.byId);
                showSortedSongs();
                adapter.notifyDataSetChanged();
                break;
            // Retry reruns the whole load; exceptions are caught and ignored, so a failure leaves
            // the screen as it was.
            case R.id.button_empty_try:
                try {
                    loadSongs();
                } catch (Exception e) {
                }
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.activity_song_by_cat, container, false);

        loadingDialog = LoadingDialog.create(getActivity());
        loadingDialog.setMessage(getResources().getString(R.string.loading));
        loadingDialog.setProgress(0);

        // Arguments are required here; "type" is compared with string resources to choose where
        // the songs come from.
        type = getArguments().getString("type");
        id = getArguments().getString("id");
        title = getArguments().getString("name");
        ((MainActivity) getActivity()).getSupportActionBar().setTitle(title);

        // songs and sortedSongs start empty, so updateVisibility and the sort buttons always have
        // a list, even before any load.
        songs = new ArrayList<>();
        sortedSongs = new ArrayList<>();
        pendingSongs = new ArrayList<>();

        recyclerView = view.findViewById(R.id.recyclerView_songbycat);
        layoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);

        topDownloadButton = view.findViewById(R.id.button_topDownload);
        topViewButton = view.findViewById(R.id.button_topView);
        newSongsButton = view.findViewById(R.id.button_newsongs);

        topDownloadButton.setOnClickListener(this);
        newSongsButton.setOnClickListener(this);
        topViewButton.setOnClickListener(this);

        emptyLayout = view.findViewById(R.id.ll_empty);
        emptyText = view.findViewById(R.id.textView_empty_msg);
        retryButton = view.findViewById(R.id.button_empty_try);
        retryButton.setOnClickListener(this);

        // Exceptions from the first load are caught and ignored, so the view is still returned.
        try {
            loadSongs();
        } catch (Exception e) {
        }
        return view;
    }
}
