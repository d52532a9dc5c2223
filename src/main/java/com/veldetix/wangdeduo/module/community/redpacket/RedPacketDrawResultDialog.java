/*
 * Shows the outcome of a community red packet draw and the follow-up actions it allows. setData
 * fills the image, message and two buttons from the win flag and function type, then, unless the
 * type is follow, asks the server for the draw status that decides whether the continue-watching
 * link appears. The buttons close the dialog, open the goods detail page, finish the host activity
 * or open a share popup built from the stored data. The continue-watching link runs an ad-info
 * request, a reward video and a submit request, ending in a refresh event. mData and mCommunityId
 * from setData are shared by every handler, including the later reward callback.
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
import com.veldetix.wangdeduo.module.community.goodsdetail.CommunityGoodsDetailActivity;
import com.veldetix.wangdeduo.module.community.redpacket.bean.CommunityRedPacketDrawStatusBean;
import com.veldetix.wangdeduo.module.share.CommunityShareConstant;
import com.veldetix.wangdeduo.module.share.CommunityShareImageBean;
import com.veldetix.wangdeduo.module.share.CommunitySharePop;
import com.veldetix.wangdeduo.module.share.ShareBean;
import com.quavovel.baselibrary.base.BaseDialog;
import com.quavovel.baselibrary.frame.net.exception.ApiException;
import com.quavovel.baselibrary.frame.net.request.NetCallback;
import com.quavovel.baselibrary.frame.net.request.NetResult;
import com.quavovel.baselibrary.utils.FormatUtils;
import com.quavovel.baselibrary.utils.ToastUtils;
import com.zchu.rxcache.data.CacheResult;

import org.greenrobot.eventbus.EventBus;

public class RedPacketDrawResultDialog extends BaseDialog implements NetCallback {

    /**
     * funcType values for setData: a normal draw, a first follow of a store, and the JUMP_PGD mode
     * that links to a goods detail page.
     */
    public static final int FUNC_TYPE_NORMAL = 0;
    public static final int FUNC_TYPE_FOLLOW = 1;
    public static final int FUNC_TYPE_JUMP_PGD = 2;

    /**
     * Request codes routed in onLoadSuccess; they only need to differ from one another within this
     * dialog.
     */
    private static final int REQUEST_COMMUNITY_RED_PACKET_DRAW_STATUS = 1;
    private static final int REQUEST_SUBMIT_HAS_WATCHED_COMMUNITY_REWARD_VIDEO = 2;
    private static final int REQUEST_REWARD_VIDEO_AD_INFO = 3;

    private ImageView iv_draw_result_desc;
    private TextView tv_draw_result_desc;
    private TextView tv_continue_watch;

    private TextView tv_use_condition_desc;

    private TextView tv_btn_one;
    private TextView tv_btn_two;

    private ImageView iv_close;

    /**
     * Public; created lazily by showCommunitySharePop and reused for later shares.
     */
    public CommunitySharePop mCommunitySharePop;

    private String mCommunityId = "";
    /**
     * Read without a null check by setData and by the button handlers, so it must be set with
     * non-null data before any click.
     */
    private DataBean mData;
    private int mFuncType;

    private NetClient mNetClient;

    public RedPacketDrawResultDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_red_packet_draw_result;
    }

    @Override
    protected int getMinusWidth() {
        return 0;
    }

    @Override
    protected void initView() {
        iv_draw_result_desc = findViewById(R.id.iv_draw_result_desc);
        tv_draw_result_desc = findViewById(R.id.tv_draw_result_desc);
        tv_use_condition_desc = findViewById(R.id.tv_use_condition_desc);
        tv_btn_one = findViewById(R.id.tv_btn_one);
        tv_btn_two = findViewById(R.id.tv_btn_two);
        tv_continue_watch = findViewById(R.id.tv_continue_watch);
        iv_close = findViewById(R.id.iv_close);
    }

    @Override
    protected void initEventAndData() {
        tv_btn_one.setOnClickListener(this);
        tv_btn_two.setOnClickListener(this);
        tv_continue_watch.setOnClickListener(this);
        iv_close.setOnClickListener(this);
        mNetClient = new NetClient(mActivity, this);
    }

    //funcType 0正常的拆，1关注，2拼购单跳
    public void setData(int funcType, String communityId, DataBean data) {
        mFuncType = funcType;
        mCommunityId = communityId;

        mData = data;

        // Reset to hidden on every call because the dialog is reused and only a win in jump mode
        // turns it back on.
        tv_use_condition_desc.setVisibility(View.GONE);

        if (mData.win == 1) {
//          中奖
            iv_draw_result_desc.setImageResource(R.drawable.img_gongxining);
            switch (mFuncType) {
                case FUNC_TYPE_NORMAL:
                    tv_draw_result_desc.setText("抽到一个" + FormatUtils.formatDecimalsWithoutZero(String.valueOf(mData.money)) + "元红包");
                    break;
                case FUNC_TYPE_FOLLOW:
                    tv_draw_result_desc.setText("首次关注店铺送" + FormatUtils.formatDecimalsWithoutZero(String.valueOf(mData.money)) + "元红包");
                    break;
                case FUNC_TYPE_JUMP_PGD:
                    tv_draw_result_desc.setText("成功获得" + FormatUtils.formatDecimalsWithoutZero(String.valueOf(mData.money)) + "元红包");
                    tv_use_condition_desc.setVisibility(View.VISIBLE);
                    break;
            }
            tv_btn_one.setText("马上使用");
            tv_btn_two.setVisibility(View.VISIBLE);
            tv_btn_two.setText(mFuncType == FUNC_TYPE_JUMP_PGD ? "继续逛逛" : "赠送好友");
        } else {
//          未中奖
            iv_draw_result_desc.setImageResource(R.drawable.img_henyihan);
            tv_draw_result_desc.setText("您没有抽到红包");
            tv_btn_one.setText("下次再来");
            tv_btn_two.setVisibility(View.GONE);
        }

        // Follow mode skips the status request, so tv_continue_watch keeps whatever visibility it
        // had from the layout or an earlier use.
        if (mFuncType == FUNC_TYPE_FOLLOW) {
            return;
        }

        // The response decides whether tv_continue_watch is shown; the rules are in onLoadSuccess.
        mNetClient.requestCommunityRedPacketDrawStatus(REQUEST_COMMUNITY_RED_PACKET_DRAW_STATUS, 1, mCommunityId);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_btn_one:
                // Only jump mode opens the goods detail page, using the goodsId that
                // RedPacketDrawDialog copies in that mode; every mode then closes the dialog.
                if (mFuncType == FUNC_TYPE_JUMP_PGD) {
                    CommunityGoodsDetailActivity.start(mActivity, mCommunityId, mData.goodsId, CommunityGoodsDetailActivity.GOODS_TYPE_RECOMMEND);
                }
                dismiss();
                break;
            case R.id.tv_btn_two:
                // Acts only on a win; on a loss setData hides this button and a click here does
                // nothing.
                if (mData.win == 1) {
                    switch (mFuncType) {
                        case FUNC_TYPE_NORMAL:
                        case FUNC_TYPE_FOLLOW:
                            dismiss();
                            showCommunitySharePop();
                            break;
                        case FUNC_TYPE_JUMP_PGD:
                            // Jump mode closes both this dialog and the host activity.
                            dismiss();
                            mActivity.finish();
                            break;
                    }
                }
                break;
            case R.id.tv_continue_watch:
                // The reward video starts later from onLoadSuccess; the dialog closes right after
                // the request is sent.
                mNetClient.requestRewardVideoAdInfo(REQUEST_REWARD_VIDEO_AD_INFO, 6, "2", mCommunityId);
                dismiss();
                break;
            case R.id.iv_close:
                dismiss();
                break;
        }
    }

    /**
     * Rebuilds both share beans from the current mData on every call, so a reused popup carries
     * the latest draw's data.
     */
    public void showCommunitySharePop() {
        if (mCommunitySharePop == null) {
            mCommunitySharePop = new CommunitySharePop(mActivity);

        }

        ShareBean shareBean = getShareBean();
        CommunityShareImageBean shareImageBean = getCommunityShareImageBean();

        mCommunitySharePop.setData(shareBean, shareImageBean);

        mCommunitySharePop.showPopupWindow();
    }

    /**
     * 获取链接分享数据
     */
    private ShareBean getShareBean() {

        // Link-share data: fixed type, title, description and image, with the page from
        // getGiveFriendShareMiniPath and the copied text built from the community id, packet id
        // and amount, falling back to an empty id and 0 when mData is null.
        ShareBean shareBean = new ShareBean();

        shareBean.type = 1;
        shareBean.title = "网得多";
        shareBean.describe = "击进入【网得多】社群店铺，领取大额红包，商品多多，福利多多";
        shareBean.image = "https://images-cdn.example/origsrc/wxapp/community/bg-give-redbag-share@2x.png";

        shareBean.page = CommunityShareConstant.getGiveFriendShareMiniPath(mActivity,mCommunityId, mData != null ? mData.id : "");
        shareBean.text = CommunityShareConstant.getGiveFriendShareCopiedLink(mActivity,mCommunityId, mData != null ? mData.id : "", mData != null ? mData.money : 0);

        return shareBean;
    }

    /**
     * 获取图片分享数据
     */
    private CommunityShareImageBean getCommunityShareImageBean() {

        // Image-share data: type 3, mirrored in cType, plus store logo, name and level, packet id
        // and community id, with empty or zero fallbacks when mData is null.
        CommunityShareImageBean shareImageBean = new CommunityShareImageBean();
        shareImageBean.type = 3;
        shareImageBean.communityStoreLogo = mData != null ? mData.communityStoreLogo : "";
        shareImageBean.communityStoreName = mData != null ? mData.communityStoreName : "";
        shareImageBean.communityStoreLevel = mData != null ? mData.communityStoreLevel : 0;
        shareImageBean.shareEntry = "communityIndex";
        shareImageBean.cType = shareImageBean.type;
        shareImageBean.id = mData != null ? mData.id : "";
        shareImageBean.communityId = mCommunityId;

        return shareImageBean;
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
            case REQUEST_COMMUNITY_RED_PACKET_DRAW_STATUS:
                CommunityRedPacketDrawStatusBean drawStatusBean = (CommunityRedPacketDrawStatusBean) cacheResult.getData();
                CommunityRedPacketDrawStatusBean.DataBean data = drawStatusBean.data;
                if (data == null) {
                    ToastUtils.showServerFail(mActivity);
                    return;
                }

                // The link shows only when drawStatus is not 1, vedioTimes differs from
                // vedioAllTimes and vedioTimes is above 0. Example: vedioTimes 2 with
                // vedioAllTimes 5 shows it; 5 with 5, or 0 with 5, hides it.
                if (data.drawStatus == 1) {//已使用
                    tv_continue_watch.setVisibility(View.GONE);

                } else if (data.vedioTimes == data.vedioAllTimes) {//已经看满了
                    tv_continue_watch.setVisibility(View.GONE);

                } else if (data.vedioTimes <= 0) {
                    tv_continue_watch.setVisibility(View.GONE);

                } else {
                    tv_continue_watch.setVisibility(View.VISIBLE);

                }

                break;

            case REQUEST_SUBMIT_HAS_WATCHED_COMMUNITY_REWARD_VIDEO:
                // Posted once the server accepts the submitted watch; the response body is not
                // read.
                EventBus.getDefault().post(new TypeEvent(TypeEvent.REFRESH_COMMUNITY_STORE_DETAIL_RED_DRAW_STATUS));
                break;

            case REQUEST_REWARD_VIDEO_AD_INFO:

                RewardVideoAdBean rewardVideoAdBean = (RewardVideoAdBean) cacheResult.getData();
                RewardVideoAdBean.DataBean data2 = rewardVideoAdBean.data;
                // A missing data, video_info or material level ends the flow silently, with no ad
                // and no toast.
                if (data2 == null || data2.video_info == null || data2.video_info.material == null) return;

                com.veldetix.wangdeduo.module.ad.videoad.RewardVideoAdActivity.DataBean videoAdBean = RewardVideoAdUtils.getRewardVideoAdBean(data2.video_info.location_id, data2.video_info.material);
                RewardVideoAdUtils.loadRewardVideoAd(mActivity, videoAdBean, new RewardVideoAdUtils.RewardVideoAdListener() {
                    @Override
                    public void onReward(String transaction_id, String user_id) {

                        // mCommunityId is read when the reward fires, so a setData call made while
                        // the ad played changes which community is submitted; an empty id skips
                        // the submit.
                        if (TextUtils.isEmpty(mCommunityId)) return;

                        mNetClient.requestSubmitHasWatchedCommunityRewardVideo(REQUEST_SUBMIT_HAS_WATCHED_COMMUNITY_REWARD_VIDEO, 7, mCommunityId);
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
     * Result data built by RedPacketDrawDialog: win 1 means a prize, money is the amount shown and
     * shared, and id goes into both share beans.
     */
    public static class DataBean {
        public String code;
        public String id;
        public String communityStoreLogo;
        public String communityStoreName;
        public int communityStoreLevel;
        public String goodsId;
        public double money;
        public int win;
    }
}
