/*
 * Shows one product as a two-column RecyclerView grid: the first five rows are full-width header
 * views (image, goods info, store and HTML holders plus a recommendation title), and recommended
 * goods follow them page by page. initEventAndData wires the views and holders, then sends a
 * detail request and a first recommendation page through NetClient. Results come back through the
 * NetCallback methods and are routed by request code. They fill the holders and bottom buttons,
 * append goods, or switch the LoadSir state view. Scrolling fades in the header bar and keeps the
 * tab selection in step with rows 3 and 4, and tab taps scroll back to those rows through
 * moveToPosition. Bottom buttons open the spec popup, cart, store, chat or a reward video flow,
 * and login or logout events fetch the detail again.
 */
package com.veldetix.wangdeduo.module.goods.goodsdetail;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.gyf.immersionbar.ImmersionBar;
import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.callback.SuccessCallback;
import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;
import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.domain.event.TypeEvent;
import com.veldetix.wangdeduo.frame.loadsir.GoodsDetailCallback;
import com.veldetix.wangdeduo.frame.net.NetClient;
import com.veldetix.wangdeduo.module.act.spellgroup.bean.SpellItemBean;
import com.veldetix.wangdeduo.module.ad.qbad.callback.QbAdVerifyCallback;
import com.veldetix.wangdeduo.module.ad.qbad.impl.reward.QbRewardVideoImpl;
import com.veldetix.wangdeduo.module.ad.qbad.listener.QbRewardVideoAdListener;
import com.veldetix.wangdeduo.module.community.SelectCommunityStoreActivity;
import com.veldetix.wangdeduo.module.goods.bean.GoodsBean;
import com.veldetix.wangdeduo.module.goods.bean.GoodsListBean;
import com.veldetix.wangdeduo.module.goods.cart.CartActivity;
import com.veldetix.wangdeduo.module.goods.goodsdetail.adapter.GuessYouLikeAdapter;
import com.veldetix.wangdeduo.module.goods.goodsdetail.bean.GoodsDetailBean;
import com.veldetix.wangdeduo.module.goods.goodsdetail.holder.GoodsDetailGoodsHolder;
import com.veldetix.wangdeduo.module.goods.goodsdetail.holder.GoodsDetailHtmlHolder;
import com.veldetix.wangdeduo.module.goods.goodsdetail.holder.GoodsDetailImgHolder;
import com.veldetix.wangdeduo.module.goods.goodsdetail.holder.GoodsDetailStoreHolder;
import com.veldetix.wangdeduo.module.goods.goodsdetail.pop.GoodsSpecPop;
import com.veldetix.wangdeduo.module.goods.goodsdetail.pop.QbRewardAdPostSuccessPop;
import com.veldetix.wangdeduo.module.goods.search.SearchActivity;
import com.veldetix.wangdeduo.module.im.QiYuUtils;
import com.veldetix.wangdeduo.module.share.SharePop;
import com.veldetix.wangdeduo.module.store.StoreActivity;
import com.veldetix.wangdeduo.module.user.UserInfoManager;
import com.veldetix.wangdeduo.module.user.login.activity.LoginActivity;
import com.qubian.mob.RewardPosition;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.quavovel.baselibrary.base.BaseActivity;
import com.quavovel.baselibrary.frame.loadsir.callback.ErrorCallback;
import com.quavovel.baselibrary.frame.loadsir.callback.TimeoutCallback;
import com.quavovel.baselibrary.frame.net.dialog.LoadingDialogFactory;
import com.quavovel.baselibrary.frame.net.exception.ApiException;
import com.quavovel.baselibrary.frame.net.request.NetCallback;
import com.quavovel.baselibrary.frame.net.request.NetResult;
import com.quavovel.baselibrary.utils.LogUtils;
import com.quavovel.baselibrary.utils.SizeUtils;
import com.quavovel.baselibrary.utils.TimeUtils;
import com.quavovel.baselibrary.utils.ToastUtils;
import com.quavovel.baselibrary.widget.CommonTabBean;
import com.quavovel.baselibrary.widget.CommonTabLayout;
import com.umeng.socialize.UMShareAPI;
import com.zchu.rxcache.data.CacheResult;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description: 商品详情页
 */
public class GoodsDetailActivity extends BaseActivity implements NetCallback {
    
    /**
     * Extra key that start writes and getIntentData reads back.
     */
    private static final String KEY_INTENT_GOODS_ID = "goods_id";
    /**
     * Request codes are handed to NetClient and come back in every NetCallback method, where the
     * switches route a result to the detail branch or the recommendation branch.
     */
    private static final int REQUEST_GOODS_DETAIL = 1;
    private static final int REQUEST_GUESS_YOU_LIKE_GOODS_LIST = 2;
    /**
     * Rows 0 to 4 are headers. They span both grid columns, hold empty placeholder beans and are
     * ignored by the item click listener, so recommended goods begin at adapter position 5.
     */
    private static final int HEADER_COUNT = 5;
    
    /**
     * Opens a detail page for the given id. The recommendation click listener also calls it, so
     * each tap stacks a new detail page on top of this one.
     */
    public static void start(Context context, String goodsId) {
        Intent intent = new Intent(context, GoodsDetailActivity.class);
        intent.putExtra(KEY_INTENT_GOODS_ID, goodsId);
        context.startActivity(intent);
    }
    
    
    private View view_status_bar_bg;
    private LinearLayout ll_container_header;
    private ImageView iv_back;
    private TextView tv_search_entry;
    private ImageView iv_share;
    private CommonTabLayout commonTabLayout;
    private View view_divider;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private LinearLayout ll_container_bottom_store;
    private LinearLayout ll_container_bottom_cart;
    private LinearLayout ll_container_bottom_kefu;
    private TextView tv_add_cart;
    private TextView tv_buy;
    private TextView tv_goods_cant_buy;
    private LinearLayout ll_container_yushou_bottom_btn;
    private TextView tv_yushou_end_date;
    private TextView tv_yushou_end_time;
    private TextView tv_yushou_deposit;
    private TextView tv_draw_red_packet;
    /**
     * Shown only while the scroll offset is above 100dp. Tapping it smooth-scrolls back to row 0.
     */
    private ImageView iv_go_top;
    /**
     * Shown only when the loaded detail has has_community == 1.
     */
    private LinearLayout ll_container_draw_community_red_packet;
    
