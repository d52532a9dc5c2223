/*
 * Shows the privileged-member page. On start it fetches the user's contribution summary and the
 * reward-video settings, fills the views from the replies, and opens dialogs or other screens on
 * click. Every request goes through one NetClient with this activity as its callback, and
 * onLoadSuccess tells the replies apart by the request code passed with each call. Two fields
 * filled from replies, mConfig and mRewardViedoConfigBean, keep the buy and watch buttons inert
 * until their data arrives. Watching a video runs a chain: an ad-info request, ad playback, a
 * watched-video submission on reward, then a refetch of the video settings that updates the
 * counter and opens a reward hint.
 */
package com.veldetix.wangdeduo.module.member.rightmember.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.base.WebViewActivity;
import com.veldetix.wangdeduo.domain.event.TypeEvent;
import com.veldetix.wangdeduo.frame.net.NetClient;
import com.veldetix.wangdeduo.module.ad.videoad.RewardVideoAdBean;
import com.veldetix.wangdeduo.module.ad.videoad.RewardVideoAdUtils;
import com.veldetix.wangdeduo.module.main.MainActivity;
import com.veldetix.wangdeduo.module.member.rightmember.bean.ContributionHomeDataBean;
import com.veldetix.wangdeduo.module.member.rightmember.bean.RewardViedoConfigBean;
import com.veldetix.wangdeduo.module.member.rightmember.bean.TotalOriginalAccPointBean;
import com.veldetix.wangdeduo.module.member.rightmember.dialog.BindOriginalAccPointDialog;
import com.veldetix.wangdeduo.module.member.rightmember.dialog.InviteCodeDialog;
import com.veldetix.wangdeduo.module.member.rightmember.dialog.OriginalAccPointDialog;
import com.veldetix.wangdeduo.module.member.rightmember.dialog.RewardHintDialog;
import com.veldetix.wangdeduo.module.member.rightmember.dialog.UnbindHintDialog;
import com.veldetix.wangdeduo.module.mirco.MircoActivity;
import com.veldetix.wangdeduo.utils.MixUtils;
import com.veldetix.wangdeduo.widget.PlusArcProgressBar;
import com.veldetix.wangdeduo.widget.dialog.CommonConfirmDialog;
import com.quavovel.baselibrary.base.BaseActivity;
import com.quavovel.baselibrary.frame.imageloader.ImageLoaderManager;
import com.quavovel.baselibrary.frame.net.exception.ApiException;
import com.quavovel.baselibrary.frame.net.request.NetCallback;
import com.quavovel.baselibrary.frame.net.request.NetResult;
import com.quavovel.baselibrary.utils.ColorUtils;
import com.quavovel.baselibrary.utils.FormatUtils;
import com.quavovel.baselibrary.utils.SPUtils;
import com.quavovel.baselibrary.utils.ToastUtils;
import com.zchu.rxcache.data.CacheResult;

import org.greenrobot.eventbus.EventBus;

/**
 * Privileged-member page. Every network response comes back through the NetCallback methods, told
 * apart by requestCode.
 */
public class RightMemberActivity extends BaseActivity implements NetCallback {

    /**
     * Each dialog field starts null and is created on first use, then reused, so later shows get
     * the same instance and any listener set when it was built.
     */
    private OriginalAccPointDialog mOriginalAccPointDialog;
    private BindOriginalAccPointDialog mBindOriginalAccPointDialog;
    private UnbindHintDialog mUnbindHintDialog;
    private InviteCodeDialog mInviteCodeDialog;
    private RewardHintDialog mRewardHintDialog;
    private NetClient mNetClient;
    /**
     * These codes come back as requestCode in every NetCallback method and must stay distinct from
     * each other and from REQUEST_SUBMIT_HAS_WATCHED_REWARD_VIDEO (4, declared further down), or
     * onLoadSuccess would cast a reply to the wrong bean type.
     */
    private static final int REQUEST_CONTRIBUTION_HOME_DATA = 1;
    private static final int REQUEST_TOTAL_ORIGINAL_ACC_POINT = 2;
    private static final int REQUEST_REWARD_VIEDO_CONFIG_INFO = 3;
    private static final int REQUEST_REWARD_VIDEO_AD_INFO = 5;

