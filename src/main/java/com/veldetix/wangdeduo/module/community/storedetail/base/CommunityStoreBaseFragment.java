/*
 * Base fragment holding the header shared by community store pages: store logo, name, level icons,
 * counters, a two-line collapsible intro, follow button, share and invite popups, phone recharge,
 * red packet drawing and a scrolling list of synthesis records. A subclass binds the header views,
 * then calls getArgumentsData, initHeaderEvent and bindDataToHeader. initEventAndData registers
 * with EventBus and fires four requests whose results come back through the NetCallback methods,
 * keyed by the private request codes. The draw-status reply is stored in mRedPacketDrawStatusBean,
 * and the red packet button's click handling reads it. A countdown, or an EventBus refresh event,
 * sends the status request again; onDestroy unregisters and cancels the timer.
 */
package com.veldetix.wangdeduo.module.community.storedetail.base;

import android.os.CountDownTimer;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.veldetix.wangdeduo.domain.event.TypeEvent;
import com.veldetix.wangdeduo.frame.net.NetClient;
import com.veldetix.wangdeduo.module.ad.AdBean;
import com.veldetix.wangdeduo.module.ad.factory.BannerAdFactory;
import com.veldetix.wangdeduo.module.community.groupBuy.list.GroupBuyGoodsListBean;
import com.veldetix.wangdeduo.module.community.phonerecharge.PhoneRechargeDialog;
import com.veldetix.wangdeduo.module.community.redpacket.CommunityWatchVideoDialog;
import com.veldetix.wangdeduo.module.community.redpacket.RedPacketDrawDialog;
import com.veldetix.wangdeduo.module.community.redpacket.RedPacketDrawResultDialog;
import com.veldetix.wangdeduo.module.community.redpacket.RedPacketNotDrawDialog;
import com.veldetix.wangdeduo.module.community.redpacket.bean.CommunityRedPacketDrawStatusBean;
import com.veldetix.wangdeduo.module.community.storedetail.CommunityStoreActivity;
import com.veldetix.wangdeduo.module.community.storedetail.bean.CommunityStoreInfoBean;
import com.veldetix.wangdeduo.module.community.storedetail.bean.FollowCommunityBean;
import com.veldetix.wangdeduo.module.community.storedetail.bean.SyntheticRecordInfo;
import com.veldetix.wangdeduo.module.share.CommunityShareConstant;
import com.veldetix.wangdeduo.module.share.CommunityShareImageBean;
import com.veldetix.wangdeduo.module.share.CommunitySharePop;
import com.veldetix.wangdeduo.module.share.ShareBean;
import com.veldetix.wangdeduo.utils.CountDownUtils;
import com.veldetix.wangdeduo.utils.FontUtils;
import com.quavovel.baselibrary.base.BaseFragment;
import com.quavovel.baselibrary.frame.imageloader.ImageLoaderManager;
import com.quavovel.baselibrary.frame.net.exception.ApiException;
import com.quavovel.baselibrary.frame.net.request.NetCallback;
import com.quavovel.baselibrary.frame.net.request.NetResult;
import com.quavovel.baselibrary.utils.FormatUtils;
import com.quavovel.baselibrary.utils.ScreenUtils;
import com.quavovel.baselibrary.utils.SizeUtils;
import com.quavovel.baselibrary.utils.TimeUtils;
import com.quavovel.baselibrary.utils.ToastUtils;
import com.quavovel.baselibrary.widget.TextSwitcherView;
import com.zchu.rxcache.data.CacheResult;

import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 社群店铺基类 Fragment
 * <p>
 * 抽取社群店铺主页 header 部分相同的业务
 */
public abstract class CommunityStoreBaseFragment extends BaseFragment implements NetCallback {

    /**
     * Bundle key under which the store's CommunityStoreInfoBean.DataBean is passed;
     * getArgumentsData reads it back with getSerializable.
     */
    public static final String KEY_BUNDLE_COMMUNITY_STORE_BEAN = "community_store_bean";

    /**
     * Store data that every header, share and dialog method reads; it is only set by
     * getArgumentsData, so those methods assume that call has already run.
     */
    protected CommunityStoreInfoBean.DataBean mCommunityStoreBean;

    protected NetClient mNetClient;
    protected int mStyle;

    /**
     * Whether the intro shows in full; processClick flips it and doProfileExpand reads it, so the
     * state survives a rebind in bindDataToHeader.
     */
    private boolean mExpanded;
    private boolean mIsExternalOpen;

