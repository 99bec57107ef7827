/*
 * Shows the favourites stored by DatabaseHelper in a two-column grid, loading them synchronously
 * in onCreateView. When the network is up, tapping one replaces the shared AppConfig queue with
 * the whole favourites list, hands the song's name and URLs to MainActivity and starts
 * PlayerService. Offline, a tap only shows a toast.
 */
package com.nordeno.relaxingmusicpro;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.calm.relaxing.meditationmusicpro.R;
import com.nordeno.adapters.SongListAdapter;
import com.nordeno.callback.IndexCallback;
import com.nordeno.model.MediaItem;
import com.nordeno.utils.AppConfig;
import com.nordeno.utils.AppUtils;
import com.nordeno.utils.DatabaseHelper;
import com.nordeno.utils.LoadingDialog;

import java.util.ArrayList;

/**
 * Shows the favourites kept by DatabaseHelper. Playing one needs a network connection.
 */
public class FavoritesFragment extends Fragment {

    /**
     * Static, so the current list's adapter can be reached from other classes; it is replaced on
     * every loadFavorites call.
     */
    public static SongListAdapter adapter;

    RecyclerView recyclerView;
    ArrayList<MediaItem> songs;
    DatabaseHelper storage;
    LoadingDialog loadingDialog;
    GridLayoutManager layoutManager;

    /**
     * Reads on the main thread, unlike the downloads scan. The adapter and the tap handler share
     * one list object, so a tapped position indexes the same song in both.
     */
    private void loadFavorites() {

        songs = storage.getFavorites();
        adapter = new SongListAdapter(getActivity(), songs, new IndexCallback() {
            @Override
            public void onSelected(int position) {
                // Checked on each tap rather than at load time: the list itself comes from local
                // storage, but playing needs the network.
                if (AppUtils.isNetworkAvailable(getActivity())) {
                    AppConfig.isQueueLoaded = true;
                    AppConfig.queueSource = "fav";
                    AppConfig.queue.clear();
                    AppConfig.queue.addAll(songs);
                    // queueIndex is 0-based, but MainActivity receives position + 1, so the second
                    // favourite shows as 2 of songs.size().
                    AppConfig.queueIndex = position;

                    ((MainActivity) getActivity()).showOnlineSong(songs.get(position).getName(), songs.get(position).getImageUrl(), position + 1, songs.size(),
                            songs.get(position).getTag(), songs.get(position).getThumbnailUrl(), songs.get(position).getSortKey(), "fav");

                    AppConfig.queueContext = getActivity();

                    // Started only after the queue, its index and queueContext are set.
                    Intent playIntent = new Intent(getActivity(), PlayerService.class);
                    playIntent.setAction("com.nordeno.relaxingmusicpro.action.ACTION_FIRST");
                    getActivity().startService(playIntent);
                } else
                    Toast.makeText(getActivity(), getResources().getString(R.string.internet_not_conn), Toast.LENGTH_SHORT).show();

            }
        }, "fav");

        recyclerView.setAdapter(adapter);

        // With no favourites the grid is hidden.
        recyclerView.setVisibility(songs.size() == 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_fav, container, false);

        storage = new DatabaseHelper(getActivity());
        loadingDialog = LoadingDialog.create(getActivity());
        loadingDialog.setMessage(getActivity().getResources().getString(R.string.loading));
        loadingDialog.setProgress(0);

        // Replaced by loadFavorites a few lines below; until then songs is non-null but empty.
        songs = new ArrayList<>();

        recyclerView = view.findViewById(R.id.recyclerView_fav);
        layoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);

        loadFavorites();

        return view;
    }
}