    @Override
    protected void initEventAndData() {
        // initEvent and initTitleBar dereference the view fields, so they rely on initView having
        // assigned them before this method runs.
        initEvent();
        initTitleBar();
        // Created before the two requests below and before any click can reach processClick, which
        // also calls it for several buttons.
        mNetClient = new NetClient(mActivity, this);
        //获取特权会员主页信息
        mNetClient.requestContributionHomeData(REQUEST_CONTRIBUTION_HOME_DATA);
        //请求激励视频奖励详细配置信息
        mNetClient.requestRewardViedoConfigInfo(REQUEST_REWARD_VIEDO_CONFIG_INFO, 1);
    }

    /**
     * View fields, each bound one-to-one by id in initView.
     */
    private LinearLayout ll_bl_title_bar;
    private RelativeLayout rl_bl_container_title;
    private View view_bl_status_bar_bg;
    private ImageView iv_bl_back;
    private TextView tv_bl_title;
    private ImageView iv_user_avatar;
    private TextView tv_user_name;
    private TextView tv_original_acc_point;
    private TextView tv_view_contribution_detail;
    private TextView tv_total_contribution_value;
    private TextView tv_cur_month_contribution_value;
    private TextView tv_cur_month_odd_contribution_value;
    private PlusArcProgressBar arcProgressBar;
    private TextView tv_total_signin_count;
    private TextView tv_contribution_value_by_signin;
    private TextView tv_go_signin;
    private TextView tv_contribution_value_by_invite;
    private TextView tv_go_invite;
    private TextView tv_contribution_value_by_consume;
    private TextView tv_max_consume_money;
    private TextView tv_go_buy;
    private RelativeLayout rl_container_watch_video;
    private TextView tv_watch_video_count;
    private TextView tv_contribution_value_by_watch_video;
    private TextView tv_go_watch;
    private TextView tv_desc;
    private View view_buy_goods_divider;

    /**
     * Every listener is this activity; the clicks end up in processClick, which branches on the
     * view id.
     */
    private void initEvent() {
        iv_bl_back.setOnClickListener(this);
        tv_original_acc_point.setOnClickListener(this);
        tv_view_contribution_detail.setOnClickListener(this);
        tv_go_signin.setOnClickListener(this);
        tv_go_invite.setOnClickListener(this);
        tv_go_buy.setOnClickListener(this);
        tv_go_watch.setOnClickListener(this);
    }

    private void initTitleBar() {
        iv_bl_back.setImageResource(R.drawable.icon_arrow_back_white_24x42);
        tv_bl_title.setText("特权会员");
        tv_bl_title.setTextColor(ColorUtils.getColor(R.color.white));
        // Gives the placeholder view the status-bar height, so the transparent title bar set below
        // sits under the status bar instead of behind it.
        ImmersionBar.setStatusBarView(this, view_bl_status_bar_bg);
        ll_bl_title_bar.setBackgroundColor(ColorUtils.getColor(R.color.transparent));
        rl_bl_container_title.setBackgroundColor(ColorUtils.getColor(R.color.transparent));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_right_member;
    }

    @Override
    protected boolean isStatusBarDartFont() {
        return false;
    }

    @Override
    protected boolean isUseCommonTitleBar() {
        // The page uses its own title-bar views from the layout, which initTitleBar configures.
        return false;
    }

