/*
 * Lists saved playlists by name, with an optional overflow button per row that opens a menu for
 * deleting the playlist. A tap on a title goes to PlaylistCallback.onSelected with the row's
 * current adapter position. A delete removes the playlist from the DatabaseHelper store by its id,
 * then from the shared items list, then animates the row away, and calls onEmpty when nothing is
 * left.
 */
package com.nordeno.adapters;

import android.content.Context;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calm.relaxing.meditationmusicpro.R;
import com.nordeno.callback.PlaylistCallback;
import com.nordeno.model.Playlist;
import com.nordeno.utils.DatabaseHelper;

import java.util.ArrayList;

public class PlaylistAdapter extends RecyclerView.Adapter {

    private ArrayList<Playlist> items;
    private ArrayList<Playlist> filteredItems;
    private Context context;
    private PlaylistCallback listener;
    /**
     * When true, binding hides the overflow button and sets no listener on it; a null value throws
     * when unboxed in bindPlaylist.
     */
    private Boolean hideOptions;

    public PlaylistAdapter(Context context, ArrayList<Playlist> items, PlaylistCallback listener, Boolean hideOptions) {
        this.items = items;
        this.filteredItems = items;
        this.context = context;
        this.listener = listener;
        this.hideOptions = hideOptions;
        // This DatabaseHelper serves as the playlist store for deletes.
        playlistDatabase = new DatabaseHelper(context);
    }

    /**
     * The position comes from getAdapterPosition at tap time. Inside the menu handler, the id is
     * read before items.remove, because after removal that index would point at the next playlist
     * or past the end of the list.
     */
    private void showPopupMenu(ImageView view, final int position) {

        PopupMenu popup = new PopupMenu(context, view);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.popup_playlist, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                if (item.getItemId() == R.id.popup_option_playlist) {

                    playlistDatabase.deletePlaylist(items.get(position).getId());
                    items.remove(position);
                    // notifyItemRemoved animates just this row; later rows shift down by one, so a
                    // position captured at bind time would no longer match them.
                    notifyItemRemoved(position);
                    // Once the last playlist is removed, listener.onEmpty is called to signal the
                    // empty list.
                    if (items.size() == 0)
                        listener.onEmpty();
                }
                // Returning true marks the click as handled for every menu item, including any
                // that this handler ignores.
                return true;
            }
        });
        popup.show();
    }

    private DatabaseHelper playlistDatabase;

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they shift when a row is deleted.
        return position;
    }

    public PlaylistHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_playlist, parent, false);
        return new PlaylistHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        bindPlaylist((PlaylistHolder) holder, position);
    }

    public void bindPlaylist(final PlaylistHolder holder, final int position) {

        holder.titleView.setText(items.get(position).getName());
        holder.titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // holder.getAdapterPosition() is read at tap time instead of using the position captured at bind.
                listener.onSelected(holder.getAdapterPosition());
            }
        });

        // hideOptions is fixed for the adapter's life, so every row either hides the button or
        // gets the menu listener; no row switches between the two.
        if (hideOptions)
            holder.moreButton.setVisibility(View.GONE);
        else {
            holder.moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    showPopupMenu(holder.moreButton, holder.getAdapterPosition());
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    class PlaylistHolder extends RecyclerView.ViewHolder {

        TextView titleView;
        ImageView moreButton;

        PlaylistHolder(View v) {
            super(v);
            titleView = (TextView) v.findViewById(R.id.textView_playlist_title);
            moreButton = (ImageView) v.findViewById(R.id.imageView_more_playlist);
        }
    }

}