    public RedPacketDrawDialog mRedPacketDrawDialog;
    private CommunitySharePop mCommunitySharePop;
    private PhoneRechargeDialog mPhoneRechargeDialog;
    private CommunityRedPacketDrawStatusBean.DataBean mRedPacketDrawStatusBean;
    public RedPacketNotDrawDialog mRedPacketNotDrawDialog;
    /**
     * Countdown to the next draw time shown on tv_draw_red_packet; it is kept so a new status
     * reply or onDestroy can cancel it.
     */
    private CountDownTimer mTimer;

    // 来源商品 ID
    private String mFromGoodsId = "";

    /**
     * Sets up the status bar, using the font choice from the overridable isStatusBarDartFont.
     */
    @Override
    public void initImmersionBar() {
        ImmersionBar.with(this)
                .keyboardEnable(false)
                .statusBarDarkFont(isStatusBarDartFont(), 0.2f)
                .navigationBarEnable(false)
                .init();
    }

    /**
     * Uses mCommunityId for the draw-status request, so getArgumentsData must run first or the
     * request carries the default empty id. Registering here pairs with the unregister in
     * onDestroy.
     */
    @Override
    protected void initEventAndData() {
        EventBus.getDefault().register(this);
        mNetClient = new NetClient(mActivity, this);
        mNetClient.requestCommunityRedPacketDrawStatus(REQUEST_COMMUNITY_RED_PACKET_DRAW_STATUS, 1, mCommunityId);
        // Requests the banner ad only once, because the success handler appends a view each time
        // it is called.
        mNetClient.requestAd(REQUEST_BANNER_AD, "75");
        mNetClient.requestCommunityGroupBuyGoodsList(REQUEST_COMMUNITY_STORE_GROUP_BUYING, 1, 1, 10);
        mNetClient.requestSyntheticRecord(REQUEST_SYNTHETIC_RECORD, 1);
    }

    /**
     * Precondition: the arguments must hold a non-null store bean, and mActivity must be a
     * CommunityStoreActivity, or the cast throws ClassCastException. The store id, the style and
     * the source goods id are copied into fields for the request and dialog code.
     */
    protected final void getArgumentsData() {
        mCommunityStoreBean = (CommunityStoreInfoBean.DataBean) getArguments().getSerializable(KEY_BUNDLE_COMMUNITY_STORE_BEAN);
        mCommunityId = mCommunityStoreBean.communityId;
        mStyle = mCommunityStoreBean.communityStyle;
        mFromGoodsId = ((CommunityStoreActivity)mActivity).getFromGoodsId();
    }

    /**
     * The header views are never assigned in this class; the subclass must bind them before this
     * call, because setOnClickListener is called without null checks.
     */
    protected final void initHeaderEvent() {
        tv_expand.setOnClickListener(this);
        tv_follow.setOnClickListener(this);
        view_container_recharge.setOnClickListener(this);
        view_container_invite_friend.setOnClickListener(this);
        view_share.setOnClickListener(this);
        tv_draw_red_packet.setOnClickListener(this);
    }

