/*
 * Builds the account tab: a header with avatar, name and phone, order shortcuts with count badges,
 * a points row, a grid of feature entries, an optional group-buy card and banner slots, all inside
 * a pull-to-refresh scroll view. refreshUI is the single reload path. When logged in it sends the
 * profile and community-auth requests through NetClient, and the results come back to
 * onLoadSuccess keyed by request code. When logged out it resets the screen locally.
 * Pull-to-refresh, EventBus login/logout/refresh events and the invite-code dialog all lead into
 * refreshUI. The last profile payload is kept in mMineBean for the invite button, and at most one
 * group-buy countdown is held in mTimer.
 */
package com.veldetix.wangdeduo.module.user;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

import com.blankj.utilcode.util.SpanUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.base.MiniWebViewActivity;
import com.veldetix.wangdeduo.base.WebViewActivity;
import com.veldetix.wangdeduo.domain.event.TypeEvent;
import com.veldetix.wangdeduo.frame.net.NetClient;
import com.veldetix.wangdeduo.module.act.welfarecard.look.WelfareCardActivity;
import com.veldetix.wangdeduo.module.ad.AdBean;
import com.veldetix.wangdeduo.module.ad.factory.BannerAdFactory;
import com.veldetix.wangdeduo.module.community.CommunityAuthInfoBean;
import com.veldetix.wangdeduo.module.community.FollowedCommunityActivity;
import com.veldetix.wangdeduo.module.community.order.GroupBuyOrderActivity;
import com.veldetix.wangdeduo.module.im.QiYuUtils;
import com.veldetix.wangdeduo.module.order.aftersale.AfterSaleActivity;
import com.veldetix.wangdeduo.module.order.orderlist.OrderActivity;
import com.veldetix.wangdeduo.module.share.ShareSpellGroupImagePop;
import com.veldetix.wangdeduo.module.user.address.activity.AddressActivity;
import com.veldetix.wangdeduo.module.user.bean.MineBean;
import com.veldetix.wangdeduo.module.user.coupon.look.CouponActivity;
import com.veldetix.wangdeduo.module.user.login.activity.LoginActivity;
import com.veldetix.wangdeduo.module.user.login.dialog.WriteInviteCodeDialog;
import com.veldetix.wangdeduo.module.user.settings.SettingsActivity;
import com.veldetix.wangdeduo.module.user.settings.personalinfo.PersonalInfoActivity;
import com.veldetix.wangdeduo.utils.CountDownUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.scwang.smart.refresh.layout.simple.SimpleMultiListener;
import com.quavovel.baselibrary.base.BaseFragment;
import com.quavovel.baselibrary.frame.imageloader.CornerType;
import com.quavovel.baselibrary.frame.imageloader.ImageLoaderManager;
import com.quavovel.baselibrary.frame.net.exception.ApiException;
import com.quavovel.baselibrary.frame.net.request.NetCallback;
import com.quavovel.baselibrary.frame.net.request.NetResult;
import com.quavovel.baselibrary.utils.ClickUtils;
import com.quavovel.baselibrary.utils.ColorUtils;
import com.quavovel.baselibrary.utils.FormatUtils;
import com.quavovel.baselibrary.utils.SizeUtils;
import com.quavovel.baselibrary.utils.TimeUtils;
import com.quavovel.baselibrary.utils.ToastUtils;
import com.zchu.rxcache.data.CacheResult;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import q.rorbin.badgeview.QBadgeView;

/**
 * Acts as the click listener for every entry view registered in initEvent, with processClick
 * handling them by id, and as the NetCallback for every request made through mNetClient.
 */
public class MineFragment extends BaseFragment implements NetCallback {

    /**
     * Request codes are handed to NetClient and come back as requestCode in each callback, where
     * onLoadSuccess switches on them. The value 2 is also passed as the load type on
     * pull-to-refresh, which is why the callbacks test loadType == 2 to end the refresh animation.
     */
    private static final int REQUEST_MINE_DATA = 1;
    private static final int REQUEST_COMMUNITY_AUTH_INFO = 2;
    /**
     * Both ad results insert a banner at child index 6 of ll_container_content rather than into a
     * dedicated slot.
     */
    private static final int REQUEST_WHEEL_AD = 3;
    private static final int REQUEST_BANNER_AD_TWO = 4;

