/*
 * Binds each playlist name into layout_playlist_dialog rows and forwards title taps to the
 * PlaylistCallback by position. The rows offer no delete or other options. items is read directly,
 * so the caller's list decides what appears.
 */
package com.nordeno.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calm.relaxing.meditationmusicpro.R;
import com.nordeno.callback.PlaylistCallback;
import com.nordeno.model.Playlist;
import com.nordeno.utils.DatabaseHelper;

import java.util.ArrayList;

/**
 * Playlist picker shown in a dialog. Rows show only names, and a tap is reported through
 * onSelected.
 */
public class PlaylistDialogAdapter extends RecyclerView.Adapter {

    private DatabaseHelper playlistDatabase;
    private Context context;
    private ArrayList<Playlist> items;
    private ArrayList<Playlist> filteredItems;
    private PlaylistCallback listener;

    /**
     * Takes the caller's list by reference and also opens a DatabaseHelper for the given context.
     */
    public PlaylistDialogAdapter(Context context, ArrayList<Playlist> items, PlaylistCallback listener) {
        this.items = items;
        this.filteredItems = items;
        this.context = context;
        this.listener = listener;
        playlistDatabase = new DatabaseHelper(context);
    }

    /**
     * The count comes from items; filteredItems refers to the same list, as set in the
     * constructor.
     */
    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Row ids are plain positions, so the same id can name a different playlist once the list
     * changes.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    public PlaylistDialogHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_playlist_dialog, parent, false);
        return new PlaylistDialogHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        bindPlaylistDialog((PlaylistDialogHolder) holder, position);
    }

    /**
     * The listener is replaced on every bind, so a recycled row reports its own current position
     * rather than that of the row it showed earlier.
     */
    public void bindPlaylistDialog(final PlaylistDialogHolder holder, final int position) {

        holder.titleView.setText(items.get(position).getName());
        holder.titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // holder.getAdapterPosition() is read at tap time, not taken from the bind position.
                listener.onSelected(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * Holds the single title view of layout_playlist_dialog.
     */
    class PlaylistDialogHolder extends RecyclerView.ViewHolder {

        TextView titleView;

        PlaylistDialogHolder(View v) {
            super(v);
            titleView = (TextView) v.findViewById(R.id.textView_playlist_dialog);
        }
    }

}
