/*
 * Builds a menu of labeled icons from two parallel arrays and tracks one highlighted entry. Each
 * bind loads the icon, sets the label, sizes the card as a square from AppConfig.itemWidth, and
 * colors the row by comparing its position with selectedPosition. A tap reports the position to
 * the IndexCallback. For the first eight entries, a tap also moves the highlight and redraws every
 * row.
 */
package com.nordeno.adapters;

import android.app.Activity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calm.relaxing.meditationmusicpro.R;
import com.nordeno.callback.IndexCallback;
import com.nordeno.utils.AppConfig;
import com.nordeno.utils.AppUtils;
import com.squareup.picasso.Picasso;

public class NavigationAdapter extends RecyclerView.Adapter {

    /**
     * Parallel to labels, so icons[i] belongs to labels[i]; the item count comes from labels, so
     * icons must be at least as long.
     */
    private Integer[] icons;
    private String[] labels;
    private Activity activity;
    private IndexCallback listener;
    /**
     * Index of the highlighted row; it starts at the first entry.
     */
    private int selectedPosition = 0;

    public NavigationAdapter(Activity activity, String[] labels, Integer[] icons, IndexCallback listener) {
        this.activity = activity;
        this.labels = labels;
        this.icons = icons;
        this.listener = listener;
        new AppUtils(activity).init();
    }

    @Override
    public int getItemCount() {
        return labels.length;
    }

    public NavigationHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity)
                .inflate(R.layout.layout_navigation_child, parent, false);
        return new NavigationHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        bindNavigation((NavigationHolder) holder, position);
    }

    public void bindNavigation(final NavigationHolder holder, final int position) {

        Picasso.get().load(icons[position])
                .into(holder.icon);

        holder.label.setText(labels[position]);

        // The card is a square with sides of itemWidth / 2 - 10, centered in its parent; with
        // itemWidth 300 that is 140 by 140.
        RelativeLayout.LayoutParams cardParams = new RelativeLayout.LayoutParams(AppConfig.itemWidth / 2 - 10, AppConfig.itemWidth / 2 - 10);
        cardParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        holder.card.setLayoutParams(cardParams);

        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The listener hears every tap, but only positions 0 to 7 become the highlighted
                // row, so a tap at position 8 or later leaves the highlight where it was.
                // notifyDataSetChanged rebinds all rows so both the old and new highlight repaint.
                listener.onSelected(holder.getAdapterPosition());

                if (holder.getAdapterPosition() < 8) {
                    selectedPosition = holder.getAdapterPosition();
                    notifyDataSetChanged();
                }
            }
        });
        // Both branches set all three colors, because a recycled holder may still carry the other
        // state's colors from the row it showed before.
        if (selectedPosition == position) {
            holder.container.setBackgroundColor(activity.getResources().getColor(R.color.bg_navi_selected));
            holder.label.setTextColor(activity.getResources().getColor(R.color.bg_navi_text_selected));
            holder.icon.setColorFilter(activity.getResources().getColor(R.color.bg_navi_image_selected));
        } else {
            holder.container.setBackgroundColor(activity.getResources().getColor(R.color.bg_navi_unselected));
            holder.label.setTextColor(activity.getResources().getColor(R.color.bg_navi_text_unselected));
            holder.icon.setColorFilter(activity.getResources().getColor(R.color.bg_navi_selected));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * Only stores the index; rows already on screen keep their colors until they are bound again.
     */
    public void setSelectedPosition(int position) {

        selectedPosition = position;
    }

    class NavigationHolder extends RecyclerView.ViewHolder {

        private TextView label;
        private ImageView icon;
        private LinearLayout container;
        private CardView card;

        NavigationHolder(View v) {
            super(v);
            icon = (ImageView) v.findViewById(R.id.imageView_main_adapter);
            label = (TextView) v.findViewById(R.id.textView_main_adapter);
            container = (LinearLayout) v.findViewById(R.id.linearLayout_main_adapter);
            card = (CardView) v.findViewById(R.id.cardView_main_adapter);
        }
    }

}