    @Override
    protected void processClick(View view) {
        // Flips the flag first so doProfileExpand redraws the intro in the new state.
        if (view == tv_expand) {
            mExpanded = !mExpanded;
            doProfileExpand(tv_store_profile, tv_expand, mCommunityStoreBean);
        } else if (view == tv_follow) {
            // Picks follow or unfollow from the last confirmed state; mFollowStatus only changes
            // in the success callback, so a failed request leaves the button unchanged.
            if (mFollowStatus) {
                mNetClient.requestUnfollowCommunity(REQUEST_UNFOLLOW_COMMUNITY, 6, mCommunityId);
            } else {
                mNetClient.requestFollowCommunity(REQUEST_FOLLOW_COMMUNITY, 6, mCommunityId);
            }
        } else if (view == view_container_recharge) {
            showPhoneRechargeDialog();
        } else if (view == view_container_invite_friend) {
            showCommunitySharePop(2);
        } else if (view == view_share) {
            showCommunitySharePop(1);
        } else if (view == tv_draw_red_packet) {
            // Clicks are ignored until the first draw-status reply has been stored.
            if(mRedPacketDrawStatusBean == null){
                return;
            }
            //抽取状态和视频抽取状态都不为1时不能抽取，显示看视频或倒计时弹窗
            if (mRedPacketDrawStatusBean.drawStatus == 1 || mRedPacketDrawStatusBean.drawVedioStatus == 1) {
                // The flag is 1 whenever video drawing is open, even if a plain draw is open too.
                // For example, drawStatus=1 with drawVedioStatus=0 gives 0, and drawStatus=0 with
                // drawVedioStatus=1 gives 1.
                showRedPacketDrawDialog(mRedPacketDrawStatusBean.drawVedioStatus == 1 ? 1 : 0, mCommunityId);
            }
            else {
                if (mRedPacketDrawStatusBean.vedioTimes > 0) {
                    // With videos left and no next draw time, the watch-video dialog opens with
                    // the total and remaining video counts. When a time is set, the countdown
                    // dialog opens instead.
                    if(TextUtils.isEmpty(mRedPacketDrawStatusBean.nextDrawTime)){
                        CommunityWatchVideoDialog.DataBean dataBean = new CommunityWatchVideoDialog.DataBean();
                        dataBean.communityId = mCommunityId;
                        dataBean.totalWatchCount = mRedPacketDrawStatusBean.vedioAllTimes;
                        dataBean.oddWatchCount = mRedPacketDrawStatusBean.vedioTimes;
                        showWatchVideoDialog(dataBean);
                    } else {
                        // Remaining wait is the parsed time minus now; a time 90 s ahead gives
                        // about 90000 ms. It is not clamped, so a past time gives a negative
                        // value, and an unparseable time gives 0.
                        Date dateEnd = TimeUtils.string2Date(mRedPacketDrawStatusBean.nextDrawTime);
                        long intervalMillis = 0;
                        if (dateEnd != null) {
                            intervalMillis = TimeUtils.date2Millis(dateEnd) - System.currentTimeMillis();
                        }
                        showRedPacketNotDrawDialog(intervalMillis,mRedPacketDrawStatusBean.vedioAllTimes,mRedPacketDrawStatusBean.vedioTimes);
                    }
                } else {
                    // Same computation as the branch above, used when no videos are left.
                    long intervalMillis = 0;
                    Date dateEnd = TimeUtils.string2Date(mRedPacketDrawStatusBean.nextDrawTime);
                    if (dateEnd != null) {
                        intervalMillis = TimeUtils.date2Millis(dateEnd) - System.currentTimeMillis();
                    }
                    showRedPacketNotDrawDialog(intervalMillis,mRedPacketDrawStatusBean.vedioAllTimes,mRedPacketDrawStatusBean.vedioTimes);
                }
            }
        }
    }

    /**
     * Fills the header from mCommunityStoreBean. It needs the bound views and getArgumentsData to
     * have run, and it can be called again after the data changes.
     */
    protected void bindDataToHeader() {
        ImageLoaderManager.getInstance().loadCircleImage(mActivity, mCommunityStoreBean.communityLogo,
                iv_store_logo);
        tv_store_name.setText(mCommunityStoreBean.communityName);

        // Clears old level icons so a rebind does not stack them; level 3 adds three 17x16 dp
        // icons with a 4 dp right gap, and a level of 0 or less adds none.
        ll_store_level.removeAllViews();
        for (int i = 0; i < mCommunityStoreBean.communityLevel; i++) {
            ImageView image = new ImageView(mActivity);
            image.setImageResource(getStoreLevelImage());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(SizeUtils.dp2px(17), SizeUtils.dp2px(16));
            params.rightMargin = SizeUtils.dp2px(4);
            ll_store_level.addView(image, params);
        }

        // Concatenating with an empty string turns the count into text, so setText takes the
        // CharSequence overload and not a resource id.
        tv_member_count.setText("" + mCommunityStoreBean.memberTotal);
        FontUtils.setPriceFont(tv_member_count);

        tv_fans_count.setText("" + mCommunityStoreBean.fansTotal);
        FontUtils.setPriceFont(tv_fans_count);

        tv_store_wealth.setText(FormatUtils.formatDecimalsWithoutZero("" + mCommunityStoreBean.communityWealth));
        FontUtils.setPriceFont(tv_store_wealth);

        // This raw intro is replaced right away by doProfileExpand, which adds the prefix and may
        // cut it to two lines.
        tv_store_profile.setText(mCommunityStoreBean.communityIntro);

        updateFollowStatus(mCommunityStoreBean.followState);
        doProfileExpand(tv_store_profile, tv_expand, mCommunityStoreBean);

    }
    /**
     * Last follow state confirmed by the server or by the store bean; it decides which request the
     * follow button sends.
     */
    private boolean mFollowStatus;

