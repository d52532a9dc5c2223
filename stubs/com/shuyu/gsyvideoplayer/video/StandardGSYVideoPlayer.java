// Stand-in for GSYVideoPlayer, which no registry serves: a player view that takes the URL and draws no video; a started play reports to its callbacks as one that runs to its end.
package com.shuyu.gsyvideoplayer.video;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;

public class StandardGSYVideoPlayer extends FrameLayout {

    /**
     * The library also has buffering and error states; no play here ever buffers or fails.
     */
    protected static final int CURRENT_STATE_NORMAL = 0;
    protected static final int CURRENT_STATE_PREPAREING = 1;
    protected static final int CURRENT_STATE_PLAYING = 2;
    protected static final int CURRENT_STATE_PAUSE = 5;
    protected static final int CURRENT_STATE_AUTO_COMPLETE = 6;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final GestureDetector mGestureDetector;
    // The controls are handed to callers but not drawn.
    private final ImageView mBackButton;
    private final ImageView mStartButton;
    private final ImageView mFullscreenButton;
    private final TextView mTitleTextView;
    private View mThumbImageView;

    private String mUrl;
    private String mTitle;
    private int mCurrentState = CURRENT_STATE_NORMAL;
    private boolean mIfCurrentIsFullscreen;
    private GSYSampleCallBack mVideoAllCallBack;
    private GSYVideoProgressListener mGSYVideoProgressListener;

    /** Loading is over: the play starts from its beginning. */
    private final Runnable mPrepared = new Runnable() {
        @Override
        public void run() {
            if (mVideoAllCallBack != null) {
                mVideoAllCallBack.onStartPrepared(mUrl, mTitle, StandardGSYVideoPlayer.this);
            }
            setStateAndUi(CURRENT_STATE_PLAYING);
            if (mVideoAllCallBack != null) {
                mVideoAllCallBack.onPrepared(mUrl, mTitle, StandardGSYVideoPlayer.this);
            }
            reportProgress(0);
            mHandler.post(mCompleted);
        }
    };

    /** The play has run to its end. */
    private final Runnable mCompleted = new Runnable() {
        @Override
        public void run() {
            reportProgress(100);
            setStateAndUi(CURRENT_STATE_AUTO_COMPLETE);
            if (mVideoAllCallBack != null) {
                mVideoAllCallBack.onAutoComplete(mUrl, mTitle, StandardGSYVideoPlayer.this);
            }
        }
    };

    /**
     * fullFlag is ignored; in the library it marks a player built for fullscreen.
     */
    public StandardGSYVideoPlayer(Context context, Boolean fullFlag) {
        this(context);
    }

    public StandardGSYVideoPlayer(Context context) {
        this(context, (AttributeSet) null);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBackButton = new ImageView(context);
        mStartButton = new ImageView(context);
        mFullscreenButton = new ImageView(context);
        mTitleTextView = new TextView(context);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                onClickUiToggle();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                touchDoubleUp();
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mGestureDetector.onTouchEvent(event);
    }

    /** A double tap pauses a play, or resumes a paused one. */
    protected void touchDoubleUp() {
        if (mCurrentState == CURRENT_STATE_PLAYING) {
            onVideoPause();
        } else if (mCurrentState == CURRENT_STATE_PAUSE) {
            onVideoResume();
        }
    }

    /** A single tap would show or hide the controls; none are drawn here. */
    protected void onClickUiToggle() {
    }

    /** The cover shows while nothing plays. */
    protected void resolveUIState(int state) {
        if (mThumbImageView != null) {
            boolean playing = state == CURRENT_STATE_PLAYING || state == CURRENT_STATE_PAUSE;
            mThumbImageView.setVisibility(playing ? View.GONE : View.VISIBLE);
        }
    }

    private void setStateAndUi(int state) {
        mCurrentState = state;
        resolveUIState(state);
    }

