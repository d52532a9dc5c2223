// Stand-in for GSYVideoPlayer, which no registry serves: keeps the player that plays and the one in fullscreen, so they can be released or left.
package com.shuyu.gsyvideoplayer;

import android.content.Context;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public class GSYVideoManager {

    private static StandardGSYVideoPlayer sPlayingPlayer;
    private static StandardGSYVideoPlayer sFullscreenPlayer;

    private GSYVideoManager() {
    }

    /** Called by a player when it starts or goes fullscreen. */
    public static void setPlayingPlayer(StandardGSYVideoPlayer player) {
        sPlayingPlayer = player;
    }

    public static void setFullscreenPlayer(StandardGSYVideoPlayer player) {
        sFullscreenPlayer = player;
    }

    public static void releaseAllVideos() {
        if (sPlayingPlayer != null) {
            sPlayingPlayer.release();
            sPlayingPlayer = null;
        }
    }

    /** Leaves fullscreen if a player is in it; true if one was. */
    public static boolean backFromWindowFull(Context context) {
        StandardGSYVideoPlayer player = sFullscreenPlayer;
        if (player == null) {
            return false;
        }
        sFullscreenPlayer = null;
        player.quitWindowFullscreen();
        return true;
    }
}