    /**
     * Keeps the field, the button label ("已关注" when following, "关注" otherwise) and the subclass
     * hook in step.
     */
    private void updateFollowStatus(boolean followState) {
        mFollowStatus = followState;
        tv_follow.setText(mFollowStatus ? "已关注" : "关注");
        onFollowStatusChanged(mFollowStatus);
    }

    /**
     * Lays the prefixed intro out off-screen with the TextView's own paint and spacing to count
     * its lines. The width is the screen width less the subclass's dp margin, so 1080 px minus 40
     * dp at density 3 leaves 960 px.
     */
    private void doProfileExpand(TextView tvProfile, TextView tvExpand, CommunityStoreInfoBean.DataBean bean) {
        if (tvProfile == null || tvExpand == null || bean == null) {
            return;
        }

        String profile = "简介：" + bean.communityIntro;
        StaticLayout staticLayout = new StaticLayout(profile, tvProfile.getPaint(),
                ScreenUtils.getScreenWidth() - SizeUtils.dp2px(getProfileTextViewMinusWidth()),
                Layout.Alignment.ALIGN_NORMAL,
                tvProfile.getLineSpacingMultiplier(),
                tvProfile.getLineSpacingExtra(), false);

        //只显示2行
        if (staticLayout.getLineCount() <= 2) {
            // Text that fits in two lines shows in full, and the toggle is hidden.
            tvExpand.setVisibility(View.GONE);
            tvProfile.setText(profile);
        } else {
            tvExpand.setVisibility(View.VISIBLE);
            tvExpand.setText(mExpanded ? "收起" : "更多");

            // getLineEnd(1) is the character offset where the second line ends. If a 100-character
            // intro wraps to four lines with line two ending at 46, the collapsed text is the
            // first 46 characters.
            int lineEndIndex = staticLayout.getLineEnd(1);
            String text = mExpanded ? profile : profile.substring(0, lineEndIndex);
            tvProfile.setText(text);
        }
    }

    // 当关注状态改变时回调
    protected void onFollowStatusChanged(boolean isFollow) {

    }

    /**
     * Receives the group-buy page from the request made in initEventAndData; the data can be null
     * if the reply had none.
     */
    protected abstract void getCommunityGroupBuyData(GroupBuyGoodsListBean.DataBean data);

    protected abstract int getStoreLevelImage();

    /**
     * Horizontal space in dp that doProfileExpand subtracts from the screen width to match the
     * intro TextView's real width.
     */
    protected abstract int getProfileTextViewMinusWidth();

    /**
     * The dialog is created once and reused; setData runs on every open so it always gets the
     * current community id.
     */
    private void showPhoneRechargeDialog() {
        if (mPhoneRechargeDialog == null) {
            mPhoneRechargeDialog = new PhoneRechargeDialog(mActivity);
        }
        mPhoneRechargeDialog.show();
        mPhoneRechargeDialog.setData(mCommunityId);
    }

    /**
     * Type 1 comes from the share button and type 2 from invite friend; each opening rebuilds both
     * beans so the popup reflects the current store.
     */
    private void showCommunitySharePop(int type) {
        if (mCommunitySharePop == null) {
            mCommunitySharePop = new CommunitySharePop(mActivity);
        }

        ShareBean shareBean = getShareBean(type);
        CommunityShareImageBean communityShareImageBean = getCommunityShareImageBean(type);

        mCommunitySharePop.setData(shareBean, communityShareImageBean);
        mCommunitySharePop.showPopupWindow();
    }

    /**
     * ShareBean.type is always 1. The type argument only picks the texts, image, mini-program path
     * and copied link, and any other value leaves them unset.
     */
    private ShareBean getShareBean(int type) {
        ShareBean shareBean = new ShareBean();
        shareBean.type = 1;

        switch (type) {
            case 1:
                shareBean.title = "网得多";
                shareBean.describe = "击进入【网得多】社群店铺，领取大额红包，商品多多，福利多多";
                shareBean.image = "https://images-cdn.example/origsrc/wxapp/community/bg-store-share@2x.png";
                shareBean.page = CommunityShareConstant.getStoreShareMiniPath(mActivity, mCommunityId);
                shareBean.text = CommunityShareConstant.getStoreShareCopiedLink(mActivity, mCommunityId);
                break;
            case 2:
                shareBean.title = "网得多";
                shareBean.describe = "击进入【网得多】社群店铺，领取大额红包，商品多多，福利多多";
                shareBean.image = "https://images-cdn.example/origsrc/wxapp/community/bg-redbag-share@2x.png";
                shareBean.page = CommunityShareConstant.getInviteFriendShareMiniPath(mActivity, mCommunityId);
                shareBean.text = CommunityShareConstant.getInviteFriendShareCopiedLink(mActivity, mCommunityId);
                break;
            default:
                break;
        }

        return shareBean;
    }

