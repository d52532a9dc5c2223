/*
 * Shows the member page: a header whose contents follow the user's login state and role, a list
 * below it that can be pulled to refresh, and a title bar and avatar that animate as the list
 * scrolls. refreshUI picks the path. For a logged-in user it fetches user info, lets the role
 * choose which holder views fill the header, and only then requests member home data to bind into
 * those holders. For a logged-out user it builds a fixed header at once and then requests home
 * data. Every network result comes back through the NetCallback methods, told apart by request
 * code, and loadType 2 marks a pull-to-refresh so the spinner can be closed; EventBus login and
 * logout events rerun refreshUI.
 */
package com.veldetix.wangdeduo.module.member;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.gyf.immersionbar.ImmersionBar;
import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.base.WebViewActivity;
import com.veldetix.wangdeduo.domain.event.TypeEvent;
import com.veldetix.wangdeduo.frame.net.NetClient;
import com.veldetix.wangdeduo.module.goods.goodsdetail.adapter.GuessYouLikeAdapter;
import com.veldetix.wangdeduo.module.member.home.bean.MemberHomeBean;
import com.veldetix.wangdeduo.module.member.home.holder.BonusHolder;
import com.veldetix.wangdeduo.module.member.home.holder.FansUpgradeProgressHolder;
import com.veldetix.wangdeduo.module.member.home.holder.HGoodsHolder;
import com.veldetix.wangdeduo.module.member.home.holder.HotStoreHolder;
import com.veldetix.wangdeduo.module.member.home.holder.MemberRightHolder;
import com.veldetix.wangdeduo.module.member.home.holder.RightMemberEntryHolder;
import com.veldetix.wangdeduo.module.member.home.holder.VGoodsHolder;
import com.veldetix.wangdeduo.module.user.UserInfoManager;
import com.veldetix.wangdeduo.module.user.bean.UserBean;
import com.veldetix.wangdeduo.module.user.login.activity.LoginActivity;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.quavovel.baselibrary.base.BaseFragment;
import com.quavovel.baselibrary.frame.imageloader.ImageLoaderManager;
import com.quavovel.baselibrary.frame.net.exception.ApiException;
import com.quavovel.baselibrary.frame.net.request.NetCallback;
import com.quavovel.baselibrary.frame.net.request.NetResult;
import com.quavovel.baselibrary.utils.SizeUtils;
import com.quavovel.baselibrary.utils.ToastUtils;
import com.zchu.rxcache.data.CacheResult;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The fragment is its own NetCallback, so each request made through mNetClient reports back to the
 * callback methods in this class. It is also passed as the click listener in initEvent.
 */
public class MemberFragment extends BaseFragment implements NetCallback{

    private NetClient mNetClient;
    private GuessYouLikeAdapter mAdapter;
    /**
     * These codes are passed with each NetClient request and come back in the callbacks, where
     * onLoadSuccess uses them to choose the result type to cast to.
     */
    private static final int REQUEST_USER_INFO= 1,REQUEST_MEMBER_HOME_DATA = 2;
    private RecyclerView recyclerView;
    private LinearLayout ll_container_header;
    private boolean isDarkFont;




    public static MemberFragment newInstance() {
        return new MemberFragment();
    }

    private View view_status_bar_bg;
    @Override
    public void initImmersionBar() {
        // Uses view_status_bar_bg as the status bar backing view, and that field is null until
        // initView has assigned it.
        ImmersionBar.with(this)
                .keyboardEnable(true)
                .statusBarDarkFont(false, 0.2f)
                .navigationBarEnable(false)
                .statusBarView(view_status_bar_bg)
                .init();
    }

