/*
 * Plays a reward video ad full screen and decides whether the user has earned the reward. The ad
 * data arrives as a serialized DataBean in the launch Intent, while the reward callback arrives
 * through a static field that start sets. A countdown of the ad's seconds runs only while the
 * activity is resumed. Once it reaches zero, leaving through the close button or the back key
 * calls onReward. When playback completes, the in-play info row is swapped for a completion panel;
 * both offer a detail link that opens in a web view.
 */
package com.veldetix.wangdeduo.module.ad.videoad;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.base.WebViewActivity;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.quavovel.baselibrary.base.BaseActivity;
import com.quavovel.baselibrary.frame.imageloader.ImageLoaderManager;

import java.io.Serializable;

public class RewardVideoAdActivity extends BaseActivity {

    private static final String KEY_INTENT_DATA_BEAN = "data_bean";

    /**
     * Shared by every instance. start overwrites it, and the onDestroy of any instance sets it to
     * null.
     */
    public static RewardVideoAdUtils.RewardVideoAdListener mRewardVideoAdListener;

    private ImageView iv_mute;
    private TextView tv_count_down_time;
    private TextView tv_close;
    private RelativeLayout rl_container_ad_info;
    private ImageView iv_logo;
    private TextView tv_main_title;
    private TextView tv_sub_title;
    private TextView tv_view_detail;
    private LinearLayout ll_container_complete_ad_info;
    private ImageView iv_complete_logo;
    private TextView tv_complete_main_title;
    private TextView tv_complete_sub_title;
    private TextView tv_complete_view_detail;

    private DataBean mData;

    private VideoAdPlayer videoPlayer;
    private OrientationUtils orientationUtils;

    private CountDownTimer mTimer;
    /**
     * Whole seconds left before the reward is earned. initAdInfo seeds it with seconds + 1 and
     * each tick lowers it. It survives a pause, so the restarted timer continues from there. A
     * value of zero or less means the reward is due.
     */
    private long mCurCountDownTime;

    public static void start(Context mContext, DataBean mData, RewardVideoAdUtils.RewardVideoAdListener mRewardVideoAdListener) {

        RewardVideoAdActivity.mRewardVideoAdListener = mRewardVideoAdListener;

        Intent intent = new Intent(mContext, RewardVideoAdActivity.class);
        intent.putExtra(KEY_INTENT_DATA_BEAN, mData);
        mContext.startActivity(intent);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_reward_video_ad;
    }

    @Override
    protected boolean isUseCommonTitleBar() {
        return false;
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        ImmersionBar.with(this).keyboardEnable(true).statusBarDarkFont(false, 0.2f).navigationBarColor("#000000").navigationBarEnable(true).init();
    }

    @Override
    protected void initView() {
        iv_mute = findViewById(R.id.iv_mute);
        tv_count_down_time = findViewById(R.id.tv_count_down_time);
        tv_close = findViewById(R.id.tv_close);
        rl_container_ad_info = findViewById(R.id.rl_container_ad_info);
        iv_logo = findViewById(R.id.iv_logo);
        tv_main_title = findViewById(R.id.tv_main_title);
        tv_sub_title = findViewById(R.id.tv_sub_title);
        tv_view_detail = findViewById(R.id.tv_view_detail);
        ll_container_complete_ad_info = findViewById(R.id.ll_container_complete_ad_info);
        iv_complete_logo = findViewById(R.id.iv_complete_logo);
        tv_complete_main_title = findViewById(R.id.tv_complete_main_title);
        tv_complete_sub_title = findViewById(R.id.tv_complete_sub_title);
        tv_complete_view_detail = findViewById(R.id.tv_complete_view_detail);
    }

    @Override
    protected void initEventAndData() {
        // Order matters here: init and initAdInfo both read mData, so getIntentData has to run
        // first.
        getIntentData();
        initEvent();
        init();
        initAdInfo();
    }

    private void getIntentData() {
        mData = (DataBean) getIntent().getSerializableExtra(KEY_INTENT_DATA_BEAN);
    }

    private void initEvent() {
        tv_close.setOnClickListener(this);
        tv_view_detail.setOnClickListener(this);
        tv_complete_view_detail.setOnClickListener(this);
    }