    private void reportProgress(int progress) {
        if (mGSYVideoProgressListener != null) {
            // Only 0 and 100 are ever sent, with position and duration 0; the library sends the
            // real percentages and times in between.
            mGSYVideoProgressListener.onProgress(progress, progress, 0, 0);
        }
    }

    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        // cacheWithPlay is ignored and true is always returned, where the library can cache the
        // video as it plays.
        mUrl = url;
        mTitle = title;
        mTitleTextView.setText(title);
        return true;
    }

    public void setThumbImageView(View view) {
        if (mThumbImageView != null) {
            removeView(mThumbImageView);
        }
        mThumbImageView = view;
        addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        resolveUIState(mCurrentState);
    }

    /** There are no swipe gestures (seek, volume, brightness) to switch. */
    public void setIsTouchWiget(boolean isTouchWiget) {
    }

    public void setVideoAllCallBack(GSYSampleCallBack videoAllCallBack) {
        mVideoAllCallBack = videoAllCallBack;
    }

    public void setGSYVideoProgressListener(GSYVideoProgressListener listener) {
        mGSYVideoProgressListener = listener;
    }

    /** Starts the play; its events arrive on the main thread after this call returns. */
    public void startPlayLogic() {
        mHandler.removeCallbacks(mPrepared);
        mHandler.removeCallbacks(mCompleted);
        GSYVideoManager.setPlayingPlayer(this);
        setStateAndUi(CURRENT_STATE_PREPAREING);
        mHandler.post(mPrepared);
    }

    public void onVideoPause() {
        if (mCurrentState == CURRENT_STATE_PLAYING) {
            mHandler.removeCallbacks(mCompleted);
            setStateAndUi(CURRENT_STATE_PAUSE);
        }
    }

    public void onVideoResume() {
        onVideoResume(true);
    }

    /** A paused play goes on to its end. */
    public void onVideoResume(boolean seek) {
        // seek is ignored, since nothing has a position to return to, where the library seeks back
        // to the paused point.
        if (mCurrentState == CURRENT_STATE_PAUSE) {
            setStateAndUi(CURRENT_STATE_PLAYING);
            mHandler.post(mCompleted);
        }
    }

    /** Stops the play; no further events are reported. */
    public void release() {
        mHandler.removeCallbacks(mPrepared);
        mHandler.removeCallbacks(mCompleted);
        setStateAndUi(CURRENT_STATE_NORMAL);
    }

    /** The fullscreen player is this view itself. */
    public StandardGSYVideoPlayer getCurrentPlayer() {
        return this;
    }

    /** Marks this player as the fullscreen one; nothing is drawn, so no window changes. */
    public StandardGSYVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        // The library instead builds a new player over the window and returns that one.
        mIfCurrentIsFullscreen = true;
        GSYVideoManager.setFullscreenPlayer(this);
        return this;
    }

    /** Called by GSYVideoManager.backFromWindowFull. */
    public void quitWindowFullscreen() {
        mIfCurrentIsFullscreen = false;
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onQuitFullscreen(mUrl, mTitle, this);
        }
    }

    /** Landscape enters fullscreen, portrait leaves it. */
    public void onConfigurationChanged(Activity activity, Configuration newConfig, OrientationUtils orientationUtils, boolean hideActionBar, boolean hideStatusBar) {
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (!mIfCurrentIsFullscreen) {
                startWindowFullscreen(activity, hideActionBar, hideStatusBar);
            }
        } else if (mIfCurrentIsFullscreen) {
            GSYVideoManager.backFromWindowFull(activity);
        }
    }

    /** Follows the system's auto-rotate setting, as by default. */
    public boolean isRotateWithSystem() {
        return true;
    }

    public ImageView getBackButton() {
        return mBackButton;
    }

    public View getStartButton() {
        return mStartButton;
    }

    public ImageView getFullscreenButton() {
        return mFullscreenButton;
    }

    public TextView getTitleTextView() {
        return mTitleTextView;
    }
}
