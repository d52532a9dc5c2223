/*
 * Shows a goods detail screen for a community store. The activity reads the community id, goods id
 * and goods type from its launch intent and stacks a series of section holders into one scrolling
 * container. It then asks NetClient for the detail and hands the result to every holder. A LoadSir
 * service covers the screen with a loading page until the first success, switches to a timeout or
 * error page on failure, and re-sends the same request when one of those pages is tapped. The
 * fetched DataBean is kept so the spec and share popups can be built from it later.
 */
package com.veldetix.wangdeduo.module.community.goodsdetail;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.callback.SuccessCallback;
import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;
import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.frame.loadsir.GoodsDetailCallback;
import com.veldetix.wangdeduo.frame.net.NetClient;
import com.veldetix.wangdeduo.module.community.goodsdetail.holder.CommunityGoodsDetailCommunityHolder;
import com.veldetix.wangdeduo.module.community.goodsdetail.holder.CommunityGoodsDetailGoodsHolder;
import com.veldetix.wangdeduo.module.community.goodsdetail.holder.CommunityGoodsDetailGroupBuyHolder;
import com.veldetix.wangdeduo.module.community.goodsdetail.holder.CommunityGoodsDetailHtmlHolder;
import com.veldetix.wangdeduo.module.community.goodsdetail.holder.CommunityGoodsDetailImgHolder;
import com.veldetix.wangdeduo.module.community.goodsdetail.pop.CommunityGoodsSpecPop;
import com.veldetix.wangdeduo.module.community.storedetail.CommunityStoreActivity;
import com.veldetix.wangdeduo.module.community.storedetail.bean.CommunityStoreInfoBean;
import com.veldetix.wangdeduo.module.im.QiYuUtils;
import com.veldetix.wangdeduo.module.share.CommunityShareConstant;
import com.veldetix.wangdeduo.module.share.CommunityShareImageBean;
import com.veldetix.wangdeduo.module.share.CommunitySharePop;
import com.veldetix.wangdeduo.module.share.ShareBean;
import com.veldetix.wangdeduo.module.user.UserInfoManager;
import com.veldetix.wangdeduo.module.user.login.activity.LoginActivity;
import com.quavovel.baselibrary.base.BaseActivity;
import com.quavovel.baselibrary.frame.loadsir.callback.ErrorCallback;
import com.quavovel.baselibrary.frame.loadsir.callback.TimeoutCallback;
import com.quavovel.baselibrary.frame.net.exception.ApiException;
import com.quavovel.baselibrary.frame.net.request.NetCallback;
import com.quavovel.baselibrary.frame.net.request.NetResult;
import com.quavovel.baselibrary.utils.ColorUtils;
import com.quavovel.baselibrary.utils.SizeUtils;
import com.quavovel.baselibrary.utils.ToastUtils;
import com.quavovel.baselibrary.widget.DefaultTitleBar;
import com.umeng.socialize.UMShareAPI;
import com.zchu.rxcache.data.CacheResult;

import java.util.List;

/**
 * Des:社区购商品详情
 */
public class CommunityGoodsDetailActivity extends BaseActivity implements NetCallback {

    /**
     * Extra keys written by start and read back by getIntentData; both sides must use the same
     * constants or the values arrive empty.
     */
    private static final String KEY_INTENT_COMMUNITY_ID = "community_id";
    private static final String KEY_INTENT_GOODS_ID = "goods_id";
    private static final String KEY_INTENT_GOODS_TYPE = "goods_type";

    /**
     * 社区购商品类型
     */
    public static final int GOODS_TYPE_HOT_SELL = 1;//热销
    public static final int GOODS_TYPE_SPECIAL_AREA = 2;//专场
    public static final int GOODS_TYPE_RECOMMEND = 3;//推荐
    /**
     * Group buy is the only type the activity branches on. It adds the group-buy section, relabels
     * and may disable the buy button, locks the spec popup and changes the share image type and
     * the main-image source.
     */
    public static final int GOODS_TYPE_COMMUNITY_GROUP_BUY = 4;//社区购-团购


    private NestedScrollView nestedScrollView;
    private LinearLayout ll_container_content;
    private LinearLayout ll_container_bottom_community;
    private LinearLayout ll_container_bottom_kefu;
    private TextView tv_buy;
    private ImageView iv_share;
    private ImageView iv_go_top;

