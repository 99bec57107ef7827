/*
 * A started service that owns one static MediaPlayer and plays AppConfig.queue, driven only by
 * start intents. ACTION_FIRST prepares the current entry, ACTION_TOGGLE pauses or resumes, and
 * ACTION_STOP releases the player and stops the service. When a track completes, the service
 * advances queueIndex, starts the next entry and pushes its details to the MainActivity held in
 * AppConfig.queueContext.
 */
package com.nordeno.relaxingmusicpro;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;

import com.nordeno.model.MediaItem;
import com.nordeno.utils.AppConfig;

import java.io.IOException;

/**
 * Plays AppConfig.queue from AppConfig.queueIndex. AppConfig.autoPlay is true while a player
 * exists, so a queue that was only seeded is started with ACTION_FIRST instead of toggled.
 */
public class PlayerService extends Service {

    public static final String ACTION_FIRST = "com.nordeno.relaxingmusicpro.action.ACTION_FIRST";
    public static final String ACTION_TOGGLE = "com.nordeno.relaxingmusicpro.action.ACTION_TOGGLE";
    public static final String ACTION_STOP = "com.nordeno.relaxingmusicpro.action.ACTION_STOP";

    /**
     * Static so MainActivity can call isPlaying without binding; null before the first
     * ACTION_FIRST and after release.
     */
    static MediaPlayer player;

    public static boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Started-only service; binding is not offered.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (ACTION_FIRST.equals(intent.getAction())) {
            play();
        } else if (ACTION_TOGGLE.equals(intent.getAction())) {
            if (player.isPlaying())
                player.pause();
            else
                player.start();
        } else if (ACTION_STOP.equals(intent.getAction())) {
            release();
            stopSelf();
        }
        // Not sticky: if the process is killed, the system does not recreate the service to
        // redeliver a command.
        return START_NOT_STICKY;
    }

    /**
     * getUrl is the source: the audio URL of an online song, the file path of a download.
     */
    private void play() {
        if (player == null)
            player = new MediaPlayer();
        // reset returns a reused player to the idle state, which setDataSource requires.
        player.reset();
        AppConfig.autoPlay = true;
        try {
            player.setDataSource(AppConfig.queue.get(AppConfig.queueIndex).getUrl());
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    playNext();
                }
            });
            // Prepares asynchronously; onPrepared starts playback, so play returns before any
            // audio begins.
            player.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps around to the first entry after the last one, and shows the new entry in the bar.
     */
    private void playNext() {
        // Wraps with modulo: index 9 of a 10-entry queue becomes 0.
        AppConfig.queueIndex = (AppConfig.queueIndex + 1) % AppConfig.queue.size();
        play();
        MediaItem item = AppConfig.queue.get(AppConfig.queueIndex);
        // queueContext must hold a MainActivity, or this cast throws.
        MainActivity activity = (MainActivity) AppConfig.queueContext;
        // Downloads take the offline path, where getLink, getTag and getImage fill the artist,
        // duration and bitmap parameters.
        if ("download".equals(AppConfig.queueSource)) {
            activity.showOfflineSong(item.getName(), item.getLink(), AppConfig.queueIndex + 1, AppConfig.queue.size(),
                    item.getTag(), item.getImage(), AppConfig.queueSource);
        } else {
            activity.showOnlineSong(item.getName(), item.getImageUrl(), AppConfig.queueIndex + 1, AppConfig.queue.size(), item.getTag(),
                    item.getThumbnailUrl(), item.getSortKey(), AppConfig.queueSource);
        }
    }

    private void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        // Cleared even when no player existed, so the next Play press sends ACTION_FIRST.
        AppConfig.autoPlay = false;
    }

    @Override
    public void onDestroy() {
        // Frees the player when the system destroys the service without an ACTION_STOP.
        release();
        super.onDestroy();
    }
}
