// Stand-in for GSYVideoPlayer, which no registry serves: receives the play progress (percent) and position.
package com.shuyu.gsyvideoplayer.listener;

public interface GSYVideoProgressListener {

    void onProgress(int progress, int secProgress, int currentPosition, int duration);
}