    private FrameLayout fl_container_root;
    private LinearLayout ll_container_title_bar;
    private NestedScrollView nestedScrollView;
    private SmartRefreshLayout refreshLayout;
    private ImageView iv_header_bg;
    private View view_status_bar_bg;
    private ImageView iv_title_bar_settings;
    private ImageView iv_settings;
    private ImageView iv_user_avatar;
    private TextView tv_username;
    private TextView tv_mobile;
    private TextView tv_static_not_login;
    private LinearLayout ll_wait_for_pay;
    private LinearLayout ll_wait_for_send;
    private LinearLayout ll_wait_for_receive;
    private LinearLayout ll_has_finished;
    private LinearLayout ll_all_order;
    private ImageView iv_wait_for_pay;
    private ImageView iv_wait_for_send;
    private ImageView iv_wait_for_receive;
    private RelativeLayout rl_container_sign;
    private TextView tv_my_acc_point;
    private TextView tv_go_signin;
    private LinearLayout ll_inviter;
    private LinearLayout ll_coupon;
    private LinearLayout ll_my_after_sale;
    private LinearLayout ll_receive_address;
    private LinearLayout ll_contact_kefu;
    private LinearLayout ll_tuangou;
    private LinearLayout ll_h5_game;
    private LinearLayout ll_welfare_card;
    private LinearLayout ll_phone_recharge;
    private LinearLayout ll_container_agent;
    private LinearLayout ll_agent;
    private LinearLayout ll_agent_profit;
    private LinearLayout ll_open_community;
    private ImageView iv_open_community;
    private TextView tv_open_community;
    private LinearLayout ll_shys;
    private LinearLayout ll_dlspxs;
    private LinearLayout ll_community;

    private LinearLayout ll_follow;
    private LinearLayout ll_red_packet;
    private LinearLayout ll_goods;
    private LinearLayout ll_container_content;

    /**
     * One badge per order icon, attached by initQBadgeView. onLoadSuccess writes the counts and
     * the logged-out branch of refreshUI sets each to 0.
     */
    private QBadgeView qBVWaitForPay;
    private QBadgeView qBVWaitForSend;
    private QBadgeView qBVWaitForReceive;

    /**
     * Created in initEventAndData with this fragment as its callback; refreshUI needs it to exist
     * before any logged-in reload.
     */
    private NetClient mNetClient;
    /**
     * Last non-null profile payload from REQUEST_MINE_DATA. It keeps its previous value when a
     * later response has null data, and the invite-friend click reads the group id from it.
     */
    private MineBean.DataBean mMineBean;
    /**
     * Holder whose view is inserted at index 2 of ll_container_content. It is refilled from each
     * profile result and hidden while logged out.
     */
    private MemberEntryHolder mMemberEntryHolder;
    /**
     * Built on first use by showWriteInviteCodeDialog and reused afterwards, so its success
     * listener is attached only once.
     */
    private WriteInviteCodeDialog mWriteInviteCodeDialog;

    private LinearLayout ll_group_buy_order;
    private ConstraintLayout layoutMineGroupBuy;
    private TextView tvGroupBuyInfo;
    private TextView tvInviteFriend;
    private ImageView imvGoodsIcon;
    private TextView tvGroupBuyTimer;
    /**
     * Countdown for the group-buy card. It is replaced only in setGroupBuyInfo, right after
     * cancelTimer, so two timers never write to tvGroupBuyTimer at once.
     */
    private CountDownTimer mTimer;
    /**
     * Created on the first invite click and reused afterwards; it receives the current group id
     * before each show.
     */
    private ShareSpellGroupImagePop mShareImagePop;

    public static MineFragment newInstance() {
        return new MineFragment();
    }

