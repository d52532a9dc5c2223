// Stand-in for GSYVideoPlayer, which no registry serves: the player's event callbacks, each empty until overridden.
package com.shuyu.gsyvideoplayer.listener;

/**
 * Carries four of the library's many events.
 */
public class GSYSampleCallBack {

    public void onStartPrepared(String url, Object... objects) {
    }

    public void onPrepared(String url, Object... objects) {
    }

    public void onAutoComplete(String url, Object... objects) {
    }

    public void onQuitFullscreen(String url, Object... objects) {
    }
}
