/*
 * Shows songs as thumbnail rows and supports text search, a per-row download or delete action, and
 * selection. Two lists drive it: allItems is the full list from the caller, and displayedItems is
 * what the RecyclerView shows. They are the same list until a non-empty filter query replaces
 * displayedItems with a subset. In offline mode the menu action deletes the local file and the
 * counts are hidden. In other modes the action downloads through AppUtils and the view and
 * download counts are shown.
 */
package com.nordeno.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calm.relaxing.meditationmusicpro.R;
import com.nordeno.callback.IndexCallback;
import com.nordeno.model.MediaItem;
import com.nordeno.utils.AppConfig;
import com.nordeno.utils.AppUtils;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

public class SongListAdapter extends RecyclerView.Adapter {

    /**
     * Every position the RecyclerView passes in, and every getAdapterPosition result, indexes this
     * list.
     */
    private ArrayList<MediaItem> displayedItems;
    /**
     * The full, unfiltered list. The filter always searches this list rather than displayedItems,
     * so a narrower or wider query can still find songs the previous query hid.
     */
    private ArrayList<MediaItem> allItems;
    private Context context;
    /**
     * Compared with "offline" and "fav"; it must not be null, since every check calls equals on
     * it.
     */
    private String mode;
    private IndexCallback listener;
    private AppUtils utils;

    public SongListAdapter(Context context, ArrayList<MediaItem> items, IndexCallback listener, String mode) {
        displayedItems = items;
        allItems = items;
        this.context = context;
        this.mode = mode;
        this.listener = listener;
        utils = new AppUtils(context);
    }

    /**
     * Reuses the popup_add_song entry for both actions. In offline mode only its title changes to
     * the delete text, so the handler below branches on mode again for the same id.
     */
    private void showPopupMenu(ImageView view, final int position) {

        PopupMenu popup = new PopupMenu(context, view);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.popup_song, popup.getMenu());