    private ImageView iv_header_bg;
    private LinearLayout ll_container_title_bar;
    private RelativeLayout rl_container_member_info;
    private TextView tv_username,tv_static_not_login,tv_user_role,tv_signin_entry;
    @Override
    protected void initView(View inflateView) {
        // Only looks up views here. initEventAndData later sets listeners, the adapter and data,
        // and it relies on every field assigned in this method.
        iv_header_bg = inflateView.findViewById(R.id.iv_header_bg);
        ll_container_title_bar = inflateView.findViewById(R.id.ll_container_title_bar);

        rl_container_member_info = inflateView.findViewById(R.id.rl_container_member_info);
        tv_static_not_login = inflateView.findViewById(R.id.tv_static_not_login);
        iv_user_avatar = inflateView.findViewById(R.id.iv_user_avatar);
        tv_username = inflateView.findViewById(R.id.tv_username);
        fl_user_role = inflateView.findViewById(R.id.fl_user_role);
        tv_user_role = inflateView.findViewById(R.id.tv_user_role);
        iv_user_role = inflateView.findViewById(R.id.iv_user_role);
        fl_right_member = inflateView.findViewById(R.id.fl_right_member);
        iv_member_qrcode = inflateView.findViewById(R.id.iv_member_qrcode);
        tv_signin_entry = inflateView.findViewById(R.id.tv_signin_entry);


        view_status_bar_bg = inflateView.findViewById(R.id.view_status_bar_bg);
        //设置状态栏view高度 同时 设置沉浸式
        ImmersionBar.setStatusBarView(mActivity,view_status_bar_bg);
        tv_username_title = inflateView.findViewById(R.id.tv_username_title);




        refreshLayout = inflateView.findViewById(R.id.refreshLayout);
        recyclerView = inflateView.findViewById(R.id.recyclerView);
    }

    @Override
    protected void initEventAndData() {
        // Registration lasts until onDestroy, and while registered onMessageEvent receives the
        // login, logout and refresh events.
        EventBus.getDefault().register(this);
        initEvent();
        initSmartRefreshLayout();
        // Must run before refreshUI, because it inflates the header view that sets
        // ll_container_header, and the logged-out branch clears and fills that container straight
        // away.
        initRecyclerView();
        // Created before refreshUI, which calls it on both branches.
        mNetClient = new NetClient(mActivity,this);
        // loadType 1 is an ordinary load, so onNetworkFail and onLoadComplete leave the refresh
        // layout alone for it.
        refreshUI(1);
    }

    private void initEvent() {
        iv_user_avatar.setOnClickListener(this);
        tv_static_not_login.setOnClickListener(this);
        iv_member_qrcode.setOnClickListener(this);
        tv_signin_entry.setOnClickListener(this);
    }

    /*========================================members right========================================*/
    private void initMemberRightHolder() {
        // Holder views stack vertically in ll_container_header in the order they are added, so the
        // order of init calls in each header builder is the on-screen order; this one gets a 117dp
        // top margin.
        MemberRightHolder memberRightHolder = new MemberRightHolder(mActivity);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = SizeUtils.dp2px(117);
        ll_container_header.addView(memberRightHolder.mHolderView,layoutParams);
    }

    /*========================================bonus========================================*/
    private BonusHolder mBonusHolder;

    /**
     * Kept in a field because bindDataByUserRole later pushes home data into it for roles 6 and 7.
     * Its view has a fixed height of 112dp, a 120dp top margin and 10dp side margins.
     */
    private void initBonusHolder(UserBean.DataBean data) {
        mBonusHolder = new BonusHolder(mActivity,data);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, SizeUtils.dp2px(112));
        layoutParams.topMargin = SizeUtils.dp2px(120);
        layoutParams.leftMargin = SizeUtils.dp2px(10);
        layoutParams.rightMargin = SizeUtils.dp2px(10);