    private LoadService mLoadService;
    private NetClient mNetClient;
    /**
     * Replaced by the intent extra in getIntentData, which gives null if the extra is absent.
     * Every request, the spec popup, sharing and the community store screen use this id.
     */
    private String mGoodsId = "";
    /**
     * Titles and icon flags are paired by index, so both arrays must keep the same length for
     * initCommonTabLayout.
     */
    private String[] mTitles = {"商品", "详情", "推荐"};
    private boolean[] mShowIcons = {false, false, false};
    private GoodsDetailImgHolder mGoodsDetailImgHolder;
    private GoodsDetailGoodsHolder mGoodsDetailGoodsHolder;
    private GoodsDetailStoreHolder mGoodsDetailStoreHolder;
    private GoodsDetailHtmlHolder mGoodsDetailHtmlHolder;
    private GuessYouLikeAdapter mAdapter;
    /**
     * One-based page number. Load-more raises it before the request, revertPageIndex lowers it
     * again on failure, and a reload resets it to 1.
     */
    private int mPageIndex = 1;
    private int mPageSize = 10;
    /**
     * Stays null until a detail request succeeds. It becomes null again if a later response has no
     * data, and the click handlers and popups return early while it is null.
     */
    private GoodsDetailBean.DataBean mGoodsDetailBean;
    private boolean mIsUserScroll = true;
    private int mDetailInitY;
    private int mRecommendInitY;
    private GoodsSpecPop mGoodsSpecPop;
    private SharePop mSharePop;
    /**
     * Overwritten on every scroll with the total distance from the top. It drives the header fade
     * and the go-to-top button.
     */
    private int mRvVerticalOffset;
    
    @Override
    protected int getLayoutId() {
        return R.layout.activity_goods_detail;
    }
    
    @Override
    protected boolean isUseCommonTitleBar() {
        return false;
    }
    
    /**
     * Binds the views used by initEventAndData and the scroll listener. setStatusBarView sizes the
     * placeholder view to the status bar, whose background then fades with scrolling.
     */
    @Override
    protected void initView() {
        LogUtils.d("initView----" + SystemClock.uptimeMillis());
        view_status_bar_bg = findViewById(R.id.view_status_bar_bg);
        ll_container_header = findViewById(R.id.ll_container_header);
        iv_back = findViewById(R.id.iv_back);
        tv_search_entry = findViewById(R.id.tv_search_entry);
        iv_share = findViewById(R.id.iv_share);
        commonTabLayout = findViewById(R.id.commonTabLayout);
        view_divider = findViewById(R.id.view_divider);
        refreshLayout = findViewById(R.id.refreshLayout);
        recyclerView = findViewById(R.id.recyclerView);
        ll_container_bottom_store = findViewById(R.id.ll_container_bottom_store);
        ll_container_bottom_cart = findViewById(R.id.ll_container_bottom_cart);
        ll_container_bottom_kefu = findViewById(R.id.ll_container_bottom_kefu);
        tv_add_cart = findViewById(R.id.tv_add_cart);
        tv_buy = findViewById(R.id.tv_buy);
        tv_goods_cant_buy = findViewById(R.id.tv_goods_cant_buy);
        ll_container_yushou_bottom_btn = findViewById(R.id.ll_container_yushou_bottom_btn);
        tv_yushou_end_date = findViewById(R.id.tv_yushou_end_date);
        tv_yushou_end_time = findViewById(R.id.tv_yushou_end_time);
        tv_yushou_deposit = findViewById(R.id.tv_yushou_deposit);
        tv_draw_red_packet = findViewById(R.id.tv_draw_red_packet);
        iv_go_top = findViewById(R.id.iv_go_top);
        ll_container_draw_community_red_packet = findViewById(R.id.ll_container_draw_community_red_packet);
        
        ImmersionBar.setStatusBarView(mActivity, view_status_bar_bg);
    }
    
    /**
     * Order matters here. The goods holder receives mGoodsId, so getIntentData must come first.
     * The holders must exist before initRecyclerView, which passes their mHolderView to the
     * adapter. The EventBus registration is undone in onDestroy.
     */
    @Override
    protected void initEventAndData() {
        EventBus.getDefault().register(this);
        getIntentData();
        registerLoadSir();
        initEvent();
        initCommonTabLayout();
        initGoodsDetailImgHolder();
        initGoodsDetailGoodsHolder();
        initGoodsDetailStoreHolder();
        initGoodsDetailHtmlHolder();
        initSmartRefreshLayout();
        initRecyclerView();
    
        mNetClient = new NetClient(mActivity, this);
        // The detail request and the first recommendation page are sent together with loadType 1.
        // Reload uses 5, load-more 3 and login changes 7, and only type 3 changes paging or the
        // load-more footer.
        mNetClient.requestGoodsDetail(REQUEST_GOODS_DETAIL, 1, mGoodsId);
        mNetClient.requestGuessYouLikeGoodsList(REQUEST_GUESS_YOU_LIKE_GOODS_LIST, 1, 0, mGoodsId, mPageIndex, mPageSize);
    
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        mGoodsDetailImgHolder.onResume();
    }
    