    /**
     * Only types 1 and 2 set the image type; any other value keeps the bean's default. cType
     * copies whatever type ended up set.
     */
    private CommunityShareImageBean getCommunityShareImageBean(int type) {
        CommunityShareImageBean shareImageBean = new CommunityShareImageBean();

        switch (type) {
            case 1:
                shareImageBean.type = 1;
                break;
            case 2:
                shareImageBean.type = 2;
                break;
        }

        shareImageBean.communityStoreLogo = mCommunityStoreBean.communityLogo;
        shareImageBean.communityStoreName = mCommunityStoreBean.communityName;
        shareImageBean.communityStoreLevel = mCommunityStoreBean.communityLevel;

        shareImageBean.shareEntry = "communityIndex";
        shareImageBean.cType = shareImageBean.type;
        shareImageBean.id = "";
        shareImageBean.communityId = mCommunityStoreBean.communityId;

        return shareImageBean;
    }

    /**
     * Type 2 marks a page opened from a goods item, whose id is then added to the bean; otherwise
     * the type is 0 and goodsId stays unset. flag comes from processClick.
     */
    public void showRedPacketDrawDialog(int flag, String communityId) {
        if (mRedPacketDrawDialog == null) {
            mRedPacketDrawDialog = new RedPacketDrawDialog(mActivity);
        }
        mRedPacketDrawDialog.show();

        RedPacketDrawDialog.DataBean dataBean = new RedPacketDrawDialog.DataBean();
        dataBean.communityStoreName = mCommunityStoreBean.communityName;
        dataBean.communityStoreLogo = mCommunityStoreBean.communityLogo;
        dataBean.communityStoreLevel = mCommunityStoreBean.communityLevel;
        if(!TextUtils.isEmpty(mFromGoodsId)){
            dataBean.goodsId = mFromGoodsId;
        }

        int type = !TextUtils.isEmpty(mFromGoodsId) ? 2 : 0;
        mRedPacketDrawDialog.setData(type, flag, communityId, dataBean);
    }


    /**
     * Reuses one dialog instance; the wait time and video counts are passed on each time it opens.
     */
    public void showRedPacketNotDrawDialog(long intervalMillise,int totalCount,int usefulCount) {
        if (mRedPacketNotDrawDialog == null) {
            mRedPacketNotDrawDialog = new RedPacketNotDrawDialog(mActivity);
        }
        mRedPacketNotDrawDialog.show();
        mRedPacketNotDrawDialog.setData(mCommunityId,intervalMillise,totalCount,usefulCount);
    }



    public CommunityWatchVideoDialog mCommunityWatchVideoDialog;
    /**
     * Lazily creates the watch-video dialog once and refreshes its data on each open.
     */
    public void showWatchVideoDialog(CommunityWatchVideoDialog.DataBean dataBean){
        if(mCommunityWatchVideoDialog==null)mCommunityWatchVideoDialog=new CommunityWatchVideoDialog(mActivity);
        mCommunityWatchVideoDialog.show();
        mCommunityWatchVideoDialog.setData(dataBean);

    }

    /**********
     * header 部分控件声明
     **********/

    protected TextView tv_fans_count;
    protected TextView tv_member_count;
    protected TextView tv_store_wealth;

    //显示主体部分
    protected ImageView iv_store_logo;
    protected TextView tv_store_name;
    protected LinearLayout ll_store_level;
    protected TextView tv_store_profile;
    protected TextView tv_expand;
    protected View view_container_recharge;
    protected View view_container_invite_friend;
    protected View view_share;
    protected TextView tv_follow;

    //抽红包、合成记录
    protected TextView tv_draw_red_packet;
    /**
     * The only header view null-checked in this class; a subclass without a record list can leave
     * it unassigned.
     */
    protected TextSwitcherView tvSyntheticRecord;

