/*
 * Keeps the app's data in one SQLite database with four tables. The about table holds a single row
 * that check copies into AppConfig and that sync overwrites from AppConfig. The favourite table
 * and the playlist_song table share the same fourteen song columns. songValues writes those
 * columns and getSongs reads them back by the same indexes, so both lists come back in insertion
 * order. setup must run first so that onCreate has built the schema. Playlist rows and their songs
 * are linked only by a text id, which deletePlaylist clears from both sides.
 */
package com.nordeno.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.nordeno.model.AboutInfo;
import com.nordeno.model.MediaItem;
import com.nordeno.model.Playlist;
import com.nordeno.model.PrivacyPolicy;

import java.io.IOException;
import java.util.ArrayList;

/**
 * The app's SQLite store: the about data, the favourites and the user's playlists with their songs.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    // One column per field of MediaItem's long constructor, in its argument order.
    private static final String[] SONG_COLUMNS = {"song_id", "subtitle", "image_url", "link", "title", "description", "category",
            "color", "tag", "duration", "author", "sort_key", "views", "downloads"};
    /**
     * Column definitions shared by favourite and playlist_song. Their names must match
     * SONG_COLUMNS, or inserts and queries name columns that don't exist.
     */
    private static final String SONG_TABLE_COLUMNS = "song_id TEXT, subtitle TEXT, image_url TEXT, link TEXT, title TEXT, description TEXT, "
            + "category TEXT, color TEXT, tag TEXT, duration TEXT, author TEXT, sort_key TEXT, views TEXT, downloads TEXT";
    /**
     * Order matters. check reads indexes 0 to 9 into AboutInfo and index 10 into PrivacyPolicy,
     * and sync pairs each name with its values array by the same index.
     */
    private static final String[] ABOUT_COLUMNS = {"app_name", "app_logo", "app_description", "app_version", "company", "contact",
            "email", "website", "extra_info_1", "extra_info_2", "privacy_policy"};

    public DatabaseHelper(Context context) {
        // onCreate runs only when no database file exists yet, so on an existing install a schema
        // change here only takes effect through a higher version number and onUpgrade.
        super(context, "RelaxingMusic", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE about(app_name TEXT, app_logo TEXT, app_description TEXT, app_version TEXT, company TEXT, contact TEXT, "
                + "email TEXT, website TEXT, extra_info_1 TEXT, extra_info_2 TEXT, privacy_policy TEXT)");
        db.execSQL("CREATE TABLE favourite(" + SONG_TABLE_COLUMNS + ")");
        // AUTOINCREMENT keeps deleted ids from being handed out again, so a stale id passed to the
        // playlist methods matches no newer playlist.
        db.execSQL("CREATE TABLE playlist(id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT)");
        // No foreign key ties playlist_id to playlist.id, and nothing cascades, which is why
        // deletePlaylist removes the songs itself.
        db.execSQL("CREATE TABLE playlist_song(playlist_id TEXT, " + SONG_TABLE_COLUMNS + ")");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Creates the database on first use and opens it.
     */
    public void setup() throws IOException {
        try {
            // Opening the database writable is what runs onCreate on first use. A SQLite failure
            // is rethrown as IOException, so callers handle one checked type.
            getWritableDatabase();
        } catch (SQLiteException e) {
            throw new IOException(e);
        }
    }

    /**
     * Loads the stored about info and privacy text into AppConfig; false when none is stored.
     */
    public boolean check() {
        Cursor cursor = getReadableDatabase().query("about", ABOUT_COLUMNS, null, null, null, null, null);
        // Only the first row is read. sync keeps the table at one row by deleting before it
        // inserts.
        boolean found = cursor.moveToFirst();
        if (found) {
            AppConfig.aboutInfo = new AboutInfo(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3),
                    cursor.getString(4), cursor.getString(5), cursor.getString(6), cursor.getString(7), cursor.getString(8), cursor.getString(9));
            AppConfig.privacyPolicy = new PrivacyPolicy(cursor.getString(10));
        }
        // Closed before returning on both paths, including when no row was found.
        cursor.close();
        return found;
    }

    /**
     * Replaces the stored about info and privacy text with the ones in AppConfig.
     */
    public void sync() {
        AboutInfo info = AppConfig.aboutInfo;
        // Must line up index for index with ABOUT_COLUMNS, with the privacy text last. Both
        // AppConfig fields are dereferenced, so both must be set before sync is called.
        String[] values = {info.getAppName(), info.getAppLogo(), info.getAppDescription(), info.getAppVersion(), info.getCompany(),
                info.getContact(), info.getEmail(), info.getWebsite(), info.getExtraInfo1(), info.getExtraInfo2(),
                AppConfig.privacyPolicy.getText()};
        ContentValues row = new ContentValues();
        for (int i = 0; i < ABOUT_COLUMNS.length; i++) {
            row.put(ABOUT_COLUMNS[i], values[i]);
        }
        SQLiteDatabase db = getWritableDatabase();
        // Deleting first leaves exactly one row, so the next check reads what this call wrote.
        db.delete("about", null, null);
        db.insert("about", null, row);
    }

    /**
     * Every favourite in the order it was added, since getSongs orders by rowid.
     */
    public ArrayList<MediaItem> getFavorites() {
        return getSongs("favourite", null, null);
    }

    /**
     * Adds the song to the favourites, or removes it when its id is already there. Returns true
     * when it is a favourite afterwards.
     */
    public boolean toggleFavorite(MediaItem item) {
        SQLiteDatabase db = getWritableDatabase();
        // The delete doubles as the lookup: a count above zero means the id was stored, and every
        // row with that id is removed. Example: a first toggle deletes nothing, inserts the song
        // and returns true; a second toggle deletes one row and returns false.
        if (db.delete("favourite", "song_id = ?", new String[]{item.getId()}) > 0) {
            return false;
        }
        db.insert("favourite", null, songValues(item));
        return true;
    }

    public ArrayList<Playlist> getPlaylists() {
        ArrayList<Playlist> playlists = new ArrayList<>();
        // Ordered by id, so playlists appear in creation order. The integer id is read as a
        // string, which is the form the other playlist methods take.
        Cursor cursor = getReadableDatabase().query("playlist", new String[]{"id", "name"}, null, null, null, null, "id");
        while (cursor.moveToNext()) {
            playlists.add(new Playlist(cursor.getString(0), cursor.getString(1)));
        }
        cursor.close();
        return playlists;
    }

    public ArrayList<Playlist> createPlaylist(String name) {
        ContentValues row = new ContentValues();
        row.put("name", name);
        // The name is stored as given. The refreshed list is returned so a caller can redisplay it
        // after a single call.
        getWritableDatabase().insert("playlist", null, row);
        return getPlaylists();
    }

    public void deletePlaylist(String id) {
        SQLiteDatabase db = getWritableDatabase();
        db.delete("playlist", "id = ?", new String[]{id});
        // Songs go in a separate delete because playlist_song has no link that would remove them
        // with the playlist.
        db.delete("playlist_song", "playlist_id = ?", new String[]{id});
    }

    public ArrayList<MediaItem> getPlaylistSongs(String id) {
        return getSongs("playlist_song", "playlist_id = ?", new String[]{id});
    }

    public void addToPlaylist(String playlistId, MediaItem item) {
        ContentValues row = songValues(item);
        // The same song added twice gives two rows, because nothing checks whether it is already
        // there.
        row.put("playlist_id", playlistId);
        getWritableDatabase().insert("playlist_song", null, row);
    }

    private ContentValues songValues(MediaItem item) {
        // Index i of this array goes into column i, and getSongs passes column i as constructor
        // argument i. A song therefore comes back as it went in only while this getter order
        // matches the constructor's argument order.
        String[] values = {item.getId(), item.getSubtitle(), item.getImageUrl(), item.getLink(), item.getUrl(), item.getThumbnailUrl(),
                item.getCategory(), item.getName(), item.getTag(), item.getDuration(), item.getAuthor(), item.getSortKey(),
                item.getViews(), item.getDownloads()};
        ContentValues row = new ContentValues();
        for (int i = 0; i < SONG_COLUMNS.length; i++) {
            row.put(SONG_COLUMNS[i], values[i]);
        }
        return row;
    }

    private ArrayList<MediaItem> getSongs(String table, String selection, String[] selectionArgs) {
        ArrayList<MediaItem> songs = new ArrayList<>();
        // Ordering by rowid returns rows in insertion order. A null selection reads the whole
        // table, as getFavorites does.
        Cursor c = getReadableDatabase().query(table, SONG_COLUMNS, selection, selectionArgs, null, null, "rowid");
        while (c.moveToNext()) {
            // Argument i is column i, in the same index order that songValues wrote.
            songs.add(new MediaItem(c.getString(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4), c.getString(5),
                    c.getString(6), c.getString(7), c.getString(8), c.getString(9), c.getString(10), c.getString(11),
                    c.getString(12), c.getString(13)));
        }
        c.close();
        return songs;
    }
}