    private void getIntentData() {
        Intent intent = getIntent();
        mGoodsId = intent.getStringExtra(KEY_INTENT_GOODS_ID);
    }
    
    /**
     * Wraps the activity in LoadSir and shows the GoodsDetailCallback placeholder until the detail
     * arrives. A tap on the timeout, error or empty view shows the placeholder again and repeats
     * both requests with loadType 5.
     */
    private void registerLoadSir() {
        mLoadService = new LoadSir.Builder()
                .addCallback(new GoodsDetailCallback())
                .addCallback(new TimeoutCallback())
                .addCallback(new ErrorCallback())
                .build()
                .register(this, new Callback.OnReloadListener() {
                    @Override
                    public void onReload(View v) {
                        switch (v.getId()) {
                            case R.id.ll_bl_loadsir_timeout:
                            case R.id.ll_bl_loadsir_error:
                            case R.id.ll_bl_loadsir_empty:
                                mLoadService.showCallback(GoodsDetailCallback.class);
                                mNetClient.requestGoodsDetail(REQUEST_GOODS_DETAIL, 5, mGoodsId);
                                // Restart recommendations from the first page so the request
                                // matches a fresh load.
                                mPageIndex = 1;
                                mNetClient.requestGuessYouLikeGoodsList(REQUEST_GUESS_YOU_LIKE_GOODS_LIST, 5, 0, mGoodsId, mPageIndex, mPageSize);
                                break;
                        }
                    }
                });
        mLoadService.showCallback(GoodsDetailCallback.class);
    }
    
    /**
     * Builds one tab per title. Tab 0 scrolls to row 0 (images), tab 1 to row 3 (HTML detail) and
     * tab 2 to row 4 (recommendation title), and a reselect scrolls the same way as a first
     * selection.
     */
    private void initCommonTabLayout() {
        ArrayList<CommonTabBean> commonTabBeans = new ArrayList<>();
        for (int i = 0; i < mTitles.length; i++) {
            commonTabBeans.add(new CommonTabBean(mTitles[i], mShowIcons[i], -1, -1));
        }
        commonTabLayout.setTabData(commonTabBeans);
        commonTabLayout.setOnTabSelectListener(new CommonTabLayout.OnTabSelectListener() {
            @Override
            public void onTabSelect(View view, int position) {
                move = true;
                int topLL = SizeUtils.dp2px(96f);//ll_container_header的高度
                int statusH = ImmersionBar.getStatusBarHeight(mActivity);
                switch (position) {
                    case 0:
                        moveToPosition((LinearLayoutManager) recyclerView.getLayoutManager(), recyclerView, 0);
                        break;
                    case 1:
                        moveToPosition((LinearLayoutManager) recyclerView.getLayoutManager(), recyclerView, 3);
                        break;
                    case 2:
                        moveToPosition((LinearLayoutManager) recyclerView.getLayoutManager(), recyclerView, 4);
                        break;
                }
            }
            
            @Override
            public void onTabReselect(View view, int position) {
                int topLL = SizeUtils.dp2px(96f);//ll_container_header的高度
                int statusH = ImmersionBar.getStatusBarHeight(mActivity);
                switch (position) {
                    case 0:
                        moveToPosition((LinearLayoutManager) recyclerView.getLayoutManager(), recyclerView, 0);
                        break;
                    case 1:
                        moveToPosition((LinearLayoutManager) recyclerView.getLayoutManager(), recyclerView, 3);
                        break;
                    case 2:
                        mIsUserScroll = false;
                        moveToPosition((LinearLayoutManager) recyclerView.getLayoutManager(), recyclerView, 4);
                        break;
                }
            }
        });
    }
    
