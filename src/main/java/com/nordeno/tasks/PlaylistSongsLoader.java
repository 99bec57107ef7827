package com.nordeno.tasks;

import com.nordeno.callback.ResultCallback;

/**
 * Loads the songs of a server playlist; the answer has the same form as any song list.
 */
public class PlaylistSongsLoader extends SongListLoader {

    public PlaylistSongsLoader(ResultCallback callback) {
        super(callback);
    }
}
