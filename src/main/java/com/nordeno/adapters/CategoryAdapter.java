/*
 * Shows a list of Category objects as rows whose image area is sized from AppConfig.itemWidth.
 * RecyclerView calls onCreateViewHolder, which inflates layout_cat through createHolder. It then
 * calls onBindViewHolder, which casts the holder and passes it to bindCategory to set the name and
 * load the image with Picasso. The constructor also calls AppUtils(context).init().
 */
package com.nordeno.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calm.relaxing.meditationmusicpro.R;
import com.nordeno.model.Category;
import com.nordeno.utils.AppConfig;
import com.nordeno.utils.AppUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class CategoryAdapter extends RecyclerView.Adapter {

    private ArrayList<Category> items;
    private ArrayList<Category> filteredItems;
    private Context context;

    /**
     * The caller's list is kept by reference, so later changes the caller makes to it appear after
     * the next notify call; filteredItems points to the same list.
     */
    public CategoryAdapter(Context context, ArrayList<Category> items) {
        this.items = items;
        this.context = context;
        this.filteredItems = items;
        new AppUtils(context).init();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public CategoryHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_cat, parent, false);
        return new CategoryHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        bindCategory((CategoryHolder) holder, position);
    }

    /**
     * The image, container and overlay all get the same box of itemWidth by itemWidth * 2 / 3.
     * With itemWidth 300 that is 300 by 200. With 301 it is 301 by 200, because 602 / 3 truncates.
     * Picasso resizes the bitmap to that same box, shows placeholder_cat while loading, and shows
     * bg if the load fails.
     */
    public void bindCategory(final CategoryHolder holder, final int position) {

        holder.imageView.setLayoutParams(new RelativeLayout.LayoutParams(AppConfig.itemWidth, AppConfig.itemWidth * 2 / 3));
        holder.container.setLayoutParams(new RelativeLayout.LayoutParams(AppConfig.itemWidth, AppConfig.itemWidth * 2 / 3));
        holder.overlayView.setLayoutParams(new RelativeLayout.LayoutParams(AppConfig.itemWidth, AppConfig.itemWidth * 2 / 3));
        holder.nameView.setText(items.get(position).getName());
        holder.imageView.setScaleType(ImageView.ScaleType.CENTER);
        Picasso.get()
                .load(items.get(position).getImage())
                .resize(AppConfig.itemWidth, AppConfig.itemWidth * 2 / 3)
                .placeholder(R.drawable.placeholder_cat)
                .error(R.drawable.bg)
                .into(holder.imageView);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * Caches the four views found in layout_cat so each bind avoids another findViewById lookup.
     */
    class CategoryHolder extends RecyclerView.ViewHolder {

        TextView nameView;
        ImageView imageView;
        LinearLayout container;
        View overlayView;

        CategoryHolder(View v) {
            super(v);
            nameView = (TextView) v.findViewById(R.id.textView_cat_name);
            imageView = (ImageView) v.findViewById(R.id.imageView_cat);
            container = (LinearLayout) v.findViewById(R.id.ll_cat);
            overlayView = v.findViewById(R.id.view_cat);
        }
    }


}
