/*
 * Keeps a record of downloaded MP3s in one SQLite table, Mp3Download, which has an integer key and
 * name, url and image text columns. insertDownload writes one row from an Mp3Download, and
 * getDownloads reads every row back into a list of them.
 */
package com.nordeno.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class Mp3DatabaseHelper extends SQLiteOpenHelper {

    public Mp3DatabaseHelper(Context context) {
        super(context, "SleepSoundsMp3Download", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE Mp3Download(id INTEGER PRIMARY KEY," + "mp3name TEXT," + "mp3url TEXT," +  "mp3image TEXT" + ")");
    }

    /**
     * An upgrade drops the table and recreates it empty, so all saved download records are lost on
     * any version change.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS Mp3Download");

        // Create tables again
        onCreate(db);
    }

    /**
     * SELECT * returns columns in table order, which is why indexes 0 to 3 map to id, name, url
     * and image. An empty table skips the loop and returns an empty list.
     */
    public List<Mp3Download> getDownloads()
    {
        List<Mp3Download> downloadList = new ArrayList<Mp3Download>();
        //select call
        String selectQuery = "SELECT  * FROM Mp3Download";
        SQLiteDatabase db = this.getWritableDatabase();
        //looping through all records and adding to the list
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                Mp3Download download =  new Mp3Download();
                download.setId(Integer.parseInt(cursor.getString(0)));
                download.setName(cursor.getString(1));
                download.setUrl(cursor.getString(2));
                download.setImage(cursor.getString(3));

                //adding to the download list
                downloadList.add(download);

            } while (cursor.moveToNext());
        }
        cursor.close();
        return downloadList;
    }
    public boolean insertDownload(Mp3Download download) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        //inserting row
        values.put("mp3name", download.getName());
        values.put("mp3url", download.getUrl());
        values.put("mp3image", download.getImage());

        // The id is left out so SQLite assigns it as the rowid; insert returns -1 on failure,
        // which this method turns into false.
        long insert =  db.insert("Mp3Download", null, values);
        //closing db connection
        db.close();
        if(insert != -1)
            return true;
        else
            return false;
    }

}
