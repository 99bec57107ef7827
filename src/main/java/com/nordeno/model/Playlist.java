/*
 * A stored playlist's id and name; MainActivity passes the id to database.addToPlaylist.
 */
package com.nordeno.model;

public class Playlist {

    private String id;
    private String name;

    public Playlist(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