    /**
     * Holders are added to ll_container_content in the order initEventAndData builds them. The
     * group-buy holder stays null for other types, so every use of it sits behind the same type
     * check.
     */
    private CommunityGoodsDetailImgHolder mGoodsDetailImgHolder;
    private CommunityGoodsDetailGoodsHolder mGoodsDetailGoodsHolder;
    private CommunityGoodsDetailGroupBuyHolder mGoodsDetailGoodsGroupBuyHolder;
    private CommunityGoodsDetailCommunityHolder mGoodsDetailCommunityHolder;
    private CommunityGoodsDetailHtmlHolder mGoodsDetailHtmlHolder;

    /**
     * getIntentData overwrites these defaults with getStringExtra, which returns null for an
     * absent extra, so a missing id ends up null rather than empty.
     */
    private String mCommunityId = "";//社区id
    private String mGoodsId = "";//商品id
    /**
     * Read with a default of 0, which matches no type constant, so a launch without a type behaves
     * like a non-group-buy item.
     */
    private int mGoodsType;//商品类型

    //请求
    private static final int REQUEST_COMMUNITY_GOODS_DETAIL = 1;//商品详情
    /**
     * Created at the end of initEventAndData. The reload listener only calls it after a tap, which
     * cannot happen before creation.
     */
    private NetClient mNetClient;
    private LoadService mLoadService;//缺省页
    /**
     * Null until the first load that carries non-null data. The spec popup refuses to open while
     * it is null, and the share builders fall back to an empty name, zero price and the default
     * image.
     */
    private CommunityGoodsDetailBean.DataBean mGoodsDetailBean;//商品详情

    public CommunitySharePop mCommunitySharePop;// 分享
    public CommunityGoodsSpecPop mCommunityGoodsSpecPop;//选择规格

    /**
     * Launches this screen with its three values as extras. For example, start(ctx, "c1", "g9",
     * GOODS_TYPE_COMMUNITY_GROUP_BUY) opens the group-buy variant with the extra section.
     */
    public static void start(Context context, String communityId, String goodsId, int goodsType) {
        Intent intent = new Intent(context, CommunityGoodsDetailActivity.class);
        intent.putExtra(KEY_INTENT_COMMUNITY_ID, communityId);
        intent.putExtra(KEY_INTENT_GOODS_ID, goodsId);
        intent.putExtra(KEY_INTENT_GOODS_TYPE, goodsType);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_community_goods_detail;
    }

    @Override
    protected void initCommonTitleBar(View defaultView) {
        super.initCommonTitleBar(defaultView);
        // Styles the bar only when the base class passes a DefaultTitleBar; any other view is left
        // as the base configured it.
        if (defaultView instanceof DefaultTitleBar) {
            ((DefaultTitleBar) defaultView).setTitleBarBackgroundColor(Color.parseColor("#CC3039"))
                    .setTitleText("商品详情").setTitleColor(Color.WHITE)
                    .setBackImageResource(R.drawable.bl_icon_back_white);
        }
    }

    @Override
    protected boolean isStatusBarDartFont() {
        // Returns false so the base class does not request dark status-bar text over the red title
        // bar.
        return false;
    }

    @Override
    protected void initView() {
        nestedScrollView = findViewById(R.id.nestedScrollView);
        ll_container_content = findViewById(R.id.ll_container_content);
        ll_container_bottom_community = findViewById(R.id.ll_container_bottom_community);
        ll_container_bottom_kefu = findViewById(R.id.ll_container_bottom_kefu);
        tv_buy = findViewById(R.id.tv_buy);
        iv_share = findViewById(R.id.iv_share);
        iv_go_top = findViewById(R.id.iv_go_top);
    }