        if (mode.equals("offline")) {
            popup.getMenu().findItem(R.id.popup_add_song).setTitle(context.getString(R.string.delete));
        }

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                if (item.getItemId() == R.id.popup_add_song) {

                    if (mode.equals("offline"))
                        confirmDelete(position);
                    else
                        utils.downloadSong(displayedItems.get(position));
                }
                return true;
            }
        });
        popup.show();
    }

    /**
     * Nothing changes unless File.delete returns true, so a file that is missing or cannot be
     * removed leaves its row in place. The Cancel button's empty listener just lets the dialog
     * close.
     */
    private void confirmDelete(final int position) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.delete));
        builder.setMessage(context.getString(R.string.sure_delete));
        builder.setPositiveButton(context.getString(R.string.delete), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // In offline mode getUrl is the file path.
                boolean result = new File(displayedItems.get(position).getUrl()).delete();
                if (result) {
                    // The full list loses the song too, so clearing a filter does not bring it back.
                    allItems.remove(displayedItems.remove(position));
                    notifyItemRemoved(position);
                }
            }
        });
        builder.setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }

    @Override
    public int getItemCount() {
        return displayedItems.size();
    }

    /**
     * Ids equal positions in displayedItems, so they change whenever the filter result changes.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    public SongHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_songlist, parent, false);
        return new SongHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        bindSong((SongHolder) holder, position);
    }

    /**
     * Every row gets the same box of itemWidth by itemWidth * 2 / 3; for itemWidth 240 that is 240
     * by 160.
     */
    public void bindSong(final SongHolder holder, final int position) {

        holder.thumbnail.setLayoutParams(new RelativeLayout.LayoutParams(AppConfig.itemWidth, AppConfig.itemWidth * 2 / 3));
        holder.container.setLayoutParams(new RelativeLayout.LayoutParams(AppConfig.itemWidth, AppConfig.itemWidth * 2 / 3));

        // The shown name is also what the filter matches on.
        holder.nameView.setText(displayedItems.get(position).getName());

        // Resetting to bg first means that a recycled row whose new song has no image source shows
        // bg instead of the previous song's picture.
        holder.thumbnail.setImageResource(R.drawable.bg);
        if (!mode.equals("offline")) {

            // getViews and getDownloads hold numbers as text. They must parse as doubles, or binding
            // throws.
            holder.viewsView.setText(utils.formatCount(Double.parseDouble(displayedItems.get(position).getViews())));
            holder.downloadsView.setText(utils.formatCount(Double.parseDouble(displayedItems.get(position).getDownloads())));
        } else
            holder.countsLayout.setVisibility(View.GONE);

        // Offline rows take their image from getDuration, and all other modes from getThumbnailUrl.
        // A null value skips the load.
        if (mode.equals("offline") && !mode.equals("fav")) {
            if (displayedItems.get(position).getDuration() != null)
                Picasso.get()
                        .load(displayedItems.get(position).getDuration())
                        .resize(AppConfig.itemWidth, AppConfig.itemWidth * 2 / 3)
                        .error(R.mipmap.ic_launcher)
                        .into(holder.thumbnail);
        } else {
            if (displayedItems.get(position).getThumbnailUrl() != null)
                Picasso.get()
                        .load(displayedItems.get(position).getThumbnailUrl())
                        .resize(AppConfig.itemWidth, AppConfig.itemWidth * 2 / 3)
                        .error(R.mipmap.ic_launcher)
                        .into(holder.thumbnail);
        }

        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fragments index their full list, so a filtered row reports its place there.
                listener.onSelected(allItems.indexOf(displayedItems.get(holder.getAdapterPosition())));
            }
        });

        holder.optionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time, so after deletes or filtering the menu acts on
                // the row's current index in displayedItems.
                showPopupMenu(holder.optionButton, holder.getAdapterPosition());
            }
        });

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    private SongFilter filter;

    /**
     * Creates one SongFilter on first use and returns that same instance on every later call.
     */
    public Filter getFilter() {
        if (filter == null) {
            filter = new SongFilter();
        }
        return filter;
    }

    private class SongFilter extends Filter {

        /**
         * Runs on a worker thread, as Filter provides. The query and each name are lowercased, so
         * matching is a case-insensitive substring test: "Rain" becomes "rain" and matches "Heavy
         * Rain Night" but not "Thunder". An empty query returns allItems itself rather than a
         * copy, which makes both fields point at one list again.
         */
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            constraint = constraint.toString().toLowerCase();
            FilterResults result = new FilterResults();
            if (constraint.length() > 0) {
                ArrayList<MediaItem> filteredItems = new ArrayList<MediaItem>();

                for (int i = 0, l = allItems.size(); i < l; i++) {
                    if (allItems.get(i).getName().toLowerCase().contains(constraint))
                        filteredItems.add(allItems.get(i));
                }
                result.count = filteredItems.size();
                result.values = filteredItems;
            } else {
                synchronized (this) {
                    result.values = allItems;
                    result.count = allItems.size();
                }
            }
            return result;
        }

        /**
         * Runs on the main thread, swaps the displayed list as a whole, then redraws every row,
         * since any number of rows may have appeared or disappeared.
         */
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // After a non-empty query, displayedItems is a new list.
            displayedItems = (ArrayList<MediaItem>) results.values;
            notifyDataSetChanged();
        }

    }

    /**
     * Holds the seven views of layout_songlist; countsLayout is the part that offline mode hides.
     */
    class SongHolder extends RecyclerView.ViewHolder {

        RelativeLayout container;
        LinearLayout countsLayout;
        TextView nameView;
        ImageView thumbnail;
        ImageView optionButton;
        TextView downloadsView;
        TextView viewsView;

        SongHolder(View v) {
            super(v);
            container = (RelativeLayout) v.findViewById(R.id.ll_songlist);
            countsLayout = (LinearLayout) v.findViewById(R.id.ll_counts);
            nameView = (TextView) v.findViewById(R.id.textView_songname);
            thumbnail = (ImageView) v.findViewById(R.id.imageView_songlist);
            optionButton = (ImageView) v.findViewById(R.id.imageView_option_songlist);
            viewsView = (TextView) v.findViewById(R.id.textView_views);
            downloadsView = (TextView) v.findViewById(R.id.textView_downloads);
        }
    }

}
