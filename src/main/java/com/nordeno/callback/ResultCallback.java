/*
 * Callback interface with a start signal and a result carrying text and MediaItem list.
 */
package com.nordeno.callback;

import com.nordeno.model.MediaItem;

import java.util.ArrayList;

public interface ResultCallback {
    public void onStart();
    public void onResult(String result, ArrayList<MediaItem> mediaItems);
}
