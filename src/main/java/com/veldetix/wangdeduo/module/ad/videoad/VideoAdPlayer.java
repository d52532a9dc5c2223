/*
 * Subclasses GSYVideoPlayer's standard player with empty overrides of the double-tap,
 * tap-to-toggle-controls and state-driven UI hooks. As a result, taps and state changes do not
 * alter the overlay controls during the ad.
 */
package com.veldetix.wangdeduo.module.ad.videoad;

import android.content.Context;
import android.util.AttributeSet;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public class VideoAdPlayer extends StandardGSYVideoPlayer {

    public VideoAdPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public VideoAdPlayer(Context context) {
        super(context);
    }

    public VideoAdPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void touchDoubleUp() {
    }

    @Override
    protected void onClickUiToggle() {
    }

    @Override
    protected void resolveUIState(int state) {
    }
}