    @Override
    protected void initEventAndData() {
        // Order matters. Intent data must be read before the holders are built, because the
        // community holder takes mCommunityId and the type check decides whether the group-buy
        // section exists. LoadSir is registered before the request so the loading page is already
        // up when a result arrives.
        getIntentData();
        registerLoadSir();
        initEvent();
        initGoodsDetailImgHolder();
        initGoodsDetailGoodsHolder();
        // The group-buy section is inserted between the goods and community sections, giving the
        // order: image, goods, group buy, community, html.
        if (mGoodsType == GOODS_TYPE_COMMUNITY_GROUP_BUY) {
            tv_buy.setText("我要参团");
            initGoodsDetailGroupBuy();
        }
        initGoodsDetailCommunityHolder();
        initGoodsDetailHtmlHolder();

        mNetClient = new NetClient(mActivity, this);
        // The answer comes back through the NetCallback methods below, keyed by
        // REQUEST_COMMUNITY_GOODS_DETAIL; onReload sends the same request with a different second
        // argument.
        mNetClient.requestCommunityGoodsDetail(REQUEST_COMMUNITY_GOODS_DETAIL, 1, mCommunityId, mGoodsId, mGoodsType);
    }

    private void getIntentData() {
        Intent intent = getIntent();
        mCommunityId = intent.getStringExtra(KEY_INTENT_COMMUNITY_ID);
        mGoodsId = intent.getStringExtra(KEY_INTENT_GOODS_ID);
        mGoodsType = intent.getIntExtra(KEY_INTENT_GOODS_TYPE, 0);
    }

    private void registerLoadSir() {
        // LoadSir wraps this activity's content; besides success, it can only show the three pages
        // added here.
        mLoadService = new LoadSir.Builder()
                .addCallback(new GoodsDetailCallback())//加载中
                .addCallback(new TimeoutCallback())//超时
                .addCallback(new ErrorCallback())//错误
                .build()
                .register(this, new Callback.OnReloadListener() {
                    @Override
                    public void onReload(View v) {
                        // All three default-page ids lead to the same retry: put the loading page
                        // back, then re-send the request with the same community, goods and type.
                        // Clicks on any other id are ignored.
                        switch (v.getId()) {
                            case R.id.ll_bl_loadsir_timeout://超时
                            case R.id.ll_bl_loadsir_empty://空
                            case R.id.ll_bl_loadsir_error:// error
                                mLoadService.showCallback(GoodsDetailCallback.class);
                                mNetClient.requestCommunityGoodsDetail(REQUEST_COMMUNITY_GOODS_DETAIL, 5, mCommunityId, mGoodsId, mGoodsType);
                                break;
                        }
                    }
                });
        // Shows the loading page at once so the empty holders stay hidden until data arrives.
        mLoadService.showCallback(GoodsDetailCallback.class);
    }