    @Override
    public void initImmersionBar() {
        // Uses light status-bar icons over the header image and leaves the navigation bar
        // unhandled.
        ImmersionBar.with(this)
                .keyboardEnable(true)
                .statusBarDarkFont(false,0.2f)
                .navigationBarEnable(false)
                .init();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    protected void initView(View view) {
        // Only looks up views. Listeners, badges and the member holder are attached later in
        // initEventAndData.
        fl_container_root = view.findViewById(R.id.fl_container_root);
        ll_container_content = view.findViewById(R.id.ll_container_content);
        iv_header_bg = view.findViewById(R.id.iv_header_bg);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        nestedScrollView = view.findViewById(R.id.nestedScrollView);
        ll_container_title_bar = view.findViewById(R.id.ll_container_title_bar);
        view_status_bar_bg = view.findViewById(R.id.view_status_bar_bg);
        iv_title_bar_settings = view.findViewById(R.id.iv_title_bar_settings);
        iv_settings = view.findViewById(R.id.iv_settings);
        iv_user_avatar = view.findViewById(R.id.iv_user_avatar);
        tv_static_not_login = view.findViewById(R.id.tv_static_not_login);
        tv_username = view.findViewById(R.id.tv_username);
        tv_mobile = view.findViewById(R.id.tv_mobile);
        ll_wait_for_pay = view.findViewById(R.id.ll_wait_for_pay);
        ll_wait_for_send = view.findViewById(R.id.ll_wait_for_send);
        ll_wait_for_receive = view.findViewById(R.id.ll_wait_for_receive);
        ll_has_finished = view.findViewById(R.id.ll_has_finished);
        ll_all_order = view.findViewById(R.id.ll_all_order);
        iv_wait_for_pay = view.findViewById(R.id.iv_wait_for_pay);
        iv_wait_for_send = view.findViewById(R.id.iv_wait_for_send);
        iv_wait_for_receive = view.findViewById(R.id.iv_wait_for_receive);
        rl_container_sign = view.findViewById(R.id.rl_container_sign);
        tv_my_acc_point = view.findViewById(R.id.tv_my_acc_point);
        tv_go_signin = view.findViewById(R.id.tv_go_signin);
        ll_inviter = view.findViewById(R.id.ll_inviter);
        ll_coupon = view.findViewById(R.id.ll_coupon);
        ll_my_after_sale = view.findViewById(R.id.ll_my_after_sale);
        ll_receive_address = view.findViewById(R.id.ll_receive_address);
        ll_contact_kefu = view.findViewById(R.id.ll_contact_kefu);
        ll_tuangou = view.findViewById(R.id.ll_tuangou);
        ll_h5_game = view.findViewById(R.id.ll_h5_game);
        ll_welfare_card = view.findViewById(R.id.ll_welfare_card);
        ll_phone_recharge = view.findViewById(R.id.ll_phone_recharge);
        ll_container_agent = view.findViewById(R.id.ll_container_agent);
        ll_agent = view.findViewById(R.id.ll_agent);
        ll_agent_profit = view.findViewById(R.id.ll_agent_profit);
        ll_open_community = view.findViewById(R.id.ll_open_community);
        iv_open_community = view.findViewById(R.id.iv_open_community);
        tv_open_community = view.findViewById(R.id.tv_open_community);
        ll_community = view.findViewById(R.id.ll_community);
        ll_follow = view.findViewById(R.id.ll_follow);
        ll_red_packet = view.findViewById(R.id.ll_red_packet);
        ll_goods = view.findViewById(R.id.ll_goods);
        ll_shys = view.findViewById(R.id.ll_shys);
        ll_dlspxs = view.findViewById(R.id.ll_dlspxs);
        ll_group_buy_order = view.findViewById(R.id.ll_group_buy_order);
        layoutMineGroupBuy = view.findViewById(R.id.layout_mine_group_buy);
        tvGroupBuyInfo = view.findViewById(R.id.tv_group_buy_info);
        tvInviteFriend = view.findViewById(R.id.tv_invite_friend);
        imvGoodsIcon = view.findViewById(R.id.imv_goods_icon);
        tvGroupBuyTimer = view.findViewById(R.id.tv_group_buy_timer);
        // The group-buy card starts hidden and appears only when setGroupBuyInfo receives a group
        // with a non-empty id.
        layoutMineGroupBuy.setVisibility(View.GONE);
    }

    @Override
    protected void initEventAndData() {
        // Registered here and unregistered in onDestroy; onMessageEvent receives nothing without
        // this.
        EventBus.getDefault().register(this);
        initEvent();
        initTitleBar();
        initQBadgeView();
        initSmartRefreshLayout();
        initMemberEntryView();
        // NetClient must exist before refreshUI, which calls it when logged in. The badges and
        // member holder created above must exist too, because the logged-out branch writes to
        // them.
        mNetClient = new NetClient(mActivity,this);
        // The first load passes REQUEST_MINE_DATA (1) as the load type. onLoadComplete and
        // onNetworkFail look for load type 2, so they leave the refresh header alone on this load.
        refreshUI(REQUEST_MINE_DATA);
    }

    private void initTitleBar() {
        // Lets ImmersionBar size view_status_bar_bg to the status bar's height.
        ImmersionBar.setStatusBarView(mActivity,view_status_bar_bg);
    }

    /**
     * Fades the floating title bar in as content scrolls. Alpha stays 0 until scrollY passes 90dp,
     * then rises over the next 52.5dp (the 105dp span is doubled) and is clamped to 0..1. With 1dp
     * = 1px, scrollY 90 gives 0, 116.25 gives 0.5, and 142.5 or more gives 1.
     */
    private void doTitleBarAnim(int scrollY) {
        float alpha = ((scrollY - SizeUtils.dp2px(90))*1.0f)/SizeUtils.dp2px(105) * 2;
        if (alpha < 0) {
            alpha = 0;
        }

        if (alpha > 1) {
            alpha = 1;
        }

        ll_container_title_bar.setAlpha(alpha);
        // Visibility follows alpha, so a fully transparent bar is GONE and receives no touches.
        // The current-visibility checks avoid redundant setVisibility calls on every scroll tick.
        if (alpha == 0 && ll_container_title_bar.getVisibility() == View.VISIBLE) {
            ll_container_title_bar.setVisibility(View.GONE);
        } else if (alpha > 0 && ll_container_title_bar.getVisibility() == View.GONE) {
            ll_container_title_bar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Enables pull-down refresh only, with load-more off. Overscroll drag stays on, so dragging
     * past the bottom still reports footer movement.
     */
    private void initSmartRefreshLayout(){
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableOverScrollDrag(true);
        // One LayoutParams object is shared by all three listeners below. Height changes from
        // dragging and topMargin changes from scrolling accumulate on it before each
        // setLayoutParams.
        FrameLayout.LayoutParams headerBgParams = (FrameLayout.LayoutParams) iv_header_bg.getLayoutParams();
        refreshLayout.setOnMultiListener(new SimpleMultiListener(){

            @Override
            public void onHeaderMoving(RefreshHeader header, boolean isDragging, float percent, int offset, int headerHeight, int extendHeight) {
                // Stretches the 195dp header image by the pull offset. For example, a 60px pull
                // makes it 195dp plus 60px tall, so the background grows with the pulled header.
                headerBgParams.height = SizeUtils.dp2px(195) + offset;
                iv_header_bg.setLayoutParams(headerBgParams);
            }

            @Override
            public void onFooterMoving(RefreshFooter footer, boolean isDragging, float percent, int offset, int footerHeight, int maxDragHeight) {
                Log.d("onFooterMoving","percent="+percent+",offset="+offset+",footerHeight="+footerHeight+",maxDragHeight="+maxDragHeight);
                // Dragging past the bottom shrinks the header image by the footer offset,
                // mirroring the pull-down stretch.
                headerBgParams.height = SizeUtils.dp2px(195) - offset;
                iv_header_bg.setLayoutParams(headerBgParams);
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Pull-to-refresh passes 2 as the load type. onLoadComplete and onNetworkFail end
                // the animation on that value, and the logged-out branch of refreshUI ends it
                // directly because it sends no request.
                refreshUI(REQUEST_COMMUNITY_AUTH_INFO);
            }
        });
        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // A negative top margin equal to the scroll distance moves the background image up
                // by exactly scrollY pixels, in step with the content.
                headerBgParams.topMargin = -scrollY;
                iv_header_bg.setLayoutParams(headerBgParams);
                doTitleBarAnim(scrollY);
            }
        });
    }