    /**
     * Its view becomes adapter row 0, which the scroll listener also moves for the parallax
     * effect.
     */
    private void initGoodsDetailImgHolder() {
        mGoodsDetailImgHolder = new GoodsDetailImgHolder(mActivity);
        ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, SizeUtils.getHeight(1.0, 0));
        
    }
    
    /**
     * Its view becomes row 1. Its spec and group-buy listeners open the spec popup with the same
     * mode pairs as the bottom bar: a presale item (active.type 3) uses (1,1), a group-work item
     * (3,2), and any other item (3,0).
     */
    private void initGoodsDetailGoodsHolder() {
        mGoodsDetailGoodsHolder = new GoodsDetailGoodsHolder(mActivity, mGoodsId);
        ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
        mGoodsDetailGoodsHolder.setOnSpecClickListener(new GoodsDetailGoodsHolder.OnSpecClickListener() {
            @Override
            public void onSpecClick(View view) {
                if (mGoodsDetailBean == null) {
                    return;
                }
                GoodsDetailBean.ActBean active = mGoodsDetailBean.active;
                if (active != null && active.type == 3) {//预售商品
                    showGoodsSpecPop(1, 1);
                } else if (mGoodsDetailBean.is_groupwork == 1) {
                    showGoodsSpecPop(3, 2);
                } else {
                    showGoodsSpecPop(3, 0);
                }
            }
        });
        mGoodsDetailGoodsHolder.setOnSpellGroupListener(new GoodsDetailGoodsHolder.OnSpellGroupListener() {
            @Override
            public void onOpenGroupClick(View view) {
                showGoodsSpecPop(1, 2);
            }
            
            @Override
            public void onItemClick(View view, SpellItemBean bean) {
                // A group the user already belongs to does nothing when tapped. Any other group
                // opens the popup with that group's id, so the purchase joins it.
                if (bean.isMember) return;//已参团不要点击
                showGoodsSpecPop(1, 2, bean.id);
            }
        });
    }
    
    /**
     * Its view becomes row 2 of the grid.
     */
    private void initGoodsDetailStoreHolder() {
        mGoodsDetailStoreHolder = new GoodsDetailStoreHolder(mActivity);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
        layoutParams.topMargin = SizeUtils.dp2px(10f);
    }
    
    /**
     * Its view becomes row 3, the row that tab 1 targets and that the scroll listener uses to find
     * the detail section.
     */
    private void initGoodsDetailHtmlHolder() {
        mGoodsDetailHtmlHolder = new GoodsDetailHtmlHolder(mActivity);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
        layoutParams.topMargin = SizeUtils.dp2px(10f);
        layoutParams.bottomMargin = SizeUtils.dp2px(10f);
    }
    
    /**
     * Pull-to-refresh is off, so only load-more is active. Each load-more asks for the next page
     * with loadType 3, and onLoadComplete or onNetworkFail stop the footer animation.
     */
    private void initSmartRefreshLayout() {
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                mPageIndex = mPageIndex + 1;
                mNetClient.requestGuessYouLikeGoodsList(REQUEST_GUESS_YOU_LIKE_GOODS_LIST, 3, 0, mGoodsId, mPageIndex, mPageSize);
            }
        });
    }
    
    /**
     * Sets up a two-column grid. The span lookup gives rows below HEADER_COUNT both columns, so
     * the headers are full width and recommendations sit two per row.
     */
    private void initRecyclerView() {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mActivity, 2);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return position < HEADER_COUNT ? 2 : 1;
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
        // The recommendation title row, 62dp high. It is the fifth view given to the adapter and
        // the row that tab 2 scrolls to.
        View footer = LayoutInflater.from(mActivity).inflate(R.layout.layout_header_guess_you_like, null);
        int dp2px = SizeUtils.dp2px(62f);
        footer.setLayoutParams(new LinearLayout.LayoutParams(-1, dp2px));
        mAdapter = new GuessYouLikeAdapter(mActivity, new View[]{mGoodsDetailImgHolder.mHolderView,
                mGoodsDetailGoodsHolder.mHolderView,
                mGoodsDetailStoreHolder.mHolderView,
                mGoodsDetailHtmlHolder.mHolderView,
                footer
        });
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // Positions 0 to 4 are the placeholder header rows, so only real recommendations
                // from position 5 onward open another detail page.
                if (position > HEADER_COUNT - 1) {
                    GoodsBean item = mAdapter.getData().get(position);
                    GoodsDetailActivity.start(mActivity, item.product_id);
                }
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                Log.d("onScrolled", "onScrollStateChanged");
            }
            
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                mRvVerticalOffset += dy;
                // computeVerticalScrollOffset replaces the running sum from the line above, so the
                // field holds the total offset from the top and not the sum of deltas.
                mRvVerticalOffset = recyclerView.computeVerticalScrollOffset();
                Log.d("onScrolled", "===========>" + mRvVerticalOffset + "===========>" + dy);
                // The fade ramps over 360dp of scrolling and is capped at 1. For example, 180dp
                // gives 0.5, and the backgrounds become white with alpha (int)(255*0.5) = 127.
                float alpha = 1.0f * mRvVerticalOffset / SizeUtils.dp2px(360f);
                if (alpha > 1) {
                    alpha = 1f;
                }
                if (alpha >= 0 && alpha <= 1) {
                    view_status_bar_bg.setBackgroundColor(Color.argb((int) (255 * alpha), 255, 255, 255));
                    ll_container_header.setBackgroundColor(Color.argb((int) (255 * alpha), 255, 255, 255));
                    tv_search_entry.setVisibility(View.VISIBLE);
                    tv_search_entry.setAlpha(alpha);
                    commonTabLayout.setVisibility(View.VISIBLE);
                    commonTabLayout.setAlpha(alpha);
                    view_divider.setVisibility(View.VISIBLE);
                    view_divider.setAlpha(alpha);
                }
                // The icons cross-fade in two halves. Up to 0.5 the white icons show at 1-2a (0.25
                // gives 0.5), and above it the black icons show at 2a-1 (0.75 gives 0.5), so both
                // reach 0 at the switch point and the image swap can't be seen.
                if (alpha >= 0 && alpha <= 0.5) {
                    iv_back.setImageResource(R.drawable.icon_goods_detail_back_white);
                    iv_back.setAlpha(1 - alpha * 2);
                    iv_share.setImageResource(R.drawable.icon_goods_detail_share_white);
                    iv_share.setAlpha(1 - alpha * 2);
                } else {
                    iv_back.setImageResource(R.drawable.icon_goods_detail_back_black);
                    iv_back.setAlpha(alpha * 2 - 1);
                    iv_share.setImageResource(R.drawable.icon_goods_detail_share_black);
                    iv_share.setAlpha(alpha * 2 - 1);
                }
                // Second half of the far-jump case in moveToPosition. After scrollToPosition has
                // brought the target on screen, this callback calls moveToPosition once more,
                // which now finds the target visible and aligns it under the header. The flag is
                // cleared first so this runs only once.
                if (mIsContinueMove) {
                    mIsContinueMove = false;
                    moveToPosition((LinearLayoutManager) recyclerView.getLayoutManager(), recyclerView, mScrollTargetPosition);
                }
    
                // Tab sync compares the header bar's bottom edge with the tops of rows 3 and 4.
                // Example: a header bottom of 300 against row 3 spanning 500 to 1500 selects tab
                // 0, and the same row spanning 200 to 1200 selects tab 1. The row 4 check runs
                // last, so it wins. When neither row is laid out, the tab does not change.
                int headerHeight = ll_container_header.getBottom();
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                View htmlHeader = layoutManager.findViewByPosition(3);
                if (htmlHeader != null) {
                    int headerTop = htmlHeader.getTop();
                    int headerBottom = htmlHeader.getBottom();
                    if (headerHeight < headerTop) {//商品
                        Log.d("location", "显示商品");
                        commonTabLayout.setCurrentItem(0);
                    }
                    if (headerHeight >= headerTop && headerHeight < headerBottom) {//详情
                        Log.d("location", "显示详情");
                        commonTabLayout.setCurrentItem(1);
                    }
                }
                View recommendHeader = layoutManager.findViewByPosition(4);
                if (recommendHeader != null) {
                    int headerTop = recommendHeader.getTop();
                    if (headerHeight >= headerTop) {//推荐
                        Log.d("location", "显示推荐");
                        commonTabLayout.setCurrentItem(2);
                    }
                }
                // Parallax for the image row: while row 0 is the first child, it is shifted down
                // by half of its off-screen distance. A top of -200 gives a translation of 100, so
                // the image appears to scroll at half speed.
                int position = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(0));
                if (position == 0) {
                    View view = recyclerView.getChildAt(0);
                    view.setTranslationY(-(float) view.getTop() / 2);
                }
                //回到顶部按钮的显示
                if (mRvVerticalOffset > SizeUtils.dp2px(100f)) {
                    // Above 100dp of offset the go-to-top button shows, and at or below it the
                    // button hides. The current visibility is checked first, so setVisibility is
                    // called only on a change.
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
        // Five empty beans fill the header positions so the adapter has items for rows 0 to 4.
        // Recommendations are then appended after them with addData.
        List<GoodsBean> childData = new ArrayList<>();
        for (int i = 0; i < HEADER_COUNT; i++) {
            childData.add(new GoodsBean());
        }
        mAdapter.setNewInstance(childData);
    }
    
    /**
     * Uses the activity as the click listener for each control. The switch in processClick handles
     * every one of these ids.
     */
    private void initEvent() {
        iv_back.setOnClickListener(this);
        tv_search_entry.setOnClickListener(this);
        iv_share.setOnClickListener(this);
        ll_container_bottom_store.setOnClickListener(this);
        ll_container_bottom_cart.setOnClickListener(this);
        ll_container_bottom_kefu.setOnClickListener(this);
        tv_add_cart.setOnClickListener(this);
        tv_buy.setOnClickListener(this);
        ll_container_yushou_bottom_btn.setOnClickListener(this);
        iv_go_top.setOnClickListener(this);
        ll_container_draw_community_red_packet.setOnClickListener(this);
        tv_draw_red_packet.setOnClickListener(this);
    }
    
    /**
     * Handled by view id. Store and chat need a loaded detail. Cart, chat and the red packet need
     * a login and open LoginActivity otherwise.
     */
    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_search_entry:
                SearchActivity.start(mActivity);
                break;
            case R.id.iv_share:
                showSharePop();
                break;
            case R.id.ll_container_bottom_store:
                if (mGoodsDetailBean == null || mGoodsDetailBean.store == null) return;
                StoreActivity.start(mActivity, mGoodsDetailBean.store.store_id);
                break;
            case R.id.ll_container_bottom_cart:
                if (UserInfoManager.getInstance(mActivity).isLogin()) {
                    CartActivity.start(mActivity);
                } else {
                    LoginActivity.start(mActivity);
                }
                break;
            case R.id.ll_container_bottom_kefu:
                if (UserInfoManager.getInstance(mActivity).isLogin()) {
                    // Chat first needs the detail and its store. A store with has_service == 1
                    // opens a chat with its serving customer id and name, or calls
                    // showToastServerFail when that id is missing. Any other store opens the
                    // default chat.
                    if (mGoodsDetailBean == null || mGoodsDetailBean.store == null) return;
                    GoodsDetailBean.StoreBean store = mGoodsDetailBean.store;
                    if (store.has_service == 1) {
                        if (store.serving != null && !TextUtils.isEmpty(store.serving.qiyu_customer_id)) {
                            QiYuUtils.startChatActivity(mActivity, store.serving.qiyu_customer_id, store.name);
                        } else {
                            showToastServerFail();
                        }
                    } else {
                        QiYuUtils.startChatActivity(mActivity);
                    }
                } else {
                    LoginActivity.start(mActivity);
                }
                break;
            case R.id.tv_add_cart:
                // The bottom buttons use the same spec popup with different (funcType, goodsType)
                // pairs: add to cart (0,0), buy now (1,0) and presale (1,1).
                showGoodsSpecPop(0, 0);
                break;
            case R.id.tv_buy:
                showGoodsSpecPop(1, 0);
                break;
            case R.id.ll_container_yushou_bottom_btn:
                showGoodsSpecPop(1, 1);
                break;
            case R.id.iv_go_top:
                recyclerView.smoothScrollToPosition(0);
                break;
            case R.id.ll_container_draw_community_red_packet:
                SelectCommunityStoreActivity.start(mActivity, mGoodsId);
                break;
            case R.id.tv_draw_red_packet:
                if (UserInfoManager.getInstance(mActivity).isLogin()) {
                    loadRewardAd();
                } else {
                    LoginActivity.start(mActivity);
                }
                break;
        }
    }
    
    private boolean move;
    private boolean mIsContinueMove;
    private int mScrollTargetPosition;
    
    /**
     * The popup is created even before the detail arrives, but it is only shown once the detail
     * exists. The share image is the first banner entry, or an empty string when the banner list
     * is null or empty.
     */
    private void showSharePop() {
        if (mSharePop == null) {
            mSharePop = new SharePop(mActivity);
        }
        if (mGoodsDetailBean == null) {
            return;
        }
        String productImg = "";
        List<String> banner = mGoodsDetailBean.banner;
        if (banner != null && banner.size() > 0) {
            productImg = banner.get(0);
        }
        mSharePop.setData("product_details", mGoodsId, "我看上了这款商品，帮我看看咋样呀～", productImg,
                mGoodsDetailBean.name, mGoodsDetailBean.price, "长按识别 商品详情");
        mSharePop.showPopupWindow();
    }
    
    @Override
    public void onLoadStart(int requestCode, int loadType) {
    }
    
    /**
     * Routes each result by request code. On success the detail fills all four holders, sets the
     * community entry and the bottom bar. A recommendation page is appended according to the
     * paging totals.
     */
    @Override
    public void onLoadSuccess(int requestCode, int loadType, CacheResult<NetResult> result) {
        switch (requestCode) {
            case REQUEST_GOODS_DETAIL:
                GoodsDetailBean bean = (GoodsDetailBean) result.getData();
                mGoodsDetailBean = bean.data;
                // A response without data shows the error view only while no content has been
                // shown yet. A page that already shows content keeps it and only shows a toast.
                if (mGoodsDetailBean == null) {
                    if (mLoadService.getCurrentCallback() != SuccessCallback.class) {
                        mLoadService.showCallback(ErrorCallback.class);
                    }
                    ToastUtils.showServerFail(mActivity);
                    return;
                }
                mLoadService.showSuccess();
                mGoodsDetailImgHolder.setDataAndRefreshHolderView(mGoodsDetailBean);
                mGoodsDetailGoodsHolder.setDataAndRefreshHolderView(mGoodsDetailBean);
                mGoodsDetailStoreHolder.setDataAndRefreshHolderView(mGoodsDetailBean);
                mGoodsDetailHtmlHolder.setDataAndRefreshHolderView(mGoodsDetailBean);
                ll_container_draw_community_red_packet.setVisibility(mGoodsDetailBean.has_community == 1 ? View.VISIBLE : View.GONE);
                refreshBottomBtnUI(mGoodsDetailBean);
                break;
            case REQUEST_GUESS_YOU_LIKE_GOODS_LIST:
                GoodsListBean listBean = (GoodsListBean) result.getData();
                GoodsListBean.DataBean dataBean = listBean.data;
                if (dataBean == null) {
                    return;
                }
                // totalPage is the ceiling of count over the page size. For example, count 23 with
                // size 10 gives 3 pages: pages 1 to 3 are appended and page 3 sets no-more-data.
                // Count 0 gives 0 pages, so page 1 adds nothing and ends loading at once.
                int totalCount = dataBean.count;
                int totalPage = (int) Math.ceil(totalCount * 1.0 / mPageSize);
                if (mPageIndex <= totalPage) {
                    mAdapter.addData(dataBean.lists);
                }
                if (mPageIndex >= totalPage) {
                    refreshLayout.setNoMoreData(true);
                }
                break;
        }
    }
    
    /**
     * Resets add-to-cart and buy to visible, then swaps them for the presale bar when active.type
     * is 3. Afterwards goods_status 0 (delisted) or quantity <= 0 (sold out) hides all purchase
     * buttons and shows the unavailable label. The status check comes first, so an item that is
     * both delisted and sold out shows the delisted text.
     */
    private void refreshBottomBtnUI(GoodsDetailBean.DataBean data) {
        if (data == null) return;
        GoodsDetailBean.ActBean active = data.active;
        tv_add_cart.setVisibility(View.VISIBLE);
        tv_buy.setVisibility(View.VISIBLE);
        if (active != null && active.type == 3) {//预售商品
            ll_container_yushou_bottom_btn.setVisibility(View.VISIBLE);
            tv_add_cart.setVisibility(View.GONE);
            tv_buy.setVisibility(View.GONE);
            // end_at is in seconds. Multiplying by 1000L makes the product a long in milliseconds,
            // so a seconds value in int range cannot overflow.
            String endDate = TimeUtils.millis2String(active.end_at * 1000L, "MM.dd");
            String endTime = TimeUtils.millis2String(active.end_at * 1000L, "HH:mm:ss");
            tv_yushou_end_date.setText(endDate);
            tv_yushou_end_time.setText(endTime + "结束");
            tv_yushou_deposit.setText("¥" + active.deposit);
        } else {
            ll_container_yushou_bottom_btn.setVisibility(View.GONE);
        }
        if (data.goods_status == 0) {
            tv_add_cart.setVisibility(View.GONE);
            tv_buy.setVisibility(View.GONE);
            ll_container_yushou_bottom_btn.setVisibility(View.GONE);
            tv_goods_cant_buy.setVisibility(View.VISIBLE);
            tv_goods_cant_buy.setText("已下架");
        } else if (data.quantity <= 0) {
            tv_add_cart.setVisibility(View.GONE);
            tv_buy.setVisibility(View.GONE);
            ll_container_yushou_bottom_btn.setVisibility(View.GONE);
            tv_goods_cant_buy.setVisibility(View.VISIBLE);
            tv_goods_cant_buy.setText("已售罄");
        }
    }
    
    /**
     * A load-more failure stops the footer animation and steps the page back. The timeout view
     * appears only while no content has been shown, so a failure after success leaves the page in
     * place and only shows a toast.
     */
    @Override
    public void onNetworkFail(int requestCode, int loadType) {
        if (requestCode == REQUEST_GUESS_YOU_LIKE_GOODS_LIST) {
            if (loadType == 3) {
                refreshLayout.finishLoadMore();
            }
        }
        revertPageIndex(requestCode, loadType);
        if (mLoadService.getCurrentCallback() != SuccessCallback.class) {
            mLoadService.showCallback(TimeoutCallback.class);
        }
        ToastUtils.showNetFail(mActivity);
    }
    
    /**
     * Same guard as the other failure paths, but here the error view is used. Load and server
     * failures map to ErrorCallback, while unknown and connection failures map to TimeoutCallback.
     */
    @Override
    public void onLoadFail(int requestCode, int loadType, ApiException e) {
        revertPageIndex(requestCode, loadType);
        if (mLoadService.getCurrentCallback() != SuccessCallback.class) {
            mLoadService.showCallback(ErrorCallback.class);
        }
        ToastUtils.show(mActivity, e.msg);
    }
    
    @Override
    public void onServerFail(int requestCode, int loadType, ApiException e) {
        revertPageIndex(requestCode, loadType);
        if (mLoadService.getCurrentCallback() != SuccessCallback.class) {
            mLoadService.showCallback(ErrorCallback.class);
        }
        ToastUtils.showServerFail(mActivity);
    }
    
    @Override
    public void onUnknownError(int requestCode, int loadType, ApiException e) {
        revertPageIndex(requestCode, loadType);
        if (mLoadService.getCurrentCallback() != SuccessCallback.class) {
            mLoadService.showCallback(TimeoutCallback.class);
        }
        ToastUtils.show(mActivity, e.msg + ":" + e.code);
    }
    
    @Override
    public void onConnectFail(int requestCode, int loadType, ApiException e) {
        revertPageIndex(requestCode, loadType);
        if (mLoadService.getCurrentCallback() != SuccessCallback.class) {
            mLoadService.showCallback(TimeoutCallback.class);
        }
        ToastUtils.showNetFail(mActivity);
    }
    
    /**
     * Only a load-more (type 3) recommendation request raised the page, so only that case steps it
     * back. For example, a failed page 2 returns to 1, and the next load-more asks for page 2
     * again. Page 1 is never lowered.
     */
    private void revertPageIndex(int requestCode, int loadType) {
        if (requestCode == REQUEST_GUESS_YOU_LIKE_GOODS_LIST && loadType == 3 && mPageIndex > 1) {
            mPageIndex--;
        }
    }
    
    /**
     * Stops the load-more footer animation once a type 3 recommendation request finishes.
     */
    @Override
    public void onLoadComplete(int requestCode, int loadType) {
        if (requestCode == REQUEST_GUESS_YOU_LIKE_GOODS_LIST) {
            if (loadType == 3) {
                refreshLayout.finishLoadMore();
            }
        }
    }
    
    /**
     * The popup is built lazily, and setData runs only on that first build, so a later detail
     * reload does not change its store, price, quantity or status. Every call resets the mode,
     * clears the group id, updates the bottom button and then shows the popup.
     */
    private void showGoodsSpecPop(int funcType, int goodsType) {
        if (mGoodsDetailBean == null) return;
        if (mGoodsDetailBean.store == null) return;
        if (mGoodsSpecPop == null) {
            mGoodsSpecPop = new GoodsSpecPop(mActivity);
            String productImg = "";
            List<String> banner = mGoodsDetailBean.banner;
            if (banner != null && banner.size() > 0) {
                productImg = banner.get(0);
            }
            mGoodsSpecPop.setOnSelectListener(new GoodsSpecPop.OnSelectListener() {
                @Override
                public void onSelect(String spec, boolean isAllSpecChoose) {
                    // A complete selection writes the chosen spec into the goods holder. An
                    // incomplete one writes the prompt text instead.
                    if (isAllSpecChoose) {
                        mGoodsDetailGoodsHolder.setGoodsSpec(spec);
                    } else {
                        mGoodsDetailGoodsHolder.setGoodsSpec("请选择商品规格");
                    }
                }
            });
            mGoodsSpecPop.setData(mGoodsDetailBean.store.store_id, mGoodsId, productImg,
                    mGoodsDetailBean.price, mGoodsDetailBean.quantity, mGoodsDetailBean.goods_status);
        }
        mGoodsSpecPop.setFuncType(funcType);
        mGoodsSpecPop.setGoodsType(goodsType);
        mGoodsSpecPop.setSpellGroupId("");
        mGoodsSpecPop.setBottomBtn();
        mGoodsSpecPop.showPopupWindow();
    }
    
    /**
     * Same as the two-argument version, except the given group id is passed to the popup so a
     * purchase joins that existing group.
     */
    private void showGoodsSpecPop(int funcType, int goodsType, String spellGroupId) {
        if (mGoodsDetailBean == null) return;
        if (mGoodsDetailBean.store == null) return;
        if (mGoodsSpecPop == null) {
            mGoodsSpecPop = new GoodsSpecPop(mActivity);
            String productImg = "";
            List<String> banner = mGoodsDetailBean.banner;
            if (banner != null && banner.size() > 0) {
                productImg = banner.get(0);
            }
            mGoodsSpecPop.setOnSelectListener(new GoodsSpecPop.OnSelectListener() {
                @Override
                public void onSelect(String spec, boolean isAllSpecChoose) {
                    if (isAllSpecChoose) {
                        mGoodsDetailGoodsHolder.setGoodsSpec(spec);
                    } else {
                        mGoodsDetailGoodsHolder.setGoodsSpec("请选择商品规格");
                    }
                }
            });
            mGoodsSpecPop.setData(mGoodsDetailBean.store.store_id, mGoodsId, productImg,
                    mGoodsDetailBean.price, mGoodsDetailBean.quantity, mGoodsDetailBean.goods_status);
        }
        mGoodsSpecPop.setFuncType(funcType);
        mGoodsSpecPop.setGoodsType(goodsType);
        mGoodsSpecPop.setSpellGroupId(spellGroupId);
        mGoodsSpecPop.setBottomBtn();
        mGoodsSpecPop.showPopupWindow();
    }
    
    /**
     * Lets the image holder react first, then runs the default back handling.
     */
    @Override
    public void onBackPressed() {
        mGoodsDetailImgHolder.onBackPressed();
        super.onBackPressed();
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        mGoodsDetailImgHolder.onPause();
    }
    
    /**
     * Runs on the main thread because of ThreadMode.MAIN. Events arrive only between the register
     * call in initEventAndData and the unregister call in onDestroy.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(TypeEvent event) {
        // Login and logout reload only the detail, with request code 7. Recommendations and paging
        // stay as they are.
        switch (event.type) {
            case TypeEvent.NOTIFY_LOGIN:
            case TypeEvent.NOTIFY_LOGOUT:
                mNetClient.requestGoodsDetail(REQUEST_GOODS_DETAIL, 7, mGoodsId);
                break;
        }
    }
    
    /**
     * Releases what the page started: the image holder, both goods-holder timers, the UMShareAPI
     * instance, the EventBus subscription and the reward video.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mGoodsDetailImgHolder.onDestroy();
        mGoodsDetailGoodsHolder.cancelTimer();
        mGoodsDetailGoodsHolder.cancelSpellGroupHolderTimer();
        UMShareAPI.get(this).release();
        EventBus.getDefault().unregister(this);
        QbRewardVideoImpl.destroyReward();
    }
    
    /**
     * Forwards configuration changes to the image holder after the default handling.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mGoodsDetailImgHolder.onConfigurationChanged(newConfig);
    }
    
    private void moveToPosition(LinearLayoutManager manager, RecyclerView recyclerView, int n) {
        //先从RecyclerView当前可见项的最后一个item的position和第一个item的position
        mIsUserScroll = false;
        // moveToPosition picks one of three ways to place row n under the header, based on the
        // first and last visible rows. For example, rows 0 to 4 visible with a 96dp header at
        // density 3 (288px) plus a 72px status bar give an offset of 360. Moving to row 3 at top
        // 1500 then scrolls by 1140.
        int firstItem = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(0));
        int lastItem = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(recyclerView.getChildCount() - 1));
        int topLL = SizeUtils.dp2px(96f);//ll_container_header的高度
        int statusH = ImmersionBar.getStatusBarHeight(mActivity);
        int offset = topLL + statusH;
        if (n <= firstItem) {
            //当要置顶的项在当前显示的第一个项的前面时
            recyclerView.scrollToPosition(n);
            // The target is above the screen. scrollToPosition puts it at the top, then the posted
            // scrollBy runs after that layout and moves it down by the offset so the header does
            // not cover it.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    recyclerView.scrollBy(0, -offset);
                }
            });
        } else if (n <= lastItem) {
            //当要置顶的项已经在屏幕上显示时
            int top = recyclerView.getChildAt(n - firstItem).getTop();
            // The target is already visible. Its child index is n minus the first visible
            // position, and scrolling by its top minus the offset brings it to the header's bottom
            // edge.
            recyclerView.scrollBy(0, top - offset);
        } else {
            //当要置顶的项在当前显示的最后一项的后面时
            recyclerView.scrollToPosition(n);
            //这里这个变量是用在RecyclerView滚动监听里面的
            mIsContinueMove = true;
            // The target is below the screen. scrollToPosition only brings it into view, so the
            // flag lets the next onScrolled callback finish the alignment.
            mScrollTargetPosition = n;
        }
        mIsUserScroll = true;
    }

    /**
     * Starts a reward video. onExposure stores the ad id, and onRewardVerify reports that id
     * through two QbAdVerifyCallback calls, the second of which sets isVerifySuccess when done.
     * onClose shows the success popup only if that flag is already set when the video closes.
     */
    private void loadRewardAd() {
        LoadingDialogFactory.createLoadingDialog(mActivity, LoadingDialogFactory.TYPE_DEFAULT).create();
        QbRewardVideoImpl.loadRewardVideoAd(
                GoodsDetailActivity.this, new QbRewardVideoAdListener() {
                    @Override
                    public void onExposure(String id) {
                        orderNo = id;
                    }

                    @Override
                    public void onSkippedVideo() {
                    }

                    @Override
                    public void onClose() {
                        if (isVerifySuccess) {
                            showRewardFinishPop();
                        }
                    }

                    @Override
                    public void onRewardVerify() {
                        if (orderNo != null) {
                            QbAdVerifyCallback.RewardAdCallback(mActivity, orderNo);
                            QbAdVerifyCallback.PostFywRewardAdCallback(mActivity, orderNo, () -> isVerifySuccess = true);
                        }

                    }

                    @Override
                    public void onFail(String errMsg) {
                        ToastUtils.show(mActivity, errMsg);
                    }

                    @Override
                    public void onClick() {

                    }

                    @Override
                    public void onRewardVideoCached(RewardPosition rewardAd) {
                    }
                });
    }

    /**
     * The popup is built once. Its watch action loads another video, and its close action destroys
     * the reward. The flag is cleared after showing, so the next video must verify again.
     */
    private void showRewardFinishPop(){
        if (qbRewardAdPostSuccessPop==null) {
            qbRewardAdPostSuccessPop = new QbRewardAdPostSuccessPop(this,
                    new QbRewardAdPostSuccessPop.QbRewardAdPostSuccessPopCallback() {
                        @Override
                        public void watchAd() {
                            loadRewardAd();
                        }
                        @Override
                        public void closeAd() {
                            QbRewardVideoImpl.destroyReward();
                        }
                    });
        }
        qbRewardAdPostSuccessPop.showPopupWindow();
        isVerifySuccess = false;
    }

    /**
     * Set by the verify completion callback, read in onClose and cleared in showRewardFinishPop.
     */
    private boolean isVerifySuccess;//是否验证
    private QbRewardAdPostSuccessPop qbRewardAdPostSuccessPop;
    /**
     * Ad id from the latest exposure. onRewardVerify reports nothing while it is still null.
     */
    private String orderNo;
}
