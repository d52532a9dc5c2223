/*
 * Shows the daily and remaining video-view counts for a community and starts a two-step reward
 * flow when the watch button is tapped. The tap requests ad info through this dialog's own
 * NetClient. onLoadSuccess turns a usable response into a video ad through RewardVideoAdUtils, and
 * the ad's reward callback sends the submit request. setData writes to views found in initView, so
 * initView must have run first, and both the tap and the reward callback read the mData it stores.
 * Every network error callback shows a toast and changes no state.
 */
package com.veldetix.wangdeduo.module.community.redpacket;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.domain.event.TypeEvent;
import com.veldetix.wangdeduo.frame.net.NetClient;
import com.veldetix.wangdeduo.module.ad.videoad.RewardVideoAdBean;
import com.veldetix.wangdeduo.module.ad.videoad.RewardVideoAdUtils;
import com.quavovel.baselibrary.base.BaseDialog;
import com.quavovel.baselibrary.frame.net.exception.ApiException;
import com.quavovel.baselibrary.frame.net.request.NetCallback;
import com.quavovel.baselibrary.frame.net.request.NetResult;
import com.quavovel.baselibrary.utils.ToastUtils;
import com.zchu.rxcache.data.CacheResult;

import org.greenrobot.eventbus.EventBus;

/**
 * Offers a reward video for one community; when the ad reports a reward, it submits the watch and
 * posts REFRESH_COMMUNITY_STORE_DETAIL_RED_DRAW_STATUS.
 */
public class CommunityWatchVideoDialog extends BaseDialog implements NetCallback {

    /**
     * Request codes that onLoadSuccess switches on to tell the submit response apart from the
     * ad-info response.
     */
    private static final int REQUEST_SUBMIT_HAS_WATCHED_COMMUNITY_REWARD_VIDEO = 1;
    private static final int REQUEST_REWARD_VIDEO_AD_INFO = 2;

    private TextView tv_watch_video;
    private ImageView iv_close;
    private TextView tv_total_watch_count;
    private TextView tv_odd_watch_count;

    /**
     * Stays null until setData runs; both the watch tap and the reward callback return early while
     * it is null.
     */
    private DataBean mData;

    private NetClient mNetClient;

    public CommunityWatchVideoDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_community_watch_video;
    }

    @Override
    protected int getMinusWidth() {
        return 0;
    }

    @Override
    protected void initView() {
        tv_total_watch_count = findViewById(R.id.tv_total_watch_count);
        tv_odd_watch_count = findViewById(R.id.tv_odd_watch_count);
        tv_watch_video = findViewById(R.id.tv_watch_video);
        iv_close = findViewById(R.id.iv_close);
    }

    @Override
    protected void initEventAndData() {
        tv_watch_video.setOnClickListener(this);
        iv_close.setOnClickListener(this);
        mNetClient = new NetClient(mActivity, this);
    }

    /**
     * A null argument is ignored, so the previous data and label texts stay. Example:
     * totalWatchCount 3 and oddWatchCount 1 put a daily limit of 3 views in the first label and 1
     * remaining view in the second.
     */
    public void setData(DataBean dataBean) {
        if (dataBean == null) return;

        mData = dataBean;

        tv_total_watch_count.setText("每日最多可观看视频" + dataBean.totalWatchCount + "次");
        tv_odd_watch_count.setText("剩余观看次数（" + dataBean.oddWatchCount + "次）");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_watch_video:
                if (mData == null) return;
                // Only asks for ad info for this community and closes the dialog at once; the ad
                // itself is started later from onLoadSuccess.
                mNetClient.requestRewardVideoAdInfo(REQUEST_REWARD_VIDEO_AD_INFO, 6, "2", mData.communityId);
                dismiss();
                break;
            case R.id.iv_close:
                dismiss();
                break;
        }
    }

    @Override
    public void onNetworkFail(int requestCode, int loadType) {
        ToastUtils.showNetFail(mActivity);
    }

    @Override
    public void onConnectFail(int requestCode, int loadType, final ApiException apiException) {
        ToastUtils.show(mActivity, apiException.msg);
    }

    @Override
    public void onLoadComplete(int requestCode, int loadType) {

    }

    @Override
    public void onLoadStart(int requestCode, int loadType) {

    }

    @Override
    public void onLoadSuccess(int requestCode, int loadType, CacheResult<NetResult> cacheResult) {
        switch (requestCode) {
            case REQUEST_SUBMIT_HAS_WATCHED_COMMUNITY_REWARD_VIDEO:
                // Posted only once the server has accepted the submitted watch; the response body
                // is not read.
                EventBus.getDefault().post(new TypeEvent(TypeEvent.REFRESH_COMMUNITY_STORE_DETAIL_RED_DRAW_STATUS));
                break;

            case REQUEST_REWARD_VIDEO_AD_INFO:

                // A missing data, video_info or material level ends the flow silently, with no ad
                // and no toast.
                RewardVideoAdBean rewardVideoAdBean = (RewardVideoAdBean) cacheResult.getData();
                RewardVideoAdBean.DataBean data = rewardVideoAdBean.data;
                if (data == null || data.video_info == null || data.video_info.material == null) return;

                com.veldetix.wangdeduo.module.ad.videoad.RewardVideoAdActivity.DataBean videoAdBean = RewardVideoAdUtils.getRewardVideoAdBean(data.video_info.location_id, data.video_info.material);
                RewardVideoAdUtils.loadRewardVideoAd(mActivity, videoAdBean, new RewardVideoAdUtils.RewardVideoAdListener() {
                    @Override
                    public void onReward(String transaction_id, String user_id) {

                        // mData is read when the reward arrives, not when the ad started, so a
                        // setData call made in between decides which community is submitted; an
                        // empty id skips the submit.
                        if (mData == null || TextUtils.isEmpty(mData.communityId)) return;

                        mNetClient.requestSubmitHasWatchedCommunityRewardVideo(REQUEST_SUBMIT_HAS_WATCHED_COMMUNITY_REWARD_VIDEO, 7, mData.communityId);
                    }
                });

                break;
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
        // Joins the message and the code with a colon, so message busy with code 500 shows
        // busy:500.
        ToastUtils.show(mActivity, apiException.msg + ":" + apiException.code);
    }

    /**
     * Input for setData; communityId starts as an empty string, which the reward callback treats
     * as no community.
     */
    public static class DataBean {
        public String communityId = "";
        public int totalWatchCount;
        public int oddWatchCount;
    }
}