    private void initMemberEntryView() {
        // Inserting at index 2 shifts every later child down by one. The index 6 used for the ad
        // banners is counted after this insertion.
        mMemberEntryHolder = new MemberEntryHolder(mActivity);
        ll_container_content.addView(mMemberEntryHolder.mHolderView,2);
    }

    /**
     * Each entry uses this fragment as its listener, so processClick dispatches them by view id.
     */
    private void initEvent() {
        iv_title_bar_settings.setOnClickListener(this);
        iv_settings.setOnClickListener(this);
        iv_user_avatar.setOnClickListener(this);
        tv_username.setOnClickListener(this);
        tv_static_not_login.setOnClickListener(this);
        ll_wait_for_pay.setOnClickListener(this);
        ll_wait_for_send.setOnClickListener(this);
        ll_wait_for_receive.setOnClickListener(this);
        ll_has_finished.setOnClickListener(this);
        ll_all_order.setOnClickListener(this);
        tv_go_signin.setOnClickListener(this);
        ll_inviter.setOnClickListener(this);
        ll_coupon.setOnClickListener(this);
        ll_my_after_sale.setOnClickListener(this);
        ll_receive_address.setOnClickListener(this);
        ll_contact_kefu.setOnClickListener(this);
        ll_tuangou.setOnClickListener(this);
        ll_h5_game.setOnClickListener(this);
        ll_welfare_card.setOnClickListener(this);
        ll_phone_recharge.setOnClickListener(this);
        ll_agent.setOnClickListener(this);
        ll_agent_profit.setOnClickListener(this);
        ll_open_community.setOnClickListener(this);
        ll_community.setOnClickListener(this);
        ll_follow.setOnClickListener(this);
        ll_red_packet.setOnClickListener(this);
        ll_goods.setOnClickListener(this);
        ll_shys.setOnClickListener(this);
        ll_dlspxs.setOnClickListener(this);

        tvInviteFriend.setOnClickListener(this);
        ll_group_buy_order.setOnClickListener(this);

        // Only the two settings icons get pressed feedback, dimming to half opacity while held.
        ClickUtils.applyPressedViewAlpha(iv_title_bar_settings,0.5f);
        ClickUtils.applyPressedViewAlpha(iv_settings,0.5f);
    }

    private void initQBadgeView() {
        qBVWaitForPay = getQBadgeView(iv_wait_for_pay);
        qBVWaitForSend = getQBadgeView(iv_wait_for_send);
        qBVWaitForReceive = getQBadgeView(iv_wait_for_receive);
    }