    //广告
    protected LinearLayout ll_container_ad;
    /**
     * Store id used by every request and dialog; it is empty until getArgumentsData copies it from
     * the bean.
     */
    protected String mCommunityId = "";

    // 状态栏是否使用深色字体
    protected boolean isStatusBarDartFont() {
        return false;
    }

    @Override
    public void onLoadStart(int requestCode, int requestType) {

    }

    @Override
    public void onLoadComplete(int requestCode, int requestType) {

    }

    /**
     * Failure callbacks only toast and don't roll back state, so a failed follow or draw-status
     * request leaves the header as it was.
     */
    @Override
    public void onNetworkFail(int requestCode, int requestType) {
        ToastUtils.showNetFail(mActivity);
    }

    @Override
    public void onConnectFail(int requestCode, int requestType, ApiException exception) {
        ToastUtils.show(mActivity, exception.msg);
    }

    @Override
    public void onLoadFail(int requestCode, int requestType, ApiException exception) {
        ToastUtils.show(mActivity, exception.msg);
    }

    /**
     * Private codes that route replies in onLoadSuccess; a code not listed here hits the default
     * branch and is ignored.
     */
    private static final int REQUEST_COMMUNITY_RED_PACKET_DRAW_STATUS = 10000;
    private static final int REQUEST_FOLLOW_COMMUNITY = 10001;
    private static final int REQUEST_UNFOLLOW_COMMUNITY = 10002;
    private static final int REQUEST_BANNER_AD = 10003;
    private static final int REQUEST_COMMUNITY_STORE_GROUP_BUYING = 10004;
    private static final int REQUEST_SYNTHETIC_RECORD = 10005;

