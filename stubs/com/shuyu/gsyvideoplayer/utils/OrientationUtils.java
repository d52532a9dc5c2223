// Stand-in for GSYVideoPlayer, which no registry serves: turns the activity between portrait and landscape on request; no sensor-driven rotation.
package com.shuyu.gsyvideoplayer.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public class OrientationUtils {

    private final Activity mActivity;
    private int mScreenType = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

    public OrientationUtils(Activity activity, StandardGSYVideoPlayer player) {
        mActivity = activity;
    }

    /** Sensor rotation is not followed in this stand-in, so there is nothing to switch on or off. */
    public void setEnable(boolean enable) {
    }

    /** The fullscreen button: portrait goes to landscape and back. */
    public void resolveByClick() {
        setScreenType(mScreenType == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public void backToProtVideo() {
        if (mScreenType != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            setScreenType(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    private void setScreenType(int screenType) {
        mScreenType = screenType;
        mActivity.setRequestedOrientation(screenType);
    }

    public int getScreenType() {
        return mScreenType;
    }

    /** No sensor listener is held, so nothing is left to release. */
    public void releaseListener() {
    }
}