    @Override
    protected void processClick(View v) {
        // Most entries check login first and otherwise open LoginActivity. Settings, ll_agent,
        // ll_agent_profit and ll_open_community open directly; refreshUI keeps the agent and
        // community containers hidden while logged out.
        switch (v.getId()){
            case R.id.iv_settings:
            case R.id.iv_title_bar_settings:
                SettingsActivity.start(mActivity);
                break;
            case R.id.iv_user_avatar:
            case R.id.tv_username:
            case R.id.tv_static_not_login:
                if (UserInfoManager.getInstance(mActivity).isLogin()){
                    PersonalInfoActivity.start(mActivity);
                }else {
                    LoginActivity.start(mActivity);
                }
                break;
            case R.id.ll_wait_for_pay:
                if (UserInfoManager.getInstance(mActivity).isLogin()){
                    // Order tabs are chosen by index: all orders 0, awaiting payment 1, awaiting
                    // shipment 2, awaiting receipt 3, finished 4.
                    OrderActivity.start(mActivity, 1);
                }else {
                    LoginActivity.start(mActivity);
                }
                break;
            case R.id.ll_wait_for_send:
                if (UserInfoManager.getInstance(mActivity).isLogin()){
                    OrderActivity.start(mActivity, 2);
                }else {
                    LoginActivity.start(mActivity);
                }
                break;
            case R.id.ll_wait_for_receive:
                if (UserInfoManager.getInstance(mActivity).isLogin()){
                    OrderActivity.start(mActivity, 3);
                }else {
                    LoginActivity.start(mActivity);
                }
                break;
            case R.id.ll_has_finished:
                if (UserInfoManager.getInstance(mActivity).isLogin()){
                    OrderActivity.start(mActivity, 4);
                }else {
                    LoginActivity.start(mActivity);
                }
                break;
            case R.id.ll_all_order:
                if (UserInfoManager.getInstance(mActivity).isLogin()){
                    OrderActivity.start(mActivity, 0);
                }else {
                    LoginActivity.start(mActivity);
                }
                break;
            case R.id.tv_go_signin:
                if (UserInfoManager.getInstance(mActivity).isLogin()){
                    WebViewActivity.start(mActivity,"https://h5.shop.example/check");
                }else {
                    LoginActivity.start(mActivity);
                }
                break;
            case R.id.ll_inviter:
                if (UserInfoManager.getInstance(mActivity).isLogin()){
                    InviterActivity.start(mActivity);
                }else{
                    LoginActivity.start(mActivity);
                }
                break;
            case R.id.ll_coupon:
                if (UserInfoManager.getInstance(mActivity).isLogin()){
                    CouponActivity.start(mActivity,0);
                }else {
                    LoginActivity.start(mActivity);
                }

                break;
            case R.id.ll_my_after_sale:
                if (UserInfoManager.getInstance(mActivity).isLogin()){
                    AfterSaleActivity.start(mActivity);
                }else {
                    LoginActivity.start(mActivity);
                }

                break;
            case R.id.ll_receive_address:
                if (UserInfoManager.getInstance(mActivity).isLogin()){
                    AddressActivity.start(mActivity);
                }else {
                    LoginActivity.start(mActivity);
                }
                break;
            case R.id.ll_contact_kefu:
                if (UserInfoManager.getInstance(mActivity).isLogin()){
                    QiYuUtils.startChatActivity(mActivity);
                }else {
                    LoginActivity.start(mActivity);
                }
                break;
            case R.id.ll_tuangou:
                if (UserInfoManager.getInstance(mActivity).isLogin()){
                    WebViewActivity.start(mActivity,"https://h5.shop.example/tuan");
                }else {
                    LoginActivity.start(mActivity);
                }
                break;
            case R.id.ll_welfare_card:
                if (UserInfoManager.getInstance(mActivity).isLogin()){
                    WelfareCardActivity.start(mActivity,0);
                }else {
                    LoginActivity.start(mActivity);
                }
                break;
            case R.id.ll_phone_recharge:
                if (UserInfoManager.getInstance(mActivity).isLogin()){
                    WebViewActivity.start(mActivity,"https://h5.shop.example/h5app/prepaidRefill/prepaidRefillRecharge");
                }else {
                    LoginActivity.start(mActivity);
                }
                break;
            case R.id.ll_agent:
                // Only the two agent pages pass FUNC_TYPE_AGENT_RELATIVE to WebViewActivity.
                WebViewActivity.start(mActivity,WebViewActivity.FUNC_TYPE_AGENT_RELATIVE,"https://h5.shop.example/h5app/agent/goodsWarehouse");
                break;
            case R.id.ll_agent_profit:
                WebViewActivity.start(mActivity,WebViewActivity.FUNC_TYPE_AGENT_RELATIVE,"https://h5.shop.example/h5app/agent/me/agentProfit");
                break;
            case R.id.ll_open_community:
                MiniWebViewActivity.start(mActivity,"https://h5.shop.example/h5app/community/storeApply");
                break;
            case R.id.ll_community:
                if (UserInfoManager.getInstance(mActivity).isLogin()){
                    MiniWebViewActivity.start(mActivity,"https://h5.shop.example/h5app/community/manageIndex");
                }else{
                    LoginActivity.start(mActivity);
                }
                break;
            case R.id.ll_follow:
                if (UserInfoManager.getInstance(mActivity).isLogin()){
                    FollowedCommunityActivity.start(mActivity);
                }else{
                    LoginActivity.start(mActivity);
                }
                break;
            case R.id.ll_red_packet:
                if (UserInfoManager.getInstance(mActivity).isLogin()){
                    MiniWebViewActivity.start(mActivity,"https://h5.shop.example/h5app/community/storeRedBag");
                }else{
                    LoginActivity.start(mActivity);
                }
                break;
            case R.id.ll_goods:
                if (UserInfoManager.getInstance(mActivity).isLogin()){
                    MiniWebViewActivity.start(mActivity,"https://h5.shop.example/h5app/community/manage/myGoods");
                }else{
                    LoginActivity.start(mActivity);
                }
                break;
            case R.id.ll_shys:
                if (UserInfoManager.getInstance(mActivity).isLogin()){
                    WebViewActivity.start(mActivity,"https://h5.shop.example/h5app/community/manage/lifeGuardSale");
                }else{
                    LoginActivity.start(mActivity);
                }
                break;
            case R.id.ll_dlspxs:
                if (UserInfoManager.getInstance(mActivity).isLogin()){
                    WebViewActivity.start(mActivity,"https://h5.shop.example/h5app/community/manage/earthWormSale");
                }else{
                    LoginActivity.start(mActivity);
                }
                break;
            case R.id.ll_group_buy_order:
                if (UserInfoManager.getInstance(mActivity).isLogin()){
                    GroupBuyOrderActivity.start(mActivity);
                }else{
                    LoginActivity.start(mActivity);
                }
                break;
            case R.id.tv_invite_friend:
                // Does nothing until a profile result with a non-empty group id has arrived,
                // because the share popup is built from that id.
                if (mMineBean==null||mMineBean.group_work_one==null||TextUtils.isEmpty(mMineBean.group_work_one.getId())){
                    return;
                }
                // The popup is built once and only its data changes on later clicks.
                if (mShareImagePop==null){
                    mShareImagePop=new ShareSpellGroupImagePop(getActivity());
                }
                mShareImagePop.setData(mMineBean.group_work_one.getId());
                mShareImagePop.showPopupWindow();

                break;
        }
    }