    @Override
    public void onLoadSuccess(int requestCode, int requestType, CacheResult<NetResult> cacheResult) {
        switch (requestCode) {
            case REQUEST_FOLLOW_COMMUNITY:
                // The label switches as soon as the follow succeeds. A red packet result dialog
                // follows only if the reply has an envelope with a non-empty id; otherwise the
                // method returns early.
                updateFollowStatus(true);
                FollowCommunityBean.DataBean data = ((FollowCommunityBean) cacheResult.getData()).data;
                if (data == null || data.envelope == null || TextUtils.isEmpty(data.envelope.id)) {
                    return;
                }

                FollowCommunityBean.RedPacketBean redPacketBean = data.envelope;
                RedPacketDrawResultDialog.DataBean dataBean = new RedPacketDrawResultDialog.DataBean();
                // A follow reward is always shown as a win, carrying the envelope's amount and id
                // along with the store's name, logo and level.
                dataBean.win = 1;
                dataBean.money = redPacketBean.money;
                dataBean.id = redPacketBean.id;
                dataBean.communityStoreName = mCommunityStoreBean.communityName;
                dataBean.communityStoreLogo = mCommunityStoreBean.communityLogo;
                dataBean.communityStoreLevel = mCommunityStoreBean.communityLevel;
                showRedPacketDrawResultDialog(dataBean);

                break;
            case REQUEST_UNFOLLOW_COMMUNITY:
                updateFollowStatus(false);
                break;
            case REQUEST_COMMUNITY_RED_PACKET_DRAW_STATUS:
                CommunityRedPacketDrawStatusBean.DataBean redPacketDrawStatusBean = ((CommunityRedPacketDrawStatusBean) cacheResult.getData()).data;
                // A reply without data is reported as a server failure, and the earlier status
                // stays in place.
                if (redPacketDrawStatusBean == null) {
                    ToastUtils.showServerFail(mActivity);
                    return;
                }

                mRedPacketDrawStatusBean = redPacketDrawStatusBean;

                // Label rules: a plain or video draw open shows "可抽红包"; otherwise remaining videos
                // show "可看视频"; otherwise a countdown to nextDrawTime runs.
                if (redPacketDrawStatusBean.drawStatus == 1 || redPacketDrawStatusBean.drawVedioStatus == 1) {
                    //显示可抽红包
                    tv_draw_red_packet.setText("可抽红包");
                } else {
                    if(redPacketDrawStatusBean.vedioTimes>0){
                        tv_draw_red_packet.setText("可看视频");
                    }else {
                        // Shows the raw time string first; if it can't be parsed the label is
                        // cleared and no countdown starts.
                        tv_draw_red_packet.setText(redPacketDrawStatusBean.nextDrawTime);

                        Date date = TimeUtils.string2Date(redPacketDrawStatusBean.nextDrawTime);
                        if (date == null) {
                            tv_draw_red_packet.setText("");
                            return;
                        }
                        long intervalMillis = TimeUtils.date2Millis(date) - System.currentTimeMillis();

                        // Cancels any earlier countdown so two timers never write to the same
                        // label.
                        if (mTimer != null) {
                            mTimer.cancel();
                        }
                        mTimer = CountDownUtils.countDownForSingle(
                                tv_draw_red_packet, intervalMillis, 1000, "", "","已结束",
                                new CountDownUtils.CountDownCallBack() {
                                    @Override
                                    public void onStart() {

                                    }

                                    @Override
                                    public void onTick(long millisUntilFinished) {

                                    }

                                    @Override
                                    public void onFinish() {
                                        // When the wait ends the status is requested again, and
                                        // the new reply resets the label, closing the loop.
                                        mNetClient.requestCommunityRedPacketDrawStatus(REQUEST_COMMUNITY_RED_PACKET_DRAW_STATUS, 7, mCommunityId);
                                    }
                                });
                        mTimer.start();
                    }
                }

                break;
            case REQUEST_BANNER_AD:
                AdBean.DataBean data2 = ((AdBean) cacheResult.getData()).data;

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.topMargin = SizeUtils.dp2px(10);
                layoutParams.leftMargin = SizeUtils.dp2px(10);
                layoutParams.rightMargin = SizeUtils.dp2px(10);

                // Appends a new banner view with 10 dp top and side margins; it doesn't replace
                // earlier ones.
                ll_container_ad.addView(new BannerAdFactory().createAd(mActivity, data2).showOrGetView(), layoutParams);
                break;
            case REQUEST_COMMUNITY_STORE_GROUP_BUYING:
                getCommunityGroupBuyData(((GroupBuyGoodsListBean) cacheResult.getData()).data);
                break;
            case REQUEST_SYNTHETIC_RECORD:
                SyntheticRecordInfo.DataBean synData = ((SyntheticRecordInfo) cacheResult.getData()).data;
                // An empty or missing list returns early and leaves the view's visibility
                // unchanged.
                if (synData == null || synData.lists == null || synData.lists.size() == 0) return;
                if (tvSyntheticRecord != null) {
                    tvSyntheticRecord.setVisibility(View.VISIBLE);
                    String[] allString = new String[synData.lists.size()];
                    for (int i = 0; i < synData.lists.size(); i++) {
                        // Each record becomes one rolling line; nickname "A" with amount 5 gives
                        // "A成功合成￥5元红包".
                        String text = synData.lists.get(i).getNickname() + "成功合成￥" + synData.lists.get(i).getSynthetic_config_amount() + "元红包";
                        allString[i] = text;
                    }
                    tvSyntheticRecord.start(allString);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onServerFail(int requestCode, int requestType, ApiException exception) {
        ToastUtils.showServerFail(mActivity);
    }

    @Override
    public void onUnknownError(int requestCode, int requestType, ApiException exception) {
        // Appends the error code to the message, for example "msg:500".
        ToastUtils.show(mActivity, exception.msg + ":" + exception.code);
    }

    /**
     * Unlike the other dialogs, a new instance is created each time a follow reward is shown.
     */
    private void showRedPacketDrawResultDialog(RedPacketDrawResultDialog.DataBean dataBean) {
        RedPacketDrawResultDialog redPacketDrawResultDialog = new RedPacketDrawResultDialog(mActivity);
        redPacketDrawResultDialog.show();
        redPacketDrawResultDialog.setData(RedPacketDrawResultDialog.FUNC_TYPE_FOLLOW, mCommunityId, dataBean);
    }

    /**
     * Lets other screens ask for a draw-status refresh; it runs on the main thread, and the reply
     * updates the label and stored status.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(TypeEvent event) {
        if (event.type == TypeEvent.REFRESH_COMMUNITY_STORE_DETAIL_RED_DRAW_STATUS) {
            mNetClient.requestCommunityRedPacketDrawStatus(REQUEST_COMMUNITY_RED_PACKET_DRAW_STATUS, 7, mCommunityId);
        }
    }

    /**
     * Unregisters to match initEventAndData and cancels the countdown so its onFinish can't send a
     * request after the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (tvSyntheticRecord != null) tvSyntheticRecord.stop();
    }
}