    private void initEvent() {
        iv_go_top.setVisibility(View.GONE);
        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The 100dp threshold is converted to pixels on each event. On a screen where one
                // dp is 3px, the button appears once scrollY passes 300 and hides again at 300 or
                // below; the visibility checks avoid redundant calls.
                if (scrollY > SizeUtils.dp2px(100)) {
                    //滚动高度超过100dp才显示顶部按钮
                    if (iv_go_top.getVisibility() == View.GONE) {
                        iv_go_top.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (iv_go_top.getVisibility() == View.VISIBLE) {
                        iv_go_top.setVisibility(View.GONE);
                    }
                }
            }
        });
        // The activity itself is the listener for all five views; processClick switches on their
        // ids.
        ll_container_bottom_community.setOnClickListener(this);
        ll_container_bottom_kefu.setOnClickListener(this);
        tv_buy.setOnClickListener(this);
        iv_share.setOnClickListener(this);
        iv_go_top.setOnClickListener(this);
    }

    private void initGoodsDetailImgHolder() {
        mGoodsDetailImgHolder = new CommunityGoodsDetailImgHolder(mActivity);
        // Unlike the other sections, the image section gets a computed height from
        // SizeUtils.getHeight instead of wrap_content.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, SizeUtils.getHeight(1.0, 0));
        ll_container_content.addView(mGoodsDetailImgHolder.mHolderView, params);
    }

    private void initGoodsDetailGoodsHolder() {
        mGoodsDetailGoodsHolder = new CommunityGoodsDetailGoodsHolder(mActivity);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Taps on the spec row open the same popup as the buy button.
        ll_container_content.addView(mGoodsDetailGoodsHolder.mHolderView, params);
        //规格点击
        mGoodsDetailGoodsHolder.setOnSpecClickListener(new CommunityGoodsDetailGoodsHolder.OnSpecClickListener() {
            @Override
            public void onSpecClick(View view) {
                showCommunityGoodsSpecPop();
            }
        });
    }

    private void initGoodsDetailGroupBuy() {
        mGoodsDetailGoodsGroupBuyHolder = new CommunityGoodsDetailGroupBuyHolder(mActivity);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Every section after the goods section gets a 10dp top gap; the html section also gets
        // one at the bottom.
        params.topMargin = SizeUtils.dp2px(10);
        ll_container_content.addView(mGoodsDetailGoodsGroupBuyHolder.mHolderView, params);
    }

    private void initGoodsDetailCommunityHolder() {
        mGoodsDetailCommunityHolder = new CommunityGoodsDetailCommunityHolder(mActivity, mCommunityId);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = SizeUtils.dp2px(10);
        ll_container_content.addView(mGoodsDetailCommunityHolder.mHolderView, params);
    }

    private void initGoodsDetailHtmlHolder() {
        mGoodsDetailHtmlHolder = new CommunityGoodsDetailHtmlHolder(mActivity);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = SizeUtils.dp2px(10);
        params.bottomMargin = SizeUtils.dp2px(10);
        ll_container_content.addView(mGoodsDetailHtmlHolder.mHolderView, params);
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.iv_share ://分享
                showCommunitySharePop();
                break;
            case R.id.iv_go_top ://回到顶部
                nestedScrollView.smoothScrollTo(0, 0);
                break;
            case R.id.ll_container_bottom_kefu ://客服
                QiYuUtils.startChatActivity(mActivity);
                break;
            case R.id.ll_container_bottom_community ://进店
                //需先判断是否登录
                if (!UserInfoManager.getInstance(mActivity).isLogin()) {
                    // Opening the store requires login. A logged-out user is sent to LoginActivity
                    // and the store is not opened, so they must tap again after logging in.
                    LoginActivity.start(mActivity);
                    return;
                }
                CommunityStoreActivity.start(mActivity, mCommunityId);
                break;
            case R.id.tv_buy ://购买
                showCommunityGoodsSpecPop();
                break;
        }
    }

    /**
     * 选择规格加入购物车/立即购买
     */
    public void showCommunityGoodsSpecPop() {
        // Before the detail has loaded, taps on buy or on the spec row do nothing.
        if (mGoodsDetailBean == null){
            return;
        }

        // The popup is built and given its data only once. A later successful reload does not
        // reach a popup that already exists.
        if(mCommunityGoodsSpecPop == null){
            mCommunityGoodsSpecPop = new CommunityGoodsSpecPop(mActivity);

            // 团购禁购
            if(mGoodsType == GOODS_TYPE_COMMUNITY_GROUP_BUY){
                // For group buy, the popup is switched into its prohibit mode before its data is
                // set.
                mCommunityGoodsSpecPop.setOnProhibitOperate();
            }

            // Writes the chosen spec, or the "please choose a spec" prompt when nothing is
            // selected, into the goods holder's spec row.
            mCommunityGoodsSpecPop.setOnSelectListener((spec, isSelected) -> {
                if (isSelected) {
                    mGoodsDetailGoodsHolder.setGoodsSpec(spec);
                } else {
                    mGoodsDetailGoodsHolder.setGoodsSpec("请选择商品规格");
                }
            });

            mCommunityGoodsSpecPop.setData(mCommunityId, mGoodsDetailBean.store_id, mGoodsId, mGoodsType, getGoodsMainImage(mGoodsDetailBean), mGoodsDetailBean.price);
        }

        mCommunityGoodsSpecPop.showPopupWindow();
    }

    // 商品分享
    
    public void showCommunitySharePop() {

        // The popup object is reused, but unlike the spec popup its data is rebuilt on every open.
        // It reflects the latest detail and store info, and it still works before loading by using
        // the fallbacks.
        if (mCommunitySharePop == null) {
            mCommunitySharePop = new CommunitySharePop(mActivity);
        }

        ShareBean shareBean = getShareBean();
        CommunityShareImageBean imageInfo = getCommunityShareImageBean();

        mCommunitySharePop.setData(shareBean, imageInfo);
        mCommunitySharePop.showPopupWindow();
    }

    private ShareBean getShareBean() {
        ShareBean shareBean = new ShareBean();
        // Type, title and description are fixed; the image, mini-program page and copied-link text
        // are derived from the ids and the loaded detail.
        shareBean.type = 1;
        shareBean.title = "网得多";
        shareBean.describe = "击进入【网得多】社群店铺，领取大额红包，商品多多，福利多多";
        shareBean.image = getGoodsMainImage(mGoodsDetailBean);
        shareBean.page = CommunityShareConstant.getGoodsShareMiniPath(mActivity, mCommunityId, mGoodsId, mGoodsType);

        // With no detail yet, the link text is built with an empty name and a price of 0.
        String name = mGoodsDetailBean != null ? mGoodsDetailBean.name : "";
        double price = mGoodsDetailBean != null ? mGoodsDetailBean.price : 0;
        shareBean.text = CommunityShareConstant.getGoodsDetailShareCopiedLink(mActivity, mCommunityId, mGoodsType, mGoodsId, name, shareBean.image, price, "", "");
        return shareBean;
    }

    // 分享图片信息
    private CommunityShareImageBean getCommunityShareImageBean() {
        CommunityShareImageBean bean = new CommunityShareImageBean();
        // Store info comes from the community holder and may be null until that holder has data;
        // in that case the logo and name are empty and the level is 0.
        CommunityStoreInfoBean.DataBean storeInfo = mGoodsDetailCommunityHolder.getCommunityStoreInfoBean();

        // 团购商品为5，其他商品为4
        bean.type = mGoodsType == GOODS_TYPE_COMMUNITY_GROUP_BUY ? 5 : 4;
        bean.communityStoreLogo = storeInfo != null ? storeInfo.communityLogo : "";
        bean.communityStoreName = storeInfo != null ? storeInfo.communityName : "";
        bean.communityStoreLevel = storeInfo != null ? storeInfo.communityLevel : 0;

        bean.goodsName = mGoodsDetailBean != null ? mGoodsDetailBean.name : "";
        bean.goodsPrice = mGoodsDetailBean != null ? mGoodsDetailBean.price : 0;
        bean.goodsImage = getGoodsMainImage(mGoodsDetailBean);

        bean.shareEntry = "communityGoodsDetails";
        // The mini-program goods type is mapped from mGoodsType by CommunityShareConstant; id and
        // communityId are the launch values.
        bean.cType = CommunityShareConstant.getMiniCommunityGoodsType(mGoodsType);
        bean.id = mGoodsId;
        bean.communityId = mCommunityId;

        return bean;
    }

    // 获取商品第一张主图图片,为空显示默认背景图
    private String getGoodsMainImage(CommunityGoodsDetailBean.DataBean bean) {
        // Default background image, returned when the bean is null or when its first image is null
        // or empty.
        String url = "https://images-cdn.example/origsrc/wxapp/community/bg-template4@2x.png";

        if (bean == null) {
            return url;
        }

        // The type was stamped onto the bean in onLoadSuccess. Group-buy beans take their image
        // from getImgStrings; others take it from the first BannerItemBean. Only index 0 is
        // checked, so with imgs = [null, x] the default is returned and x is never used.
        if (bean.getGoodsType() == GOODS_TYPE_COMMUNITY_GROUP_BUY) {
            List<String> imgStringList = bean.getImgStrings();
            if (imgStringList != null && imgStringList.size() > 0 && imgStringList.get(0) != null && !TextUtils.isEmpty(imgStringList.get(0))) {
                url = imgStringList.get(0);
            }
        } else {
            List<CommunityGoodsDetailBean.BannerItemBean> imgsList = bean.imgs;
            if (imgsList != null && imgsList.size() > 0 && imgsList.get(0) != null && !TextUtils.isEmpty(imgsList.get(0).image)) {
                url = imgsList.get(0).image;
            }
        }
        return url;
    }

    // 网络回调

    @Override
    public void onLoadStart(int requestCode, int requestType) {

    }

    @Override
    public void onNetworkFail(int requestCode, int requestType) {
        // Failure pages replace only the loading or earlier failure page. Once content has been
        // shown, a later failure only shows a toast. Connection and unknown errors use the timeout
        // page; load and server failures use the error page.
        if (mLoadService.getCurrentCallback() != SuccessCallback.class) {
            mLoadService.showCallback(TimeoutCallback.class);
        }
        ToastUtils.showNetFail(mActivity);
    }

    @Override
    public void onConnectFail(int requestCode, int requestType, ApiException e) {
        if (mLoadService.getCurrentCallback() != SuccessCallback.class) {
            mLoadService.showCallback(TimeoutCallback.class);
        }
        ToastUtils.showNetFail(mActivity);
    }

    @Override
    public void onLoadSuccess(int requestCode, int requestType, CacheResult<NetResult> cacheResult) {
        switch (requestCode) {
            case REQUEST_COMMUNITY_GOODS_DETAIL://商品详情
                // The cast relies on NetClient delivering a CommunityGoodsDetailBean for this
                // request code.
                CommunityGoodsDetailBean communityGoodsDetailBean = (CommunityGoodsDetailBean) cacheResult.getData();
                CommunityGoodsDetailBean.DataBean goodsDetailBean = communityGoodsDetailBean.data;
                // A response without data is treated like a server failure.
                if (goodsDetailBean == null) {
                    if (mLoadService.getCurrentCallback() != SuccessCallback.class) {
                        mLoadService.showCallback(ErrorCallback.class);
                    }
                    ToastUtils.showServerFail(mActivity);
                } else {
                    mLoadService.showSuccess();
                    // The type is stamped before the bean is stored and passed to the holders, so
                    // getGoodsMainImage and the holders can read it from the bean.
                    goodsDetailBean.setGoodsType(mGoodsType);
                    mGoodsDetailBean = goodsDetailBean;
                    mGoodsDetailImgHolder.setDataAndRefreshHolderView(goodsDetailBean);
                    mGoodsDetailGoodsHolder.setDataAndRefreshHolderView(goodsDetailBean);
                    if (mGoodsType == GOODS_TYPE_COMMUNITY_GROUP_BUY) {
                        mGoodsDetailGoodsGroupBuyHolder.setDataAndRefreshHolderView(goodsDetailBean);
                        // A non-empty group "all" value turns the button into a disabled grey
                        // "已拼团" state; nothing in this class re-enables it.
                        if (goodsDetailBean.getGroup() != null && !TextUtils.isEmpty(goodsDetailBean.getGroup().getAll())) {
                            tv_buy.setText("已拼团");
                            tv_buy.setEnabled(false);
                            tv_buy.setBackgroundColor(ColorUtils.getColor(R.color.news_text_grey));
                        }
                    }
                    mGoodsDetailCommunityHolder.setDataAndRefreshHolderView(goodsDetailBean);
                    mGoodsDetailHtmlHolder.setDataAndRefreshHolderView(goodsDetailBean);
                }
                break;
        }
    }

    @Override
    public void onLoadFail(int requestCode, int requestType, ApiException e) {
        if (mLoadService.getCurrentCallback() != SuccessCallback.class) {
            mLoadService.showCallback(ErrorCallback.class);
        }
        // Shows the message the ApiException carries.
        ToastUtils.show(mActivity, e.msg);
    }

    @Override
    public void onServerFail(int requestCode, int requestType, ApiException e) {
        if (mLoadService.getCurrentCallback() != SuccessCallback.class) {
            mLoadService.showCallback(ErrorCallback.class);
        }
        ToastUtils.showServerFail(mActivity);
    }

    @Override
    public void onUnknownError(int requestCode, int requestType, ApiException e) {
        if (mLoadService.getCurrentCallback() != SuccessCallback.class) {
            mLoadService.showCallback(TimeoutCallback.class);
        }
        // The toast is the exception message, a colon, then its code.
        ToastUtils.show(mActivity, e.msg + ":" + e.code);
    }

    @Override
    public void onLoadComplete(int requestCode, int requestType) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The image holder receives resume, pause, destroy, back-press and configuration events.
        // It is created in initEventAndData, so these calls rely on that having run.
        mGoodsDetailImgHolder.onResume();
    }

    @Override
    public void onBackPressed() {
        // The holder is told about the back press before super finishes the activity.
        mGoodsDetailImgHolder.onBackPressed();
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mGoodsDetailImgHolder.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mGoodsDetailImgHolder.onDestroy();
        // Releases the UMShareAPI instance for this activity after the image holder has been torn
        // down.
        UMShareAPI.get(this).release();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Passes the new configuration to the image holder after the base class has handled it.
        mGoodsDetailImgHolder.onConfigurationChanged(newConfig);
    }
}