    /**
     * Builds a badge anchored to targetView with a white fill, pink text and outline, 10-size text
     * and no shadow. The same style is used for all three order icons.
     */
    private QBadgeView getQBadgeView(View targetView) {
        QBadgeView bageView = new QBadgeView(mActivity);
        bageView.bindTarget(targetView);
        bageView.setBadgeTextSize(10,true);
        bageView.setBadgeTextColor(Color.parseColor("#FF6F7F"));
        bageView.setGravityOffset(1,-1,true);
        bageView.setBadgeBackgroundColor(Color.parseColor("#FFFFFF"));
        bageView.stroke(Color.parseColor("#FF6F7F"),1,true);
        bageView.setBadgePadding(3,true);
        bageView.setShowShadow(false);
        return bageView;
    }

    /**
     * 刷新界面
     */
    private void refreshUI(int requestType) {
        // The logged-in path only switches the header to its logged-in state and sends both
        // requests. Data-driven visibility is applied later in onLoadSuccess, and both requests
        // carry requestType as their load type.
        if (UserInfoManager.getInstance(mActivity).isLogin()){
            tv_static_not_login.setVisibility(View.GONE);
            tv_username.setVisibility(View.VISIBLE);
            tv_mobile.setVisibility(View.VISIBLE);
            rl_container_sign.setVisibility(View.VISIBLE);
            mNetClient.requestMineData(REQUEST_MINE_DATA,requestType);
            mNetClient.requestCommunityAuthInfo(REQUEST_COMMUNITY_AUTH_INFO,requestType);
        }else {
            tv_static_not_login.setVisibility(View.VISIBLE);
            iv_user_avatar.setImageResource(R.drawable.icon_mine_default_avatar);
            tv_username.setVisibility(View.GONE);
            tv_mobile.setVisibility(View.GONE);
            mMemberEntryHolder.mHolderView.setVisibility(View.GONE);
            layoutMineGroupBuy.setVisibility(View.GONE);
            // Stops the countdown so it no longer writes to the hidden card's timer text.
            cancelTimer();
            qBVWaitForPay.setBadgeNumber(0);
            qBVWaitForSend.setBadgeNumber(0);
            qBVWaitForReceive.setBadgeNumber(0);
            ll_tuangou.setVisibility(View.GONE);
            rl_container_sign.setVisibility(View.GONE);
            ll_container_agent.setVisibility(View.GONE);
            ll_open_community.setVisibility(View.GONE);
            ll_shys.setVisibility(View.GONE);
            ll_dlspxs.setVisibility(View.GONE);

            // No request is sent on this path, so a pull-to-refresh (load type 2) must be ended
            // here or the header would keep its refreshing state.
            if (requestType == REQUEST_COMMUNITY_AUTH_INFO){
                refreshLayout.finishRefresh();
            }
        }
    }

    @Override
    public void onNetworkFail(int requestCode, int loadType) {
        // Only a failed pull-to-refresh of the profile request ends the refresh header. Failures
        // of the first load (type 1) or of the community request only show the toast.
        if (requestCode == REQUEST_MINE_DATA && loadType == 2){
            refreshLayout.finishRefresh();
        }
        ToastUtils.showNetFail(mActivity);
    }