    private void init() {
        videoPlayer = findViewById(R.id.video_player);
        // The boolean turns on GSYVideoPlayer's cache-while-playing, and no title is set.
        videoPlayer.setUp(mData.video_url, true, "");
        videoPlayer.getBackButton().setVisibility(View.GONE);
        videoPlayer.getStartButton().setVisibility(View.GONE);
        orientationUtils = new OrientationUtils(this, videoPlayer);
        videoPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                orientationUtils.resolveByClick();
            }
        });
        // Turns off the player's swipe gestures, so the viewer cannot seek or change volume or
        // brightness by sliding on the video.
        videoPlayer.setIsTouchWiget(false);

        videoPlayer.startPlayLogic();

        videoPlayer.setGSYVideoProgressListener(new GSYVideoProgressListener() {
            @Override
            public void onProgress(int progress, int secProgress, int currentPosition, int duration) {
                Log.d("onProgress", "progress=" + progress + ",currentPosition=" + currentPosition + ",duration=" + duration);
            }
        });
        // On natural completion, the compact info row is hidden and the completion panel is shown.
        // The reward still depends only on the countdown.
        videoPlayer.setVideoAllCallBack(new GSYSampleCallBack() {
            @Override
            public void onAutoComplete(String url, Object... objects) {
                rl_container_ad_info.setVisibility(View.GONE);
                ll_container_complete_ad_info.setVisibility(View.VISIBLE);
            }
        });

    }

    private void initAdInfo() {
        if (mData == null) return;
        // With seconds = 5 the timer runs 6000 ms. The first tick usually arrives a few ms under
        // 6000, so it shows 5 rather than dropping straight to 4.
        mCurCountDownTime = mData.seconds + 1;

        ImageLoaderManager.getInstance().loadImage(mActivity, mData.logo, iv_logo);
        tv_main_title.setText(mData.main_title);
        tv_sub_title.setText(mData.sub_title);

        ImageLoaderManager.getInstance().loadImage(mActivity, mData.logo, iv_complete_logo);
        tv_complete_main_title.setText(mData.main_title);
        tv_complete_sub_title.setText(mData.sub_title);

    }

    private void startTimer() {
        // Any running timer is cancelled first, so repeated onResume calls never leave two timers
        // updating the same counter.
        stopTimer();

        // Each new timer is sized from the seconds still remaining, so after a pause it covers
        // only what is left.
        mTimer = new CountDownTimer(mCurCountDownTime * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division floors the value, so 2999 ms left reads as 2.
                mCurCountDownTime = millisUntilFinished / 1000;

                if (mCurCountDownTime > 0) {
                    tv_count_down_time.setText(mCurCountDownTime + "秒后可获得奖励");
                } else {
                    tv_count_down_time.setText("已获得奖励");
                }
            }

            @Override
            public void onFinish() {
                // onFinish marks the reward due only if the last tick left 1 second or less. It
                // then forces the counter to 0, which is what doIfGiveReward requires.
                if (mCurCountDownTime <= 1) {
                    tv_count_down_time.setText("已获得奖励");
                    mCurCountDownTime = 0;
                }
            }
        };
        mTimer.start();
    }

    private void stopTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    @Override
    protected void processClick(View v) {

        int viewId = v.getId();
        // Closing grants the reward first if the countdown is done, then finishes without the back
        // key's full-screen check.
        if (viewId == R.id.tv_close) {
            doIfGiveReward();
            finish();
        } else if (viewId == R.id.tv_view_detail || viewId == R.id.tv_complete_view_detail) {
            if (mData == null) return;
            WebViewActivity.start(mActivity, mData.href);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        videoPlayer.onVideoResume();
        // The countdown restarts only in the foreground, so time spent paused or in the background
        // does not count toward the reward.
        startTimer();
    }

    @Override
    protected void onPause() {
        super.onPause();
        videoPlayer.onVideoPause();
        stopTimer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        GSYVideoManager.releaseAllVideos();
        if (orientationUtils != null)
            orientationUtils.releaseListener();

        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }

        // Clears the shared listener, so no later instance reuses it unless start sets a new one.
        if (mRewardVideoAdListener != null) {
            mRewardVideoAdListener = null;
        }
    }

    @Override
    public void onBackPressed() {
        // In landscape full screen, back leaves full screen through the same toggle the button
        // uses, instead of leaving the ad.
        if (orientationUtils.getScreenType() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            videoPlayer.getFullscreenButton().performClick();
            return;
        }
        // Callbacks are detached before leaving so onAutoComplete no longer updates this finishing
        // activity's views.
        videoPlayer.setVideoAllCallBack(null);
        doIfGiveReward();
        super.onBackPressed();
    }

    private void doIfGiveReward() {
        // The reward is granted only after the countdown has reached zero. If mData is missing,
        // empty ids are passed instead of null.
        if (mCurCountDownTime <= 0 && mRewardVideoAdListener != null) {
            mRewardVideoAdListener.onReward(mData != null ? mData.location_id : "", mData != null ? mData.material_id : "");
        }
    }

    /**
     * Serializable so it can travel as an Intent extra. It flattens RewardVideoAdBean's location
     * and material fields and is filled by RewardVideoAdUtils.getRewardVideoAdBean.
     */
    public static class DataBean implements Serializable {
        public String href;
        public String logo;
        public int seconds;
        public String sub_title;
        public String main_title;
        public String video_url;

        public String location_id;
        public String material_id;
    }

}