        ll_container_header.addView(mBonusHolder.mHolderView,layoutParams);
    }

    /*========================================RightMember entry========================================*/
    private void initRightMemberEntryHolder(UserBean.DataBean data) {
        // Filled from user info as soon as it is created and not kept in a field, so it only
        // changes when switchUIByUserRole rebuilds the header.
        RightMemberEntryHolder mRightMemberEntryHolder = new RightMemberEntryHolder(mActivity);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, SizeUtils.dp2px(51));
        layoutParams.topMargin = SizeUtils.dp2px(10);
        layoutParams.leftMargin = SizeUtils.dp2px(10);
        layoutParams.rightMargin = SizeUtils.dp2px(10);
        mRightMemberEntryHolder.setDataAndRefreshHolderView(data);
        ll_container_header.addView(mRightMemberEntryHolder.mHolderView,layoutParams);
    }

    /*========================================fan upgrade progress========================================*/
    private void initFansUpgradeProgressHolder(UserBean.DataBean data) {
        // Filled from user info as soon as it is created. Both the fan header and the shopkeeper
        // header add one.
        FansUpgradeProgressHolder mFansUpgradeProgressHolder = new FansUpgradeProgressHolder(mActivity);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = SizeUtils.dp2px(15);
        layoutParams.leftMargin = SizeUtils.dp2px(10);
        layoutParams.rightMargin = SizeUtils.dp2px(10);
        mFansUpgradeProgressHolder.setDataAndRefreshHolderView(data);
        ll_container_header.addView(mFansUpgradeProgressHolder.mHolderView,layoutParams);
    }


    /*========================================normal goods========================================*/
    private VGoodsHolder mNormalGoodsHolder;

    /**
     * Each call replaces mNormalGoodsHolder with a new instance, so after a rebuild that calls
     * this method the field refers to the view now in the header. The caller supplies the
     * description and the title is fixed.
     */
    private void initNormalGoodsHolder(String desc) {
        mNormalGoodsHolder = new VGoodsHolder(mActivity, VGoodsHolder.GOODS_TYPE_NORMAL,
                "\u666e\u901a\u5546\u54c1",desc);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = SizeUtils.dp2px(10);
        layoutParams.leftMargin = SizeUtils.dp2px(10);
        layoutParams.rightMargin = SizeUtils.dp2px(10);
        ll_container_header.addView(mNormalGoodsHolder.mHolderView,layoutParams);
    }

    /*========================================special goods========================================*/
    private VGoodsHolder mSpecialGoodsHolder;

    /**
     * In this class it differs from the normal goods holder only by its type constant and its
     * fixed title and description.
     */
    private void initSpecialGoodsHolder() {
        mSpecialGoodsHolder = new VGoodsHolder(mActivity,VGoodsHolder.GOODS_TYPE_SPECIAL,
                "\u4e13\u533a\u5546\u54c1","\u8d2d\u4e70\u4ee5\u4e0b\u5546\u54c1\u5373\u53ef\u5347\u7ea7\u4e3a\u4f1a\u5458");
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = SizeUtils.dp2px(10);
        layoutParams.leftMargin = SizeUtils.dp2px(10);
        layoutParams.rightMargin = SizeUtils.dp2px(10);
        ll_container_header.addView(mSpecialGoodsHolder.mHolderView,layoutParams);
    }


    /*========================================cheap goods========================================*/
    private VGoodsHolder mCheapGoodsHolder;

    /**
     * Built only by the shopkeeper header, which roles 6 and 7 both use, and bindDataByUserRole
     * reads this field only for those roles.
     */
    private void initCheapGoodsHolder() {
        mCheapGoodsHolder = new VGoodsHolder(mActivity,VGoodsHolder.GOODS_TYPE_CHEAP,
                "\u4f1a\u5458\u7279\u60e0","\u4f1a\u5458\u4e13\u5c5e\u4f18\u60e0");
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = SizeUtils.dp2px(10);
        layoutParams.leftMargin = SizeUtils.dp2px(10);
        layoutParams.rightMargin = SizeUtils.dp2px(10);
        ll_container_header.addView(mCheapGoodsHolder.mHolderView,layoutParams);
    }

    /*========================================hot goods========================================*/
    private HGoodsHolder mHotGoodsHolder;

    /**
     * Created for the shopkeeper header and bound with home data in bindDataByUserRole for roles 6
     * and 7.
     */
    private void initHotGoodsHolder() {
        mHotGoodsHolder = new HGoodsHolder(mActivity);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = SizeUtils.dp2px(10);
        layoutParams.leftMargin = SizeUtils.dp2px(10);
        layoutParams.rightMargin = SizeUtils.dp2px(10);
        ll_container_header.addView(mHotGoodsHolder.mHolderView,layoutParams);
    }

    /*========================================hot store========================================*/
    private HotStoreHolder mHotStoreHolder;

    /**
     * Same layout margins as the other goods holders, and bound with home data for roles 6 and 7.
     */
    private void initHotStoreHolder() {
        mHotStoreHolder = new HotStoreHolder(mActivity);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = SizeUtils.dp2px(10);
        layoutParams.leftMargin = SizeUtils.dp2px(10);
        layoutParams.rightMargin = SizeUtils.dp2px(10);
        ll_container_header.addView(mHotStoreHolder.mHolderView,layoutParams);
    }



    /*========================================SmartRefreshLayout========================================*/
    private SmartRefreshLayout refreshLayout;
    /**
     * Only pull-to-refresh is enabled, and load more is switched off.
     */
    private void initSmartRefreshLayout() {
        refreshLayout.setEnableRefresh(true);
        MaterialHeader header = new MaterialHeader(mActivity);
        header.setColorSchemeColors(Color.parseColor("#FF2B53"), Color.parseColor("#22148E"));
        refreshLayout.setRefreshHeader(header);
        // Passes 2, which is the loadType value that onNetworkFail and onLoadComplete check
        // before calling finishRefresh.
        refreshLayout.setOnRefreshListener(layout -> refreshUI(2));
        refreshLayout.setEnableLoadMore(false);
    }

    /*========================================RecyclerView========================================*/
    private int mRvVerticalOffset;
    /**
     * The list gets its adapter and a header view holding all role holders. The scroll listener
     * drives title bar alpha, background offset and avatar size from the total scroll distance.
     */
    private void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mAdapter = new GuessYouLikeAdapter(mActivity);
        // The header is added before the adapter is attached to the RecyclerView.
        mAdapter.addHeaderView(getHeaderView());
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // mRvVerticalOffset is the running sum of every dy and is only changed here. dy is
                // positive while scrolling down, so the sum grows as content moves up.
                mRvVerticalOffset += dy;

                /**
                 * 1-标题栏alpha渐变
                 */
                float titleAlpha = mRvVerticalOffset * 1.0f / 150;
                // Alpha fades in over the first 150px: an offset of 75 gives 0.5. Offsets past 150
                // are clamped to 1 before the range check, so the block below runs for any offset
                // of 0 or more and skips only negative ones.
                if (titleAlpha > 1) {
                    titleAlpha = 1;
                }
                if (titleAlpha >= 0 && titleAlpha <= 1) {
                    ll_container_title_bar.setAlpha(titleAlpha);

                    /**
                     * 2-背景图与会员信息位移
                     */
                    android.widget.RelativeLayout.LayoutParams hbLayoutParams = (RelativeLayout.LayoutParams) iv_header_bg.getLayoutParams();
                    // The background and member info move up by the full offset even after alpha
                    // reaches 1; for example, an offset of 300 sets topMargin to -300.
                    hbLayoutParams.topMargin = -mRvVerticalOffset;
                    iv_header_bg.setLayoutParams(hbLayoutParams);

                    android.widget.RelativeLayout.LayoutParams infoLayoutParams = (RelativeLayout.LayoutParams) rl_container_member_info.getLayoutParams();
                    infoLayoutParams.topMargin = -mRvVerticalOffset;
                    rl_container_member_info.setLayoutParams(infoLayoutParams);
                }

                /**
                 * 3-头像缩放&移动
                 */
                float scale = mRvVerticalOffset * 1.0f / 200;
                // The avatar shrinks over the first 200px. An offset of 100 gives scale 0.5 and an
                // avatar at 0.8 of full size; from 200 on, the scale stays at 0.6.
                if (scale > 1) {
                    scale = 1;
                }
                if (scale >= 0 && scale <= 1) {
                    iv_user_avatar.setScaleX(1 - 0.4f * scale);
                    iv_user_avatar.setScaleY(1 - 0.4f * scale);

                    android.widget.RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iv_user_avatar.getLayoutParams();
                    int statusBarHeight = ImmersionBar.getStatusBarHeight(mActivity);
                    // Moves the top margin from 57dp at scale 0 to statusBarHeight plus 9dp at
                    // scale 1, and halfway between them at scale 0.5. The int cast truncates only
                    // the moving part before 57dp is added.
                    layoutParams.topMargin = (int) (-(SizeUtils.dp2px(57)
                            - (statusBarHeight + SizeUtils.dp2px(9)))
                            * scale)
                            + SizeUtils.dp2px(57);
                    //设置头像位置
                    iv_user_avatar.setLayoutParams(layoutParams);
                }
            }
        });
    }

    /*========================================mHeaderView========================================*/
    private View getHeaderView() {
        // Inflated without a parent because the adapter attaches it as a list header. Its
        // ll_container_module child becomes ll_container_header, the container for every holder
        // view.
        View headerView = LayoutInflater.from(mActivity).inflate(R.layout.layout_list_mirco_header,null);
        ll_container_header = headerView.findViewById(R.id.ll_container_module);
        return headerView;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_member;
    }


    @Override
    protected void processClick(View v) {
        // The avatar and the not-logged-in text open login only when logged out, so a click on
        // them while logged in does nothing. The QR code icon is only made visible for roles 6 and
        // 7 once user info arrives.
        switch (v.getId()) {
            case R.id.iv_member_qrcode:
                QRCodeActivity.start(mActivity);
                break;
            case R.id.iv_user_avatar:
            case R.id.tv_static_not_login:
                if(!UserInfoManager.getInstance(mActivity).isLogin()) {
                    LoginActivity.start(mActivity);
                }
                break;
            case R.id.tv_signin_entry:
                WebViewActivity.start(mActivity, "https://h5.app.example/check");
                break;
            default:
                break;
        }
    }


    /**
     * Both branches pass the caller's loadType on to the request, so the callbacks can tell a
     * pull-to-refresh (2) from other loads. When logged in, the header waits for user info, which
     * rebuilds it. When logged out, the header is cleared and rebuilt before home data is
     * requested, so bindDataForNotLogin finds the holders in place.
     */
    private void refreshUI(int loadType) {
        if(UserInfoManager.getInstance(mActivity).isLogin()) {
            tv_static_not_login.setVisibility(View.GONE);
            rl_container_member_info.setVisibility(View.VISIBLE);
            mNetClient.requestUserInfo(REQUEST_USER_INFO,loadType);
        } else {
            tv_static_not_login.setVisibility(View.VISIBLE);
            iv_user_avatar.setImageResource(R.drawable.icon_mine_default_avatar);
            rl_container_member_info.setVisibility(View.GONE);
            ll_container_header.removeAllViews();
            // Clears the title bar name left over from an earlier logged-in state.
            tv_username_title.setText("");
            initNotLoginHeaderView();
            mNetClient.requestMemberHomeData(REQUEST_MEMBER_HOME_DATA,loadType);
        }
    }

    /*========================================NetCallback========================================*/
    @Override
    public void onLoadStart(int requestCode, int loadType) {
    }
    /**
     * Only loadType 2 comes from the refresh listener, so only that load stops the spinner here.
     * Loads of type 1 or 7 just show the toast.
     */
    @Override
    public void onNetworkFail(int requestCode, int loadType) {
        // 下拉刷新触发的请求
        if (loadType == 2) {
            refreshLayout.finishRefresh();
        }
        ToastUtils.showNetFail(mActivity);
    }

    @Override
    public void onConnectFail(int requestCode, int loadType, ApiException exception) {
        ToastUtils.show(mActivity,exception.msg);
    }

    @Override
    public void onLoadFail(int requestCode, int loadType, ApiException exception) {
        ToastUtils.show(mActivity,exception.msg);
    }
    @Override
    public void onServerFail(int requestCode, int loadType, ApiException exception) {
        ToastUtils.showServerFail(mActivity);
    }

    @Override
    public void onUnknownError(int requestCode, int loadType, ApiException exception) {
        // The toast shows the message followed by a colon and the error code.
        ToastUtils.show(mActivity,exception.msg + ":" + exception.code);
    }

    @Override
    public void onLoadSuccess(int requestCode, int loadType, CacheResult<NetResult> result) {
        // On success, user info sets the role UI and rebuilds the header, then requests home data.
        // The home data result is bound to whatever header is currently built.
        switch (requestCode) {
            case REQUEST_USER_INFO:
                // The cast is chosen by requestCode: user info yields a UserBean and member home
                // data yields a MemberHomeBean.
                UserBean userBean = (UserBean) result.getData();
                // A null data body ends handling here, so this load sets no role, rebuilds no
                // header and requests no home data.
                UserBean.DataBean data = userBean.data;
                if(data == null) {
                    return;
                }
                // Stored so the home data response that follows can be bound to the holders built
                // for this role.
                mUserRole = data.role;
                ImageLoaderManager.getInstance().loadCircleImage(mActivity,data.avatar,iv_user_avatar);
                tv_username.setText(data.nickname);
                tv_username_title.setText(data.nickname);
                tv_user_role.setText(data.role_name);
                // Roles other than 0, 6 and 7 leave the role icon and QR code visibility as they
                // were.
                switch (data.role) {
                    case 0:
                        iv_user_role.setImageResource(R.drawable.icon_member_role_fans);
                        iv_member_qrcode.setVisibility(View.GONE);
                        break;
                    case 6:
                        iv_user_role.setImageResource(R.drawable.icon_member_role_shopkeeper);
                        iv_member_qrcode.setVisibility(View.VISIBLE);
                        break;
                    case 7:
                        iv_user_role.setImageResource(R.drawable.icon_member_role_service);
                        iv_member_qrcode.setVisibility(View.VISIBLE);
                        break;
                }
                // is_member 1 shows fl_right_member, and any other value hides it.
                fl_right_member.setVisibility(data.is_member == 1 ? View.VISIBLE : View.GONE);
                // The header is rebuilt before home data is requested, so the new holders exist by
                // the time that response is bound.
                switchUIByUserRole(data);
                // Requested with loadType 1 even during a pull-to-refresh, so the loadType checks
                // in onNetworkFail and onLoadComplete never close the spinner for this follow-up.
                mNetClient.requestMemberHomeData(REQUEST_MEMBER_HOME_DATA,1);
                break;
            case REQUEST_MEMBER_HOME_DATA:
                MemberHomeBean memberHomeBean = (MemberHomeBean) result.getData();
                MemberHomeBean.DataBean dataBean = memberHomeBean.data;
                // Login state is checked again when the response arrives, so the data goes to the
                // binder that matches the header the current state built.
                if(UserInfoManager.getInstance(mActivity).isLogin()) {
                    bindDataByUserRole(dataBean);
                } else {
                    bindDataForNotLogin(dataBean);
                }
                break;
                default:

                break;
        }
    }

    private void switchUIByUserRole(UserBean.DataBean data) {
        // Old holders are cleared first, so a role outside 0, 6 and 7 leaves the header empty.
        ll_container_header.removeAllViews();
        switch (data.role) {
            case 0:
                initFansHeaderView(data);
                break;
            case 6:
                initShopkeeperHeaderView(data);
                break;
            case 7:
                initFacilitatoRHeaderView(data);
                break;
        }
    }

    /**
     * 粉丝
     */
    private void initFansHeaderView(UserBean.DataBean data) {
        /*=========================================members right========================================*/
        initMemberRightHolder();

        /*=========================================fan upgrade progress========================================*/
        initFansUpgradeProgressHolder(data);

        /*========================================normal goods========================================*/
        initNormalGoodsHolder("\u666e\u901a\u5546\u54c1\u9500\u552e\u8fbe500\u5143\u53ef\u5347\u7ea7\u4e3a\u4f1a\u5458");

        /*========================================special goods========================================*/
        initSpecialGoodsHolder();
    }

    /**
     * 店主
     */
    private void initShopkeeperHeaderView(UserBean.DataBean data) {
        /*========================================bonus========================================*/
        initBonusHolder(data);

        /*=========================================RightMember entry========================================*/
        initRightMemberEntryHolder(data);

        /*========================================fans upgrade progress========================================*/
        initFansUpgradeProgressHolder(data);

        /*========================================cheap goods========================================*/
        initCheapGoodsHolder();

        /*========================================hot goods========================================*/
        initHotGoodsHolder();

        /*========================================hot store========================================*/
        initHotStoreHolder();
    }

    /**
     * 服务商
     */
    private void initFacilitatoRHeaderView(UserBean.DataBean data) {
        // Role 7 gets exactly the shopkeeper header, so its holders and binding are the same as
        // role 6.
        initShopkeeperHeaderView(data);
    }

    /**
     * Set only from user info, and it stays at 0 until the first user info load succeeds.
     */
    private int mUserRole;
    private ImageView iv_user_role;

    private FrameLayout fl_user_role;

    /**
     * The holders used for each role must be the ones created for that role in switchUIByUserRole.
     * Role 0 binds nothing while its holders were never created (no user info yet). Roles other
     * than 0, 6 and 7 bind nothing.
     */
    private void bindDataByUserRole(MemberHomeBean.DataBean data) {
        switch (mUserRole) {
            case 0:
                if (mNormalGoodsHolder == null || mSpecialGoodsHolder == null) {
                    break;
                }
                mNormalGoodsHolder.setDataAndRefreshHolderView(data);
                mSpecialGoodsHolder.setDataAndRefreshHolderView(data);
                break;
            case 6:
            case 7:
                mBonusHolder.setDataAndRefreshHolderView(data);
                mCheapGoodsHolder.setDataAndRefreshHolderView(data);
                mHotGoodsHolder.setDataAndRefreshHolderView(data);
                mHotStoreHolder.setDataAndRefreshHolderView(data);
                break;
        }
    }

