package com.nordeno.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.calm.relaxing.meditationmusicpro.R;

import java.util.List;

/**
 * List of timer labels, with one text row per entry.
 */
public class TimerListAdapter extends ArrayAdapter<String> {
    // List of item labels
    List<String> items;
    Context context;
    LayoutInflater inflater;

    /**
     * getView reads items, so it must be the same list that is passed to super.
     */
    public TimerListAdapter(Context context, int textViewResourceId, List<String> objects) {
        super(context, textViewResourceId, objects);
        this.context = context;
        this.items = objects;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View cell, ViewGroup parent) {
        ItemHolder holder;
        // A layout is inflated only when there is no view to recycle. Otherwise the holder stored
        // in the tag is reused, which skips findViewById.
        if (cell == null) {
            // Inflate the row layout
            holder = new ItemHolder();
            // With a null parent, layout params from the row's root element are not applied.
            cell = inflater.inflate(R.layout.dialog_timecoundown_customlistview, null);
            // Find the label view
            holder.labelView = (TextView) cell.findViewById(R.id.tvtext_item);
            // Set the holder as tag to the cell view
            cell.setTag(holder);
        } else {
            // Get the holder reference from the tag
            holder = (ItemHolder) cell.getTag();
        }
        // Bind the label
        holder.labelView.setText(items.get(position));
        return cell;
    }

    // Cell UI holder class
    private class ItemHolder {
        TextView labelView;
    }
}
