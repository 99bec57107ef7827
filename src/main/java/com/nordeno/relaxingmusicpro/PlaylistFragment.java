/*
 * Lists the user's own playlists from DatabaseHelper in a vertical list and lets the user create
 * new ones through a dialog. The fragment owns one playlists list that the adapter displays.
 * Creating a playlist refills that same list in place and notifies the adapter, and
 * updateEmptyState switches between the list and an empty message. Selecting a playlist hides this
 * fragment and adds a SongListFragment for it with a back-stack entry, so Back pops it and shows
 * this list again.
 */
package com.nordeno.relaxingmusicpro;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.calm.relaxing.meditationmusicpro.R;
import com.nordeno.adapters.PlaylistAdapter;
import com.nordeno.callback.PlaylistCallback;
import com.nordeno.model.Playlist;
import com.nordeno.utils.DatabaseHelper;
import com.nordeno.utils.LoadingDialog;

import java.util.ArrayList;

/**
 * Lists the user's playlists from DatabaseHelper. Picking one opens a SongListFragment on top of
 * this screen.
 */
public class PlaylistFragment extends Fragment {

    RecyclerView recyclerView;
    Button addButton;
    PlaylistAdapter adapter;
    LoadingDialog loadingDialog;
    DatabaseHelper storage;
    /**
     * Only ever cleared and refilled, never reassigned, because the adapter holds this same list
     * object.
     */
    ArrayList<Playlist> playlists;
    TextView emptyView;

    /**
     * Called after the first load, after each create, and when the adapter reports its list empty;
     * exactly one of the two views ends up visible.
     */
    private void updateEmptyState() {
        if (playlists.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    private void showAddPlaylistDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle(getString(R.string.add_playlist));

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_dialog_addplaylist, null);
        final EditText nameInput = view.findViewById(R.id.editText_playlist_name);
        builder.setView(view);
        builder.setPositiveButton(getString(R.string.add), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Whitespace-only names are ignored. The check trims, but the name is stored as
                // typed, so "  Sleep " keeps its spaces.
                if (!nameInput.getText().toString().trim().isEmpty()) {
                    playlists.clear();
                    // createPlaylist returns the full updated list, which replaces the contents
                    // rather than being appended, so existing entries do not appear twice.
                    playlists.addAll(storage.createPlaylist(nameInput.getText().toString()));
                    adapter.notifyDataSetChanged();
                    updateEmptyState();
                }
            }
        });
        // Cancel only closes the dialog.
        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_playlist, container, false);

        storage = new DatabaseHelper(getActivity());

        loadingDialog = LoadingDialog.create(getActivity());
        loadingDialog.setMessage(getActivity().getResources().getString(R.string.loading));
        loadingDialog.setProgress(0);

        playlists = new ArrayList<>();

        emptyView = view.findViewById(R.id.textView_empty_playlist);

        recyclerView = view.findViewById(R.id.recyclerView_playlist);
        addButton = view.findViewById(R.id.button_add_playlist);

        LinearLayoutManager llm = new LinearLayoutManager(getActivity());

        recyclerView.setLayoutManager(llm);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);

        playlists.addAll(storage.getPlaylists());

        adapter = new PlaylistAdapter(getActivity(), playlists, new PlaylistCallback() {
            @Override
            public void onEmpty() {
                updateEmptyState();
            }

            @Override
            public void onSelected(int pos) {
                // The "type" argument is the my_playlist string, which makes SongListFragment read
                // the songs from the local database instead of the server.
                FragmentManager fragmentManager = getFragmentManager();
                SongListFragment containerFragment = new SongListFragment();
                FragmentTransaction ft = fragmentManager.beginTransaction();
                Bundle bundle = new Bundle();
                bundle.putString("type", getString(R.string.my_playlist));
                bundle.putString("id", playlists.get(pos).getId());
                bundle.putString("name", playlists.get(pos).getName());
                containerFragment.setArguments(bundle);
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                // This fragment is looked up by the my_playlist tag, so it must have been added
                // under that tag. Hiding it rather than replacing it keeps its views and list
                // intact.
                ft.hide(getFragmentManager().findFragmentByTag(getResources().getString(R.string.my_playlist)));
                // Added on top in the R.id.fragment container; popping this back-stack entry
                // reverses both the add and the hide.
                ft.add(R.id.fragment, containerFragment, playlists.get(pos).getName());
                ft.addToBackStack(playlists.get(pos).getName());
                ft.commit();
            }
        }, false);

        recyclerView.setAdapter(adapter);

        updateEmptyState();

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddPlaylistDialog();
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        ((MainActivity) getActivity()).getSupportActionBar().setTitle(getResources().getString(R.string.my_playlist));

        super.onResume();
    }
}
