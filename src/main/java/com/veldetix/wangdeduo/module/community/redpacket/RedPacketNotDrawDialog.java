/*
 * Shows when the user can next draw a community red packet, as a per-second countdown, and offers
 * a rewarded video while watch counts remain. Once the views are bound, the caller supplies the
 * community id, the time to the next draw and the watch counts through setData. Tapping the button
 * with watches left asks the server for ad info and closes the dialog. The ad-info reply loads a
 * reward video, and earning the reward sends a watched-video submission. Success of that
 * submission posts an event so other screens refresh their draw status.
 */
package com.veldetix.wangdeduo.module.community.redpacket;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.domain.event.TypeEvent;
import com.veldetix.wangdeduo.frame.net.NetClient;
import com.veldetix.wangdeduo.module.ad.videoad.RewardVideoAdBean;
import com.veldetix.wangdeduo.module.ad.videoad.RewardVideoAdUtils;
import com.veldetix.wangdeduo.utils.CountDownUtils;
import com.quavovel.baselibrary.base.BaseDialog;
import com.quavovel.baselibrary.frame.net.exception.ApiException;
import com.quavovel.baselibrary.frame.net.request.NetCallback;
import com.quavovel.baselibrary.frame.net.request.NetResult;
import com.quavovel.baselibrary.utils.ToastUtils;
import com.zchu.rxcache.data.CacheResult;

import org.greenrobot.eventbus.EventBus;

public class RedPacketNotDrawDialog extends BaseDialog implements NetCallback {
    /**
     * Request codes are passed to NetClient and come back in each callback, so onLoadSuccess can
     * tell the two replies apart.
     */
    private final static int REQUEST_SUBMIT_HAS_WATCHED_COMMUNITY_REWARD_VIDEO = 1;//提交是否观看过社群红包视频
    private final static int REQUEST_REWARD_VIDEO_AD_INFO = 2;//广告信息接口

    private TextView tv_not_draw_desc;
    private TextView tv_btn_one;
    private LinearLayout ll_container_video_info;
    private TextView tv_total_watch_count;
    private TextView tv_odd_watch_count;
    private ImageView iv_close;

    private CountDownTimer mTimer;
    private String mCommunityId = "";
    /**
     * Remaining video watches from the last setData; it decides whether the button only closes the
     * dialog or starts the ad flow, and stays 0 until setData runs.
     */
    private int mOddWatchCount;

    private NetClient mNetClient;

    public RedPacketNotDrawDialog(Activity activity) {
        super(activity);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_btn_one://去看视频或好的
                // Zero or a negative count matches the "好的" button text set in setData, so the tap
                // just closes the dialog.
                if (mOddWatchCount <= 0) {
                    dismiss();
                } else {
                    // The ad-info reply still arrives in onLoadSuccess after the dialog closes,
                    // because this dialog is the NetClient callback.
                    mNetClient.requestRewardVideoAdInfo(REQUEST_REWARD_VIDEO_AD_INFO, 6, "2", mCommunityId);
                    dismiss();
                }
                break;
            case R.id.iv_close:
                dismiss();
                break;
            default:
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_red_packet_not_draw;
    }

    @Override
    protected int getMinusWidth() {
        return 0;
    }

    @Override
    protected void initView() {
        tv_not_draw_desc = findViewById(R.id.tv_not_draw_desc);
        tv_btn_one = findViewById(R.id.tv_btn_one);
        ll_container_video_info = findViewById(R.id.ll_container_video_info);
        tv_total_watch_count = findViewById(R.id.tv_total_watch_count);
        tv_odd_watch_count = findViewById(R.id.tv_odd_watch_count);
        iv_close = findViewById(R.id.iv_close);
    }

