/*
 * Lazily builds one ExoPlayer inside a PlayerView and keeps it in a static, so every
 * getSharedInstance call returns the same player and view. playStream replaces the current media
 * item and starts it. The single callback set through End_listner, replacing any earlier one,
 * hears when playback reaches STATE_ENDED.
 */
package com.AltaVel.Utils;

import android.content.Context;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;

public class ExoPlayerManager {

    private static ExoPlayerManager sharedInstance;
    private final PlayerView playerView;
    private CallBacks.playerCallBack playerCallBack;

    public static ExoPlayerManager getSharedInstance(Context context) {
        if (sharedInstance == null) {
            // The application context is used, so the long-lived singleton doesn't hold on to the
            // first caller's activity.
            sharedInstance = new ExoPlayerManager(context.getApplicationContext());
        }
        return sharedInstance;
    }

    private ExoPlayerManager(Context context) {
        ExoPlayer player = new ExoPlayer.Builder(context).build();
        player.addListener(new Player.Listener() {
            @Override
            public void onPlaybackStateChanged(int state) {
                // The null check is needed because the listener is attached before any callback
                // has been set.
                if (state == Player.STATE_ENDED && playerCallBack != null) {
                    playerCallBack.onPlayingEnd();
                }
            }
        });
        playerView = new PlayerView(context);
        playerView.setPlayer(player);
    }

    public PlayerView getPlayerView() {
        return playerView;
    }

    public void playStream(String url) {
        // The order matters: setMediaItem swaps the item, prepare starts loading it, and play
        // starts playback as soon as it is ready.
        playerView.getPlayer().setMediaItem(MediaItem.fromUri(url));
        playerView.getPlayer().prepare();
        playerView.getPlayer().play();
    }

    public void End_listner(CallBacks.playerCallBack callBack) {
        playerCallBack = callBack;
    }
}