/**========================================未登录========================================*/

    private TextView tv_username_title;

    /**
     * 未登录Header
     */
    private void initNotLoginHeaderView() {
        /*========================================members right========================================*/
        initMemberRightHolder();
        /*========================================normal goods========================================*/
        initNormalGoodsHolder("\u666e\u901a\u5546\u54c1\u9500\u552e\u8fbe500\u5143\u53ef\u5347\u7ea7\u4e3a\u4f1a\u5458");
        /*========================================specials goods========================================*/
        initSpecialGoodsHolder();
    }

    /**
     * 未登录绑定商品数据
     */
    private void bindDataForNotLogin(MemberHomeBean.DataBean data) {
        // Relies on initNotLoginHeaderView having run in refreshUI's logged-out branch before the
        // home data request was sent.
        mNormalGoodsHolder.setDataAndRefreshHolderView(data);
        mSpecialGoodsHolder.setDataAndRefreshHolderView(data);
    }



    private ImageView iv_user_avatar;
    private FrameLayout fl_right_member;
    private ImageView iv_member_qrcode;
    @Override
    public void onLoadComplete(int requestCode, int loadType) {
        // 下拉刷新触发的请求
        if (loadType == 2) {
            refreshLayout.finishRefresh();
        }
    }

    /**
     * Runs on the main thread, so it can touch views and call refreshUI directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(TypeEvent event) {
        switch (event.type) {
            case TypeEvent.NOTIFY_LOGIN:
            case TypeEvent.NOTIFY_LOGOUT:
                // Passes 7, which is not 2, so onNetworkFail and onLoadComplete never call
                // finishRefresh for this load. The whole header is rebuilt for the new login
                // state.
                refreshUI(7);
                break;
            case TypeEvent.REFRESH_MEMBER_FRAGMENT:
                // Refetches only home data, with loadType 1, and binds it to the existing holders
                // using the stored role. User info and the header layout stay unchanged.
                mNetClient.requestMemberHomeData(REQUEST_MEMBER_HOME_DATA,1);
                break;
                default:

                    break;
            }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initEventAndData.
        EventBus.getDefault().unregister(this);
    }
}
