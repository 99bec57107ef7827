/*
 * Lets a list of playlists tell its host which row was tapped.
 */
package com.nordeno.callback;

/**
 * Reports which playlist was picked, and that the last one was removed.
 */
public interface PlaylistCallback {
    public void onEmpty();
    public void onSelected(int position);
}