    @Override
    public void onConnectFail(int requestCode, int loadType, ApiException e) {
        // Shows the exception's message as it came from the request.
        ToastUtils.show(mActivity,e.msg);
    }

    @Override
    public void onLoadStart(int requestCode, int loadType) {

    }

    @Override
    public void onLoadSuccess(int requestCode, int loadType, CacheResult<NetResult> cacheResult) {
        // Dispatches on the request code given to NetClient. Each branch casts getData() to the
        // bean type of that request, so every code must stay paired with its bean.
        switch (requestCode) {
            case REQUEST_MINE_DATA:
                MineBean bean = (MineBean) cacheResult.getData();
                MineBean.DataBean data = bean.data;
                // A response without data is reported as a network failure. mMineBean and the
                // current views stay as they were.
                if (data == null) {
                    ToastUtils.showNetFail(mActivity);
                    return;
                }
                mMineBean=data;
                ImageLoaderManager.getInstance().loadCircleWithBorderImage(mActivity, data.avatar, iv_user_avatar, SizeUtils.dp2px(1), Color.WHITE);
                // Names longer than 13 characters are cut to their first 13 plus "...", so a
                // 20-character name shows as 16 characters. Shorter or empty names are set as they
                // are.
                if (!TextUtils.isEmpty(data.nickname) && data.nickname.length() > 13) {
                    tv_username.setText(data.nickname.substring(0, 13) + "...");
                } else {
                    tv_username.setText(data.nickname);
                }
                tv_mobile.setText(data.phone);
                mMemberEntryHolder.setDataAndRefreshHolderView(data);
                // Starts, replaces or stops the group-buy countdown depending on whether a group
                // is present.
                setGroupBuyInfo(data.group_work_one);
                MineBean.OrderCountBean orderCount = data.order_count;
                // A missing order count shows the failure toast, but the rest of the profile still
                // renders and the badges keep their previous numbers.
                if (orderCount == null) {
                    ToastUtils.showNetFail(mActivity);
                } else {
                    // Badge mapping: created orders count toward awaiting payment, paid toward
                    // awaiting shipment, and sent toward awaiting receipt.
                    qBVWaitForPay.setBadgeNumber(orderCount.created);
                    qBVWaitForSend.setBadgeNumber(orderCount.paid);
                    qBVWaitForReceive.setBadgeNumber(orderCount.sent);
                }
                // Writes the points value after a fixed label and passes the app theme color to
                // formatSplitColor.
                FormatUtils.formatSplitColor(tv_my_acc_point, "您的积分 ", String.valueOf(data.integral), ColorUtils.getColor(R.color.colorAppTheme));
                // The group-buy entry hides only when group_level is 3. The agent section, H5 game
                // and both community sale entries show only when their flag equals 1.
                ll_tuangou.setVisibility(data.group_level!=3?View.VISIBLE:View.GONE);
                ll_container_agent.setVisibility(data.show_agent==1?View.VISIBLE:View.GONE);
                ll_h5_game.setVisibility(data.h5_game_show==1?View.VISIBLE:View.GONE);
                ll_shys.setVisibility(data.hasCommunity==1?View.VISIBLE:View.GONE);
                ll_dlspxs.setVisibility(data.hasCommunity==1?View.VISIBLE:View.GONE);
                break;
            case REQUEST_COMMUNITY_AUTH_INFO:
                CommunityAuthInfoBean commmunityAuthBean = (CommunityAuthInfoBean) cacheResult.getData();
                CommunityAuthInfoBean.DataBean dataBean = commmunityAuthBean.data;
                // Unlike the profile branch, missing data here returns without a toast and leaves
                // the community entry as it was.
                if (dataBean==null){
                    return;
                }
                // There are three outcomes. Without auth the entry is hidden; applied with
                // approve_status 1 shows it as community settings; any other authorised state
                // shows the open-community icon and label.
                if (!dataBean.has_auth){
                    ll_open_community.setVisibility(View.GONE);
                }else {
                    if (dataBean.applied&&dataBean.approve_status==1){
                        ll_open_community.setVisibility(View.VISIBLE);
                        iv_open_community.setImageResource(R.drawable.icon_mine_community_settings);
                        tv_open_community.setText("社群设置");
                    }else {
                        ll_open_community.setVisibility(View.VISIBLE);
                        iv_open_community.setImageResource(R.drawable.icon_mine_open_community);
                        tv_open_community.setText("开通社区");
                    }
                }
                break;
            case REQUEST_WHEEL_AD:
                AdBean adBean = (AdBean) cacheResult.getData();
                AdBean.DataBean dataBeanList = adBean.data;
                // The first banner gets a fixed height from SizeUtils.getHeight plus 10dp top and
                // side margins. The second banner uses the same margins but wraps its content.
                LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SizeUtils.getHeight(0.23657473921775818, SizeUtils.dp2px(20)));
                lp.topMargin = SizeUtils.dp2px(10);
                lp.leftMargin = SizeUtils.dp2px(10);
                lp.rightMargin = SizeUtils.dp2px(10);
                // Both banners are inserted at index 6, so whichever result arrives later sits
                // above the earlier one.
                ll_container_content.addView(new BannerAdFactory().createAd(mActivity,dataBeanList).showOrGetView(),6,lp);
                break;
            case REQUEST_BANNER_AD_TWO:
                AdBean adBeanTwo = (AdBean) cacheResult.getData();
                AdBean.DataBean dataBeanListTwo = adBeanTwo.data;
                LinearLayout.LayoutParams lpTwo=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lpTwo.topMargin = SizeUtils.dp2px(10);
                lpTwo.leftMargin = SizeUtils.dp2px(10);
                lpTwo.rightMargin = SizeUtils.dp2px(10);
                ll_container_content.addView(new BannerAdFactory().createAd(mActivity,dataBeanListTwo).showOrGetView(),6,lpTwo);
                break;
        }
    }

    /**
     * Shows the card only when data has a non-empty id. The info text puts the getHas value in red
     * between two black fragments.
     */
    private void setGroupBuyInfo(MineBean.SpellGroupBean data) {
        if (data!=null&&!TextUtils.isEmpty(data.getId())){
            layoutMineGroupBuy.setVisibility(View.VISIBLE);
            ImageLoaderManager.getInstance().loadRoundRectImage(getContext(),
                    data.getProduct_image(), imvGoodsIcon, SizeUtils.dp2px(6), 0, CornerType.ALL);
            SpanUtils.with(tvGroupBuyInfo)
                    .append("还差")
                    .setForegroundColor(com.blankj.utilcode.util.ColorUtils.getColor(R.color.black))
                    .append(data.getHas())
                    .setForegroundColor(com.blankj.utilcode.util.ColorUtils.getColor(R.color.red))
                    .append("人成团")
                    .setForegroundColor(com.blankj.utilcode.util.ColorUtils.getColor(R.color.black))
                    .create();
            // Remaining time is the parsed end time minus now; an end 90 seconds away gives 90000
            // ms. It counts down in 1000 ms ticks with a suffix while running and an ended label
            // afterwards.
            long millis = TimeUtils.string2Millis(data.getEnd_at())
                    - TimeUtils.getNowMills();
            // Cancelling first keeps a single countdown alive across repeated profile loads.
            cancelTimer();
            mTimer = CountDownUtils.countDownForSingle(tvGroupBuyTimer,
                    millis, 1000L, "",ColorUtils.getColor(R.color.colorAppTheme), "后结束", "已结束", null);
            mTimer.start();
        }else{
            layoutMineGroupBuy.setVisibility(View.GONE);
            cancelTimer();
        }
    }

    /**
     * Nulling mTimer makes later calls no-ops, so refreshUI and setGroupBuyInfo can call this
     * whether or not a timer is running.
     */
    private void cancelTimer(){
        if (mTimer!=null){
            mTimer.cancel();
            mTimer=null;
        }
    }

    @Override
    public void onLoadFail(int requestCode, int loadType, ApiException e) {
        ToastUtils.show(mActivity,e.msg);
    }

    @Override
    public void onServerFail(int requestCode, int loadType, ApiException e) {
        // Server failures show a generic toast instead of the exception's message.
        ToastUtils.showServerFail(mActivity);
    }

    @Override
    public void onUnknownError(int requestCode, int loadType, ApiException e) {
        // Unknown errors show the message followed by the error code, separated by a colon.
        ToastUtils.show(mActivity,e.msg+":"+e.code);
    }

    @Override
    public void onLoadComplete(int requestCode, int loadType) {
        // The second place that ends a pull-to-refresh of the profile request, using the same
        // check as onNetworkFail.
        if (requestCode == REQUEST_MINE_DATA && loadType == 2){
            refreshLayout.finishRefresh();
        }
    }

    /**
     * Creates the dialog once and keeps it. Its success listener reloads with load type 7, which
     * is not 2, so no refresh-ending branch fires for that reload.
     */
    private void showWriteInviteCodeDialog(){
        if (mWriteInviteCodeDialog == null){
            mWriteInviteCodeDialog = new WriteInviteCodeDialog(mActivity);
            mWriteInviteCodeDialog.setOnWriteSuccessListener(new WriteInviteCodeDialog.OnWriteSuccessListener() {
                @Override
                public void onWriteSuccess() {
                    refreshUI(7);
                }
            });
        }
        mWriteInviteCodeDialog.show();
    }

    /**
     * Runs on the main thread because refreshUI touches views. Login, logout and both refresh
     * events reload with load type 7; any other event type is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(TypeEvent event){
        switch (event.type){
            case TypeEvent.NOTIFY_LOGIN:
            case TypeEvent.NOTIFY_LOGOUT:
            case TypeEvent.REFRESH_MINE_ORDER_FRAGMENT:
            case TypeEvent.REFRESH_MINE_FRAGMENT:
                refreshUI(7);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initEventAndData so events stop reaching this fragment
        // once it is destroyed.
        EventBus.getDefault().unregister(this);
    }

}