    @Override
    protected void initEventAndData() {
        tv_btn_one.setOnClickListener(this);
        iv_close.setOnClickListener(this);

        // Stops the countdown when the dialog closes, so no timer keeps updating the hidden text
        // view; clearing the field lets setData start fresh.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mTimer != null) {
                    mTimer.cancel();
                    mTimer = null;
                }
            }
        });

        // The client is created here, so setData and the button must not be used before
        // initEventAndData has run.
        mNetClient = new NetClient(mActivity, this);
    }

    /**
     * Replaces the countdown and the button state each time it is called; the views must already
     * be bound by initView.
     */
    public void setData(String communityId, long nextDraw, int totalNum, int oddNum) {
        mCommunityId = communityId;
        mOddWatchCount = oddNum;

        //清除之前启动的
        if (mTimer != null) {
            mTimer.cancel();
        }

        // Counts down nextDraw in 1000 ms steps, wrapping the remaining time in the two given
        // texts and showing "已结束" at the end.
        mTimer = CountDownUtils.countDownForSingle(tv_not_draw_desc, nextDraw, 1000L, "距离您下一次抽红包还有\n", "\n不要忘记哦", "已结束", null);
        mTimer.start();

        // The same test as onClick: with no watches left the video info is hidden and the button
        // only closes the dialog.
        if (oddNum <= 0) {
            tv_btn_one.setText("好的");
            ll_container_video_info.setVisibility(View.GONE);
        } else {
            tv_btn_one.setText("去看视频");
            ll_container_video_info.setVisibility(View.VISIBLE);
            tv_total_watch_count.setText("每日最多可观看视频" + totalNum + "次");
            tv_odd_watch_count.setText("剩余观看次数（" + oddNum + "次）");
        }
    }

    @Override
    public void onLoadStart(int requestCode, int loadType) {

    }

    @Override
    public void onNetworkFail(int requestCode, int loadType) {
        ToastUtils.showNetFail(mActivity);
    }

    @Override
    public void onConnectFail(int requestCode, int loadType, ApiException apiException) {
        ToastUtils.show(mActivity, apiException.msg);
    }

    @Override
    public void onLoadSuccess(int requestCode, int loadType, CacheResult<NetResult> cacheResult) {
        // The watched-video submission succeeded, so an event tells listeners to reload the red
        // packet draw status.
        if (requestCode == REQUEST_SUBMIT_HAS_WATCHED_COMMUNITY_REWARD_VIDEO) {
            EventBus.getDefault().post(new TypeEvent(TypeEvent.REFRESH_COMMUNITY_STORE_DETAIL_RED_DRAW_STATUS));
        }

        if (requestCode == REQUEST_REWARD_VIDEO_AD_INFO) {
            RewardVideoAdBean adBean = (RewardVideoAdBean) cacheResult.getData();
            RewardVideoAdBean.DataBean dataBean = adBean.data;

            // Without a video material there is nothing to play, so the reply is dropped with no
            // message to the user.
            if (dataBean == null || dataBean.video_info == null || dataBean.video_info.material == null) {
                return;
            }
            RewardVideoAdUtils.loadRewardVideoAd(mActivity, RewardVideoAdUtils.getRewardVideoAdBean(dataBean.video_info.location_id, dataBean.video_info.material), new RewardVideoAdUtils.RewardVideoAdListener() {
                @Override
                public void onReward(String poiId, String value) {
                    // mCommunityId starts as "" and is only filled by setData, so without it no
                    // submission is sent.
                    if (TextUtils.isEmpty(mCommunityId)) {
                        return;
                    }
                    mNetClient.requestSubmitHasWatchedCommunityRewardVideo(REQUEST_SUBMIT_HAS_WATCHED_COMMUNITY_REWARD_VIDEO, 7, mCommunityId);
                }
            });
        }
    }

    @Override
    public void onLoadFail(int requestCode, int loadType, ApiException apiException) {
        ToastUtils.show(mActivity, apiException.msg);
    }

    @Override
    public void onServerFail(int requestCode, int loadType, ApiException apiException) {
        ToastUtils.showServerFail(mActivity);
    }

    @Override
    public void onUnknownError(int requestCode, int loadType, ApiException apiException) {
        ToastUtils.show(mActivity, apiException.msg + ":" + apiException.code);
    }

    @Override
    public void onLoadComplete(int requestCode, int loadType) {

    }
}