    @Override
    protected void initView() {
        ll_bl_title_bar = findViewById(R.id.ll_bl_title_bar);
        rl_bl_container_title = findViewById(R.id.rl_bl_container_title);
        view_bl_status_bar_bg = findViewById(R.id.view_bl_status_bar_bg);
        iv_bl_back = findViewById(R.id.iv_bl_back);
        tv_bl_title = findViewById(R.id.tv_bl_title);
        iv_user_avatar = findViewById(R.id.iv_user_avatar);
        tv_user_name = findViewById(R.id.tv_user_name);
        tv_original_acc_point = findViewById(R.id.tv_original_acc_point);
        tv_view_contribution_detail = findViewById(R.id.tv_view_contribution_detail);
        tv_total_contribution_value = findViewById(R.id.tv_total_contribution_value);
        tv_cur_month_contribution_value = findViewById(R.id.tv_cur_month_contribution_value);
        tv_cur_month_odd_contribution_value = findViewById(R.id.tv_cur_month_odd_contribution_value);
        arcProgressBar = findViewById(R.id.arcProgressBar);
        tv_total_signin_count = findViewById(R.id.tv_total_signin_count);
        tv_contribution_value_by_signin = findViewById(R.id.tv_contribution_value_by_signin);
        tv_go_signin = findViewById(R.id.tv_go_signin);
        tv_contribution_value_by_invite = findViewById(R.id.tv_contribution_value_by_invite);
        tv_go_invite = findViewById(R.id.tv_go_invite);
        tv_contribution_value_by_consume = findViewById(R.id.tv_contribution_value_by_consume);
        tv_max_consume_money = findViewById(R.id.tv_max_consume_money);
        tv_go_buy = findViewById(R.id.tv_go_buy);
        view_buy_goods_divider = findViewById(R.id.view_buy_goods_divider);
        rl_container_watch_video = findViewById(R.id.rl_container_watch_video);
        tv_watch_video_count = findViewById(R.id.tv_watch_video_count);
        tv_contribution_value_by_watch_video = findViewById(R.id.tv_contribution_value_by_watch_video);
        tv_go_watch = findViewById(R.id.tv_go_watch);
        tv_desc = findViewById(R.id.tv_desc);
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.iv_bl_back:
                finish();
                break;
            case R.id.tv_original_acc_point:
                // The points dialog opens only from the REQUEST_TOTAL_ORIGINAL_ACC_POINT reply, so
                // if that request fails the user sees just a toast.
                mNetClient.requestTotalOriginalAccPoint(REQUEST_TOTAL_ORIGINAL_ACC_POINT);
                break;
            case R.id.tv_view_contribution_detail:
                //贡献值明细
                ContributionDetailActivity.start(mActivity);
                break;
            case R.id.tv_go_signin:
                //去签到
                WebViewActivity.start(mActivity, "https://h5.shop.example/check");
                break;
            case R.id.tv_go_invite:
                //去邀请
                showInviteCodeDialog();
                break;
            case R.id.tv_go_buy:
                // mConfig is set only by a contribution-home reply, so the buy button does nothing
                // until then; the return leaves processClick entirely, not just the switch.
                if (mConfig == null)
                    return;
                // jump_type 1 opens MainActivity and posts SHOW_HOME_FRAGMENT on the default
                // EventBus; 2 opens MircoActivity with app_url; any other value does nothing.
                switch (mConfig.jump_type) {
                    case 1:
                        //逛商城
                        MainActivity.start(mActivity);
                        EventBus.getDefault().post(new TypeEvent(TypeEvent.SHOW_HOME_FRAGMENT));
                        break;
                    case 2:
                        //跳转指定URL链接
                        MircoActivity.start(mActivity, mConfig.app_url);
                        break;
                }
                break;
            case R.id.tv_go_watch:
                //去观看
                doGoWatchClick();
                break;
        }
    }

    /**
     * Start and complete hooks are left empty, so no loading indicator is shown for any request.
     */
    @Override
    public void onLoadStart(int requestCode, int loadType) {

    }

    @Override
    public void onLoadComplete(int requestCode, int loadType) {

    }

    @Override
    public void onNetworkFail(int requestCode, int loadType) {
        // Each failure callback only shows a toast; there is no retry, and views keep whatever
        // they showed before the request.
        ToastUtils.showNetFail(mActivity);
    }

    @Override
    public void onConnectFail(int requestCode, int loadType, ApiException e) {
        ToastUtils.show(mActivity, e.msg);
    }

    /**
     * Contribution rules from the last home-data reply; null until a reply with a config arrives,
     * and it also gates the buy button in processClick.
     */
    private ContributionHomeDataBean.ContributionConfigBean mConfig;

    @Override
    public void onLoadSuccess(int requestCode, int loadType, CacheResult<NetResult> cacheResult) {
        switch (requestCode) {
            case REQUEST_CONTRIBUTION_HOME_DATA:
                // The cast relies on REQUEST_CONTRIBUTION_HOME_DATA always being sent through
                // requestContributionHomeData; a null data block stops here before any view is
                // touched.
                ContributionHomeDataBean.DataBean data = ((ContributionHomeDataBean) cacheResult.getData()).data;
                if (data == null) {
                    ToastUtils.showServerFail(mActivity);
                    return;
                }
                ContributionHomeDataBean.UserInfoBean userInfo = data.userInfo;
                if (userInfo != null) {
                    ImageLoaderManager.getInstance().loadCircleImage(mActivity, userInfo.avatar, iv_user_avatar);
                    tv_user_name.setText(userInfo.nickname);
                    // The notice shows at most once per uid: the SPUtils flag keyed by uid
                    // defaults to true and is set false right after showing, and it is skipped
                    // whenever MixUtils.isAfter() returns true.
                    if (!MixUtils.isAfter() && SPUtils.getInstance(mActivity).getBoolean(userInfo.uid, true)) {
                        showNoticeDialog();
                        SPUtils.getInstance(mActivity).putBoolean(userInfo.uid, false).apply();
                    }
                }
                tv_total_contribution_value.setText(FormatUtils.formatDecimalsWithoutZero("" + data.totalContribution));
                tv_cur_month_contribution_value.setText(FormatUtils.formatDecimalsWithoutZero("" + data.monthContribution));

                // The totals above are already shown when this check runs, so a reply without a
                // config fills only the user info and totals, leaves the rows below untouched and
                // leaves mConfig null.
                mConfig = data.contributionConfig;
                if (mConfig == null) {
                    ToastUtils.showServerFail(mActivity);
                    return;
                }
                // The bar is clamped at the target: with contribute_reach 100 and
                // monthContribution 120 it gets 100/100; with 40 the text asks for 60 more and the
                // bar gets 40/100.
                if (data.monthContribution >= mConfig.contribute_reach) {
                    tv_cur_month_odd_contribution_value.setText("恭喜您已完成本月目标");
                    arcProgressBar.setProgress(mConfig.contribute_reach, mConfig.contribute_reach);
                } else {
                    tv_cur_month_odd_contribution_value.setText("还差" + FormatUtils.formatDecimalsWithoutZero("" + (mConfig.contribute_reach - data.monthContribution)) + "贡献值即可完成本月目标");
                    arcProgressBar.setProgress(data.monthContribution, mConfig.contribute_reach);
                }
                tv_total_signin_count.setText("每日签到" + data.sign_frequency + "次");
                // The sign-in reward is the product of three values, e.g. sign_frequency 1,
                // sign_point 10 and sign_integral 2 give 20.
                tv_contribution_value_by_signin.setText("可获得" + FormatUtils.formatDecimalsWithoutZero("" + (data.sign_frequency * data.sign_point * mConfig.sign_integral)) + "贡献值");
                tv_contribution_value_by_invite.setText("可获得" + FormatUtils.formatDecimalsWithoutZero("" + mConfig.recommend_member) + "贡献值");
                tv_contribution_value_by_consume.setText("每消费1元可得" + FormatUtils.formatDecimalsWithoutZero("" + mConfig.consume_money) + "贡献值");
                tv_max_consume_money.setText("(消费" + FormatUtils.formatDecimalsWithoutZero("" + mConfig.consume_max_toplimit) + "元内)");
                tv_desc.setText(mConfig.description);
                break;
            case REQUEST_TOTAL_ORIGINAL_ACC_POINT:
                TotalOriginalAccPointBean.DataBean data2 = ((TotalOriginalAccPointBean) cacheResult.getData()).data;
                if (data2 == null) {
                    ToastUtils.showServerFail(mActivity);
                    return;
                }
                showOriginalAccPointDialog(data2.totalScore);
                break;
            case REQUEST_REWARD_VIEDO_CONFIG_INFO:
                RewardViedoConfigBean.DataBean data3 = ((RewardViedoConfigBean) cacheResult.getData()).data;
                // A reply without data or config returns silently and keeps any earlier
                // mRewardViedoConfigBean, so before the first valid reply the watch button stays
                // inert.
                if (data3 == null || data3.config == null)
                    return;
                // Stored before the visibility check, so doGoWatchClick can read number even when
                // the watch row is hidden.
                mRewardViedoConfigBean = data3;
                RewardViedoConfigBean.ConfigBean config = data3.config;
                // open_reward_video works as a flag: any non-zero value shows the divider and
                // watch row, zero hides both.
                if (config.open_reward_video != 0) {
                    //开启了激励视频看片奖励
                    view_buy_goods_divider.setVisibility(View.VISIBLE);
                    // The counter text below shows video_day_count minus number over
                    // video_day_count, e.g. 5 and 2 read 3/5.
                    rl_container_watch_video.setVisibility(View.VISIBLE);
                    //1.看视频次数
                    tv_watch_video_count.setText("观看视频（" + (config.video_day_count - data3.number) + "/" + config.video_day_count + "）");
                    //2.可获得贡献值
                    tv_contribution_value_by_watch_video.setText("可获得" + config.video_watch_reward + "贡献值");
                } else {
                    //隐藏购买商品的分割线和观看视频条目
                    view_buy_goods_divider.setVisibility(View.GONE);
                    rl_container_watch_video.setVisibility(View.GONE);
                }
                // The refetch in the REQUEST_SUBMIT_HAS_WATCHED_REWARD_VIDEO branch passes 7 where
                // the first fetch passes 1, and only that 7 opens the reward hint, so the dialog
                // does not appear on page load.
                if (loadType == 7) {
                    //获取激励视频奖励详细配置信息成功并看完了激励视频
                    showRewardHintDialog(data3);
                }
                break;
            case REQUEST_REWARD_VIDEO_AD_INFO:
                RewardVideoAdBean.DataBean data4 = ((RewardVideoAdBean) cacheResult.getData()).data;
                // Any missing level of video_info or material ends the flow silently, with no ad
                // and no toast.
                if (data4 == null || data4.video_info == null || data4.video_info.material == null)
                    return;
                // The ad is built from the reply's location_id and material; the submit request is
                // sent only from onReward, so an ad that never calls it earns nothing.
                RewardVideoAdUtils.loadRewardVideoAd(mActivity, RewardVideoAdUtils.getRewardVideoAdBean(data4.video_info.location_id, data4.video_info.material), new RewardVideoAdUtils.RewardVideoAdListener() {
                    @Override
                    public void onReward(String location_id, String material_id) {
                        // The reply to this submission comes back as
                        // REQUEST_SUBMIT_HAS_WATCHED_REWARD_VIDEO and triggers the settings
                        // refetch below.
                        mNetClient.requestSubmitHasWatchedRewardVideo(REQUEST_SUBMIT_HAS_WATCHED_REWARD_VIDEO, 1, 1);
                    }
                });
                break;
            case REQUEST_SUBMIT_HAS_WATCHED_REWARD_VIDEO:
                // The reply body is ignored; on success the settings are fetched again so the
                // counter and number reflect the video just watched.
                mNetClient.requestRewardViedoConfigInfo(REQUEST_REWARD_VIEDO_CONFIG_INFO, 7);
                break;
        }
    }

    @Override
    public void onLoadFail(int requestCode, int loadType, ApiException e) {
        // Like onConnectFail, this shows the server message; onUnknownError below also adds the
        // error code.
        ToastUtils.show(mActivity, e.msg);
    }

    @Override
    public void onServerFail(int requestCode, int loadType, ApiException e) {
        ToastUtils.showServerFail(mActivity);
    }

    @Override
    public void onUnknownError(int requestCode, int loadType, ApiException e) {
        ToastUtils.show(mActivity, e.msg + ":" + e.code);
    }

    /**
     * 显示原始积分详情弹窗
     */
    private void showOriginalAccPointDialog(int score) {
        // The bind and unbind listeners are attached only when the dialog is first built; later
        // calls only update the score.
        if (mOriginalAccPointDialog == null) {
            mOriginalAccPointDialog = new OriginalAccPointDialog(mActivity);
            mOriginalAccPointDialog.setOnBtnClickListener(new OriginalAccPointDialog.OnBtnClickListener() {

                @Override
                public void onBindClick(TextView ok_btn_tv) {
                    //绑定原始积分
                    showBindOriginalAccPointDialog();
                }

                @Override
                public void onUnbindClick(TextView cancel_btn_tv) {
                    //解绑原始积分
                    showUnbindHintDialog();
                }
            });
        }
        // setData runs after show() on every call, here and in showBindOriginalAccPointDialog and
        // showRewardHintDialog, so the score is refreshed each time the dialog is reopened.
        mOriginalAccPointDialog.show();
        mOriginalAccPointDialog.setData("" + score);
    }

    private void showBindOriginalAccPointDialog() {
        if (mBindOriginalAccPointDialog == null) {
            mBindOriginalAccPointDialog = new BindOriginalAccPointDialog(mActivity);
        }
        mBindOriginalAccPointDialog.show();
        // The bind dialog always gets the same fixed string, whatever the server returned.
        mBindOriginalAccPointDialog.setData("666");
    }

    private void showUnbindHintDialog() {
        if (mUnbindHintDialog == null) {
            mUnbindHintDialog = new UnbindHintDialog(mActivity);
        }
        mUnbindHintDialog.show();
    }

    private void showInviteCodeDialog() {
        if (mInviteCodeDialog == null) {
            mInviteCodeDialog = new InviteCodeDialog(mActivity);
        }
        mInviteCodeDialog.show();
    }

    /**
     * Reached only from a type-7 settings reply; the whole data block is handed to the dialog.
     */
    private void showRewardHintDialog(RewardViedoConfigBean.DataBean bean) {
        if (mRewardHintDialog == null) {
            mRewardHintDialog = new RewardHintDialog(mActivity);
        }
        mRewardHintDialog.show();
        mRewardHintDialog.setData(bean);
    }

    /**
     * Built on first use by showWatchCountUseUpDialog and reused afterwards.
     */
    private CommonConfirmDialog mWatchCountUseUpDialog;

    /**
     * Last valid reward-video settings reply; null until one arrives and replaced by each later
     * valid reply, including the refetch after a reward.
     */
    private RewardViedoConfigBean.DataBean mRewardViedoConfigBean;

    /**
     * Public, but reached here only from the watch button in processClick; it does nothing until a
     * settings reply has been stored.
     */
    public void doGoWatchClick() {
        if (mRewardViedoConfigBean == null)
            return;
        // A number of 0 opens the "used up" dialog; videos left request an ad to play.
        if (mRewardViedoConfigBean.number == 0) {
            //已达到今日最高观看次数限制
            showWatchCountUseUpDialog();
        } else {
            // The reply arrives in onLoadSuccess as REQUEST_REWARD_VIDEO_AD_INFO, which loads and
            // plays the ad.
            mNetClient.requestRewardVideoAdInfo(REQUEST_REWARD_VIDEO_AD_INFO, 1, "1", "");
        }
    }

    private CommonConfirmDialog mNoticeDialog;

    //提醒弹窗
    private void showNoticeDialog() {
        // Configured only when first built, and only after show(); later calls just show it again
        // with the same title, text and styling.
        if (mNoticeDialog == null) {
            mNoticeDialog = new CommonConfirmDialog(mActivity);
            mNoticeDialog.show();
            mNoticeDialog.setCanceledOnTouchOutside(false);
            mNoticeDialog.setTitle("提醒");
            mNoticeDialog.setContent("2021年10月1号0点起将关闭原始积分通道，请需绑定或解绑原始积分的家人们尽快操作！");
            mNoticeDialog.setContentColor(Color.parseColor("#FF542C"));
            mNoticeDialog.setContentLineSpacing(0f, 1.2f);
            // Only the right button is shown, so it is the single way to dismiss, together with
            // back, since outside touches are turned off above.
            mNoticeDialog.setButtonVisible(false, true);
            mNoticeDialog.setButtonText("", "我知道了");
            mNoticeDialog.setRightButtonBackgroundResource(R.drawable.shape_bg_radious999px_jianbian_ff9a35_to_ff4f2b);
        } else {
            mNoticeDialog.show();
        }
    }

    private void showWatchCountUseUpDialog() {
        // Same build-once pattern as showNoticeDialog, but outside touches are left at their
        // default here.
        if (mWatchCountUseUpDialog == null) {
            mWatchCountUseUpDialog = new CommonConfirmDialog(mActivity);
            mWatchCountUseUpDialog.show();
            mWatchCountUseUpDialog.setTitle("提示信息");
            mWatchCountUseUpDialog.setContent("您今日观看次数已完\n请明天再来！");
            mWatchCountUseUpDialog.setButtonVisible(false, true);
            mWatchCountUseUpDialog.setRightButtonBackgroundResource(R.drawable.shape_bg_radious999px_jianbian_ff9a35_to_ff4f2b);
        } else {
            mWatchCountUseUpDialog.show();
        }
    }

    /**
     * Used by the onReward callback and the matching onLoadSuccess branch; kept distinct from the
     * other request codes above.
     */
    private static final int REQUEST_SUBMIT_HAS_WATCHED_REWARD_VIDEO = 4;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the bind dialog has a timer to stop; if it was never opened the field is null and
        // nothing is cancelled.
        if (mBindOriginalAccPointDialog != null) {
            mBindOriginalAccPointDialog.cancelTimer();
        }
    }

    /**
     * Starts the page with a plain Intent carrying no extras; all data is fetched by the activity
     * itself.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, RightMemberActivity.class));
    }

}
