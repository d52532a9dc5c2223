/*
 * Shows search results for goods and, in keyword mode, also for shops. One of two start overloads
 * opens the page, picking keyword search or coupon search. initEventAndData sets up the status
 * page, intent data, tabs, paging and lists, then fires the first goods request through NetClient;
 * results come back through the NetCallback methods, keyed by request id and load type (1 first
 * load, 3 load more). Tab selection and the price-tab reselect set the sort fields that
 * getSortJsonArr serializes into every request, and each change restarts its list at page 1. Goods
 * and store lists keep separate page counters but share one LoadSir status page,
 * mLoadServiceGoods.
 */
package com.veldetix.wangdeduo.module.goods.search;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;
import com.kingja.loadsir.core.Transport;
import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.frame.net.NetClient;
import com.veldetix.wangdeduo.module.goods.bean.GoodsBean;
import com.veldetix.wangdeduo.module.goods.bean.GoodsListBean;
import com.veldetix.wangdeduo.module.goods.cart.CartActivity;
import com.veldetix.wangdeduo.module.goods.goodsdetail.GoodsDetailActivity;
import com.veldetix.wangdeduo.module.goods.goodsdetail.pop.GoodsSpecPop;
import com.veldetix.wangdeduo.module.goods.search.adapter.SearchResultGoodsAdapter;
import com.veldetix.wangdeduo.module.goods.search.adapter.SearchResultStoreAdapter;
import com.veldetix.wangdeduo.module.goods.search.bean.SearchStoreListBean;
import com.veldetix.wangdeduo.module.store.StoreActivity;
import com.veldetix.wangdeduo.module.user.UserInfoManager;
import com.veldetix.wangdeduo.module.user.login.activity.LoginActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.quavovel.baselibrary.base.BaseActivity;
import com.quavovel.baselibrary.frame.loadsir.callback.EmptyJsonCallback;
import com.quavovel.baselibrary.frame.loadsir.callback.ErrorCallback;
import com.quavovel.baselibrary.frame.loadsir.callback.LoadingCallback;
import com.quavovel.baselibrary.frame.loadsir.callback.TimeoutCallback;
import com.quavovel.baselibrary.frame.net.exception.ApiException;
import com.quavovel.baselibrary.frame.net.request.NetCallback;
import com.quavovel.baselibrary.frame.net.request.NetResult;
import com.quavovel.baselibrary.utils.ColorUtils;
import com.quavovel.baselibrary.utils.FormatUtils;
import com.quavovel.baselibrary.utils.ToastUtils;
import com.quavovel.baselibrary.widget.CommonTabBean;
import com.quavovel.baselibrary.widget.CommonTabLayout;
import com.quavovel.baselibrary.wrapper.TextWatcherWrapper;
import com.zchu.rxcache.data.CacheResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索结果-Activity
 */
public class SearchResultActivity extends BaseActivity implements NetCallback {

    /**
     * 功能类型
     */
    public static final int FUNC_TYPE_KEYWORD_SEARCH = 0; // 关键字搜索
    /**
     * Coupon mode makes the search box editable, shows the coupon condition text and the cart
     * button, and builds the tab bar without the shop tab.
     */
    public static final int FUNC_TYPE_COUPON_SEARCH = 1; // 优惠券搜索

    /**
     * Intent extra keys; the keyword key is written only by the keyword start overload, and the
     * three coupon keys only by the coupon overload.
     */
    private static final String KEY_INTENT_FUNC_TYPE = "func_type";
    private static final String KEY_INTENT_KEYWORD = "keyword";
    private static final String KEY_INTENT_COUPON_ID = "coupon_id";
    private static final String KEY_INTENT_COUPON_TYPE = "coupon_type";
    private static final String KEY_INTENT_COUPON_USE_CONDITION = "coupon_use_condition";

    /**
     * 网络请求类型
     */
    private static final int REQUEST_SEARCH_GOODS_LIST = 1; // 搜索商品
    /**
     * Request ids go out with every NetClient call and return as requestType in the callbacks,
     * where they decide which list, counter and refresh layout a result belongs to.
     */
    private static final int REQUEST_SEARCH_STORE_LIST = 2; // 搜索店铺

    /**
     * 网络请求
     */
    private NetClient mNetClient;

    /**
     * 控件
     */
    private ImageView iv_back;
    private TextView tv_search_keyword;
    private EditText et_search_keyword;
    private ImageView iv_switch_layout;
    private CommonTabLayout commonTabLayout;
    private TextView tv_coupon_use_condition_desc;


    private SmartRefreshLayout refreshLayout_goods;
    private RecyclerView rv_goods;
    private SmartRefreshLayout refreshLayout_store;
    private RecyclerView rv_store;
    private LinearLayout ll_container;
    private TextView tv_solid; // 去购物车看看

    /**
     * Goods and store results alike drive mLoadServiceGoods, which registerLoadSir registers on
     * ll_container.
     */
    private LoadService mLoadServiceGoods;
    private LoadService mLoadServiceStore;
    /**
     * Assigned only inside the EmptyJsonCallback transport in initEventAndData; onTabSelect
     * rewrites its text so the one empty page reads for goods or for shops.
     */
    private TextView bl_loadsir_empty_json;
    private SearchResultGoodsAdapter mSearchResultGoodsAdapter;
    private SearchResultStoreAdapter mSearchResultStoreAdapter;

    /**
     * Replaced by a new instance on every cart-icon tap in showGoodsSpecPop.
     */
    private GoodsSpecPop mGoodsSpecPop;

    /**
     * 数据
     */
    private int mFuncType; // 功能类型 0: 关键字搜索;  1: 优惠券搜索
    /**
     * getIntentData overwrites these defaults with getStringExtra, which yields null for an extra
     * the chosen start overload did not put, so in coupon mode mKeyword is null until the user
     * types.
     */
    private String mKeyword = "";
    private String mCouponId = "";
    private int mCouponType;
    private String mCouponUseCondition = "";

    /**
     * Parallel arrays indexed by tab position; the same index becomes mSortType, so position 3 is
     * the price tab and the only slot with an arrow icon, while -1 marks slots without one.
     */
    private String[] mTitles = new String[]{"综合", "销量", "新品", "价格", "店铺"};
    private boolean[] mShowIcons = new boolean[]{false, false, false, true, false};
    private int[] mIconUnselectIds = new int[]{-1, -1, -1, R.drawable.icon_sort_arrow_default, -1};
    private int[] mIconSelectIds = new int[]{-1, -1, -1, R.drawable.icon_sort_arrow_up, -1};

    // 搜索商品-排序字段
    private int mSortType; // 排序类型：0综合 1销量 2新品 3价格 4店铺
    /**
     * Only onTabReselect on the price tab flips this to 1; every onTabSelect sets it back to 0.
     */
    private int mSortMode; // 升序还是降序：0第一次点击，算作升序 1第二次点击算作降序

    // 搜索商品-分页信息
    private int mPageIndex = 1;
    /**
     * Goods paging starts at 1; load-more increments the index before its request and
     * rollbackPageIndex steps it back on failure.
     */
    private int mPageSize = 10;

    // 搜索商品页面-切换列表样式，0是grid_view,1是list_view
    public static int itemStyle;

    // 搜索店铺-分页信息
    private int mPageIndex_Store = 1;
    /**
     * Store paging mirrors the goods counters but moves independently, so switching tabs does not
     * disturb the other list's page.
     */
    private int mPageSize_Store = 10;

    // 当前选中的tab类型：1店铺，-1商品
    private int tabType = -1;

    /**
     * Keyword search entry: puts only the function type and keyword, so the coupon fields read as
     * null or 0 in getIntentData.
     */
    public static void start(Context context, int funcType, String keyword) {
        Intent intent = new Intent(context, SearchResultActivity.class);
        intent.putExtra(KEY_INTENT_FUNC_TYPE, funcType);
        intent.putExtra(KEY_INTENT_KEYWORD, keyword);
        context.startActivity(intent);
    }

    /**
     * Coupon search entry: puts no keyword extra, so the page starts with a null keyword and the
     * search box becomes editable.
     */
    public static void start(Context context, int funcType, String couponId, int couponType, String couponUseCondition) {
        Intent intent = new Intent(context, SearchResultActivity.class);
        intent.putExtra(KEY_INTENT_FUNC_TYPE, funcType);
        intent.putExtra(KEY_INTENT_COUPON_ID, couponId);
        intent.putExtra(KEY_INTENT_COUPON_TYPE, couponType);
        intent.putExtra(KEY_INTENT_COUPON_USE_CONDITION, couponUseCondition);
        context.startActivity(intent);
    }

    @Override
    protected boolean isUseCommonTitleBar() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_result;
    }

    @Override
    protected void initView() {
        iv_back = findViewById(R.id.iv_back);
        tv_search_keyword = findViewById(R.id.tv_search_keyword);
        et_search_keyword = findViewById(R.id.et_search_keyword);
        iv_switch_layout = findViewById(R.id.iv_switch_layout);
        commonTabLayout = findViewById(R.id.commonTabLayout);
        tv_coupon_use_condition_desc = findViewById(R.id.tv_coupon_use_condition_desc);
        refreshLayout_goods = findViewById(R.id.refreshLayout_goods);
        rv_goods = findViewById(R.id.rv_goods);
        refreshLayout_store = findViewById(R.id.refreshLayout_store);
        rv_store = findViewById(R.id.rv_store);
        ll_container = findViewById(R.id.ll_container);
        tv_solid = findViewById(R.id.tv_solid); // 去购物车看看
    }

    @Override
    protected void initEventAndData() {
        // itemStyle is static and outlives any one instance; resetting it here keeps it in step
        // with the two-column grid that initRecyclerView installs.
        itemStyle = 0;
        // 注册LoadSir
        registerLoadSir();

        // 数据页动画
        mLoadServiceGoods.setCallBack(EmptyJsonCallback.class, new Transport() {
            @Override
            public void order(Context context, View view) {
                // Runs against the empty page's view; it also keeps the text view in
                // bl_loadsir_empty_json so tab changes can later swap the message.
                LottieAnimationView iv_bl_loadsir_empty_json = view.findViewById(R.id.iv_bl_loadsir_empty_json);
                bl_loadsir_empty_json = view.findViewById(R.id.tv_bl_loadsir_empty_json);
                iv_bl_loadsir_empty_json.setAnimation("data_empty_goods.json");
                bl_loadsir_empty_json.setText("暂无商品");
            }
        });

        // 获取传过来的数据
        getIntentData();

        // 初始化点击事件
        initEvent();

        // 初始化TabLayout
        initCommonTabLayout();

        // 初始化SmartRefresh
        initSmartRefreshLayout();

        // 初始化列表
        initRecyclerView();

        // 初始化网络请求客户端
        mNetClient = new NetClient(mActivity, this);

        // 搜索商品（加载类型 1: 首次加载; 3: 加载更多）
        int loadType = 1;
        // Runs last because the callbacks it triggers use the adapters and refresh layouts created
        // above; the first request is always goods at page 1 with sort {type 0, order 0}, and
        // shops load only when their tab is chosen.
        mNetClient.requestSearchGoodsList(REQUEST_SEARCH_GOODS_LIST, loadType, mKeyword, mCouponId, mCouponType, getSortJsonArr(), mPageIndex, mPageSize);
    }

    /**
     * 注册LoadSir
     */
    private void registerLoadSir() {
        // Fires when the user taps any of the four status pages: shows loading, then repeats a
        // first load (type 1) for whichever tab tabType names, with that list's page index as it
        // stands.
        mLoadServiceGoods = LoadSir.getDefault().register(ll_container, new Callback.OnReloadListener() {
            @Override
            public void onReload(View v) {
                int id = v.getId();
                if (id == R.id.ll_bl_loadsir_timeout || id == R.id.ll_bl_loadsir_empty || id == R.id.ll_bl_loadsir_empty_json || id == R.id.ll_bl_loadsir_error) {
                    mLoadServiceGoods.showCallback(LoadingCallback.class);

                    if (tabType == 1) {
                        int loadType = 1;
                        mNetClient.requestSearchStoreList(REQUEST_SEARCH_STORE_LIST, loadType, mKeyword, getSortJsonArr(), mPageIndex_Store, mPageSize_Store);
                    } else {
                        int loadType = 1;
                        mNetClient.requestSearchGoodsList(REQUEST_SEARCH_GOODS_LIST, loadType, mKeyword, mCouponId, mCouponType, getSortJsonArr(), mPageIndex, mPageSize);
                    }
                }
            }
        });

        // Loading shows at once so the container stays covered until the first goods request
        // answers.
        mLoadServiceGoods.showCallback(LoadingCallback.class);
    }

    /**
     * 获取传过来的数据
     */
    private void getIntentData() {
        Intent intent = getIntent();
        // A missing function type falls back to keyword search.
        mFuncType = intent.getIntExtra(KEY_INTENT_FUNC_TYPE, FUNC_TYPE_KEYWORD_SEARCH);
        mKeyword = intent.getStringExtra(KEY_INTENT_KEYWORD);
        mCouponId = intent.getStringExtra(KEY_INTENT_COUPON_ID);
        mCouponType = intent.getIntExtra(KEY_INTENT_COUPON_TYPE, 0);
        mCouponUseCondition = intent.getStringExtra(KEY_INTENT_COUPON_USE_CONDITION);

        tv_search_keyword.setText(mKeyword);
        // Keyword mode leaves the box inert: no input type and not focusable, so a tap is only a
        // click, which processClick turns into finish(); the hint shows the keyword.
        et_search_keyword.setInputType(InputType.TYPE_NULL);
        et_search_keyword.setFocusable(false);
        et_search_keyword.setFocusableInTouchMode(false);
        et_search_keyword.setHint(mKeyword);

        if (mFuncType == FUNC_TYPE_COUPON_SEARCH) {
            et_search_keyword.setInputType(InputType.TYPE_CLASS_TEXT);
            et_search_keyword.setFocusable(true);
            et_search_keyword.setFocusableInTouchMode(true);
            et_search_keyword.setHint("在结果中搜索");

            et_search_keyword.addTextChangedListener(new TextWatcherWrapper() {
                @Override
                public void afterTextChanged(Editable s) {
                    // The trimmed text is stored on every change, so any later request, including
                    // load-more and tab changes, uses what is typed even before the search key is
                    // pressed.
                    mKeyword = s.toString().trim();
                }
            });

            et_search_keyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                /**
                 * 处理软键盘中回车键动作
                 */
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Only the IME search action restarts the goods list: page 1, the no-more flag
                    // cleared and the adapter emptied before the request, so new results do not
                    // append to the old ones. Returning false leaves the event to default handling
                    // as well.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                        mPageIndex = 1;
                        refreshLayout_goods.resetNoMoreData();
                        mSearchResultGoodsAdapter.setNewInstance(null);

                        mNetClient.requestSearchGoodsList(REQUEST_SEARCH_GOODS_LIST, 1, mKeyword, mCouponId, mCouponType, getSortJsonArr(), mPageIndex, mPageSize);
                    }
                    return false;
                }
            });

            // 可使用的优惠券
            tv_coupon_use_condition_desc.setVisibility(View.VISIBLE);
            // Passes the coupon condition, wrapped in quotes, between two fixed phrases along with
            // the app theme color.
            FormatUtils.formatMiddleColor(tv_coupon_use_condition_desc, "以下商品可使用", "“" + mCouponUseCondition + "”", "的优惠券", ColorUtils.getColor(R.color.colorAppTheme));

            // 去购物车看看
            tv_solid.setVisibility(View.VISIBLE);
            tv_solid.setText("去购物车看看");
        }
    }

    /**
     * 初始化点击事件
     */
    private void initEvent() {
        // All five views share the activity as their click listener; processClick tells them apart
        // by id.
        iv_back.setOnClickListener(this);
        tv_search_keyword.setOnClickListener(this);
        et_search_keyword.setOnClickListener(this);
        iv_switch_layout.setOnClickListener(this);
        tv_solid.setOnClickListener(this);
    }

    /**
     * 初始化SmartRefresh
     */
    private void initSmartRefreshLayout() {
        // Pull-to-refresh is off for both lists; page 1 reloads come only from tab, search-key or
        // status-page actions, and the pull gesture serves load-more alone.
        refreshLayout_goods.setEnableRefresh(false);
        refreshLayout_goods.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The index moves before the request so the request carries the next page; after
                // page 2 has loaded, a pull asks for page 3, and a failure returns the index to 2.
                mPageIndex++;
                int loadType = 3;
                mNetClient.requestSearchGoodsList(REQUEST_SEARCH_GOODS_LIST, loadType, mKeyword, mCouponId, mCouponType, getSortJsonArr(), mPageIndex, mPageSize);
            }
        });

        refreshLayout_store.setEnableRefresh(false);
        refreshLayout_store.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                mPageIndex_Store++;
                int loadType = 3;
                mNetClient.requestSearchStoreList(REQUEST_SEARCH_STORE_LIST, loadType, mKeyword, getSortJsonArr(), mPageIndex_Store, mPageSize_Store);
            }
        });
    }

    /**
     * 初始化列表
     */
    private void initRecyclerView() {
        // 商品
        rv_goods.setLayoutManager(new GridLayoutManager(mActivity, 2));
        // Keyword search builds the adapter with item type 0, coupon search with 1.
        int itemType = mFuncType == FUNC_TYPE_KEYWORD_SEARCH ? 0 : 1;
        mSearchResultGoodsAdapter = new SearchResultGoodsAdapter(itemType);
        rv_goods.setAdapter(mSearchResultGoodsAdapter);

        mSearchResultGoodsAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // position indexes the adapter's current data, which setNewInstance and addData
                // keep in load order.
                GoodsBean goodsBean = mSearchResultGoodsAdapter.getData().get(position);
                GoodsDetailActivity.start(mActivity, goodsBean.product_id);
            }
        });

        // Only the cart icon is registered as a child click, so the switch below handles just that
        // id.
        mSearchResultGoodsAdapter.addChildClickViewIds(R.id.iv_cart);
        mSearchResultGoodsAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                GoodsBean goodsBean = mSearchResultGoodsAdapter.getData().get(position);
                switch (view.getId()) {
                    case R.id.iv_cart:
                        showGoodsSpecPop(goodsBean);
                        break;
                }
            }
        });

        // 店铺
        rv_store.setLayoutManager(new LinearLayoutManager(mActivity));
        mSearchResultStoreAdapter = new SearchResultStoreAdapter();
        rv_store.setAdapter(mSearchResultStoreAdapter);

        mSearchResultStoreAdapter.addChildClickViewIds(R.id.tv_enter_store);
        mSearchResultStoreAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the enter-store button is registered as a child click; it opens the shop by
                // the row's store_id.
                SearchStoreListBean.SearchStoreBean searchStoreBean = mSearchResultStoreAdapter.getData().get(position);
                switch (view.getId()) {
                    case R.id.tv_enter_store:
                        StoreActivity.start(mActivity, searchStoreBean.store_id);
                        break;
                }
            }
        });
    }

    /**
     * 初始化TabLayout
     */
    private void initCommonTabLayout() {
        List<CommonTabBean> commonTabBeans = new ArrayList<>();
        // Coupon mode builds one tab fewer by dropping the last title (shops), so positions 0 to 3
        // mean the same in both modes and position 4 exists only in keyword search.
        for (int i = 0, length = mFuncType == FUNC_TYPE_KEYWORD_SEARCH ? mTitles.length : mTitles.length - 1; i < length; i++) {
            commonTabBeans.add(new CommonTabBean(mTitles[i], mShowIcons[i], mIconSelectIds[i], mIconUnselectIds[i]));
        }
        commonTabLayout.setTabData(commonTabBeans);
        commonTabLayout.setOnTabSelectListener(new CommonTabLayout.OnTabSelectListener() {
            @Override
            public void onTabSelect(View view, int position) {
                // Position 4 swaps the goods list for the store list and hides the layout switch,
                // which only applies to goods.
                if (position == 4) {
                    refreshLayout_goods.setVisibility(View.GONE);
                    refreshLayout_store.setVisibility(View.VISIBLE);
                    iv_switch_layout.setVisibility(View.GONE);
                    bl_loadsir_empty_json.setText("没有搜索到店铺信息哦~");
                } else {
                    refreshLayout_goods.setVisibility(View.VISIBLE);
                    refreshLayout_store.setVisibility(View.GONE);
                    iv_switch_layout.setVisibility(View.VISIBLE);
                    bl_loadsir_empty_json.setText("暂无商品");
                }

                // 0综合 1销量 2新品 3价格 4店铺
                switch (position) {
                    // Each case sets mSortType equal to position and resets mSortMode to 0, so a
                    // newly chosen tab always starts in ascending order.
                    case 0:
                        mSortType = 0;
                        mSortMode = 0;
                        break;
                    case 1:
                        mSortType = 1;
                        mSortMode = 0;
                        break;
                    case 2:
                        mSortType = 2;
                        mSortMode = 0;
                        break;
                    case 3:
                        mSortType = 3;
                        mSortMode = 0;
                        break;
                    case 4:
                        mSortType = 4;
                        mSortMode = 0;
                        break;
                }

                // Goods tabs restart at page 1 with the adapter emptied and the no-more flag
                // cleared; finishLoadMore ends any pull still spinning. The shop tab resets only
                // its page index and no-more flag, and its adapter is replaced when the first page
                // arrives.
                if (position != 4) {
                    tabType = -1;
                    //每次重新请求重置 分页参数
                    mPageIndex = 1;
                    //重置smartRefreshLayout的状态
                    refreshLayout_goods.resetNoMoreData();
                    refreshLayout_goods.finishLoadMore();
                    mSearchResultGoodsAdapter.setNewInstance(null);
                    //重新加载网络数据
                    mNetClient.requestSearchGoodsList(REQUEST_SEARCH_GOODS_LIST, 1, mKeyword, mCouponId, mCouponType, getSortJsonArr(), mPageIndex, mPageSize);
                } else {
                    // tabType 1 is what the status-page reload reads to repeat a store request
                    // instead of a goods request.
                    tabType = 1;
                    //每次重新请求重置 分页参数
                    mPageIndex_Store = 1;
                    //重置smartRefreshLayout的状态
                    refreshLayout_store.resetNoMoreData();

                    mNetClient.requestSearchStoreList(REQUEST_SEARCH_STORE_LIST, 1, mKeyword, getSortJsonArr(), mPageIndex_Store, mPageSize_Store);
                }
            }

            @Override
            public void onTabReselect(View view, int position) {
                // Reselecting the price tab toggles mSortMode and its arrow: 0 becomes 1 with the
                // down arrow, 1 becomes 0 with the up arrow, then goods reload from page 1.
                // Reselecting any other tab does nothing.
                if (position == 3) {
                    //修改UI展示 :上下箭头交替展示
                    ImageView iv_bl_icon = view.findViewById(R.id.iv_bl_icon);
                    if (mSortMode == 0) {
                        iv_bl_icon.setImageResource(R.drawable.icon_sort_arrow_down);
                        mSortMode = 1;
                    } else {
                        iv_bl_icon.setImageResource(R.drawable.icon_sort_arrow_up);
                        mSortMode = 0;
                    }
                    //每次重新请求重置 分页参数
                    mPageIndex = 1;
                    //重置smartRefreshLayout的状态
                    refreshLayout_goods.resetNoMoreData();
                    refreshLayout_goods.finishLoadMore();
                    mSearchResultGoodsAdapter.setNewInstance(null);
                    //重新加载网络数据
                    mNetClient.requestSearchGoodsList(REQUEST_SEARCH_GOODS_LIST, 1, mKeyword, mCouponId, mCouponType, getSortJsonArr(), mPageIndex, mPageSize);
                }
            }
        });
    }

    @Override
    protected void processClick(View v) {
        // Both the back arrow and the keyword label close the page.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_search_keyword:
                finish();
                break;
            case R.id.et_search_keyword:
                // 优惠券搜索时输入框可编辑，不关闭页面
                if (mFuncType != FUNC_TYPE_COUPON_SEARCH) {
                    finish();
                }
                break;
            case R.id.iv_switch_layout:
                // Swapping the layout manager re-lays out the same adapter data without a new
                // request; itemStyle records the choice, 0 for grid and 1 for list.
                if (itemStyle == 0) {
                    itemStyle = 1;
                    rv_goods.setLayoutManager(new LinearLayoutManager(mActivity));
                    iv_switch_layout.setImageResource(R.drawable.icon_search_result_list);
                } else {
                    itemStyle = 0;
                    rv_goods.setLayoutManager(new GridLayoutManager(mActivity, 2));
                    iv_switch_layout.setImageResource(R.drawable.icon_search_result_grid);
                }
                break;
            case R.id.tv_solid:
                // The cart needs a logged-in user; without one the login page opens instead.
                if (UserInfoManager.getInstance(mActivity).isLogin()) {
                    CartActivity.start(mActivity);
                } else {
                    LoginActivity.start(mActivity);
                }
                break;
        }
    }

    /**
     * A failed load-more steps its page index back, so the same page is asked for again next time.
     */
    private void rollbackPageIndex(int requestType, int loadType) {
        // Only load-more (type 3) moved an index forward, so first loads leave the indices alone,
        // and the > 1 check keeps an index from dropping below the first page. Example: a failed
        // pull for goods page 3 returns mPageIndex to 2, so the next pull asks for page 3 again.
        if (loadType != 3) {
            return;
        }
        if (requestType == REQUEST_SEARCH_GOODS_LIST && mPageIndex > 1) {
            mPageIndex--;
        } else if (requestType == REQUEST_SEARCH_STORE_LIST && mPageIndex_Store > 1) {
            mPageIndex_Store--;
        }
    }

    @Override
    public void onNetworkFail(int requestType, int loadType) {
        rollbackPageIndex(requestType, loadType);
        // Only a goods request replaces the status page on failure, and only when
        // hasNoShowData(loadType) holds. A failed store request does not change the status page.
        if (requestType == REQUEST_SEARCH_GOODS_LIST) {
            if (hasNoShowData(loadType)) {
                mLoadServiceGoods.showCallback(TimeoutCallback.class);
            }

            // Load-more spinners for both lists are stopped here as well as in onLoadComplete.
            if (loadType == 3) {
                refreshLayout_goods.finishLoadMore();
            }
        }
        if (requestType == REQUEST_SEARCH_STORE_LIST) {
            if (loadType == 3) {
                refreshLayout_store.finishLoadMore();
            }
        }

        ToastUtils.showNetFail(mActivity);
    }

    @Override
    public void onConnectFail(int requestType, int loadType, ApiException e) {
        // A connect failure shows the same timeout page as a network failure, but the toast shows
        // the exception's message.
        rollbackPageIndex(requestType, loadType);
        if (requestType == REQUEST_SEARCH_GOODS_LIST) {
            if (hasNoShowData(loadType)) {
                mLoadServiceGoods.showCallback(TimeoutCallback.class);
            }
        }

        ToastUtils.show(mActivity, e.msg);
    }

    @Override
    public void onLoadStart(int requestType, int loadType) {

    }

    @Override
    public void onLoadSuccess(int requestType, int loadType, CacheResult<NetResult> cacheResult) {
        switch (requestType) {
            case REQUEST_SEARCH_GOODS_LIST: {
                // The result for this request id is read as a GoodsListBean; a null data block or
                // an empty list both count as no data.
                GoodsListBean goodsListBean = (GoodsListBean) cacheResult.getData();
                GoodsListBean.DataBean dataBean = goodsListBean.data;

                if (dataBean != null && dataBean.lists != null && dataBean.lists.size() != 0) {

                    mLoadServiceGoods.showSuccess();

                    // pageCount rounds count divided by mPageSize up: a count of 25 with size 10
                    // gives ceil(2.5) = 3, so pages 1 to 3 append and page 3 turns on
                    // no-more-data, while a count of 20 gives 2.
                    int pageCount = (int) Math.ceil(dataBean.count * 1d / mPageSize);
                    if (loadType == 3) {
                        // A page beyond pageCount is not appended, which keeps the list from
                        // growing past the reported total.
                        if (mPageIndex <= pageCount) {
                            mSearchResultGoodsAdapter.addData(dataBean.lists);
                        }

                        if (mPageIndex >= pageCount) {
                            refreshLayout_goods.setNoMoreData(true);
                        }
                    } else {
                        // A first load replaces the list; when one page already covers the count
                        // (count 7, size 10, pageCount 1), load-more is switched off at once.
                        mSearchResultGoodsAdapter.setNewInstance(dataBean.lists);
                        if (mPageIndex >= pageCount) {
                            refreshLayout_goods.setNoMoreData(true);
                        }
                    }
                } else {
                    // 无数据时，非加载更多则显示空页面
                    if (loadType != 3) {
                        // An empty load-more leaves the list and status page unchanged; its
                        // spinner is stopped in onLoadComplete.
                        mSearchResultGoodsAdapter.setNewInstance(null);
                        mLoadServiceGoods.showCallback(EmptyJsonCallback.class);
                    }
                }
                break;
            }
            case REQUEST_SEARCH_STORE_LIST: {
                afterRequestSearchStoreList(requestType, loadType, cacheResult);
                break;
            }
        }
    }

    /**
     * Mirrors the goods branch with the store counter, adapter and refresh layout, but reports to
     * the shared mLoadServiceGoods, so an empty shop result shows the empty page whose text
     * onTabSelect set for shops.
     */
    private void afterRequestSearchStoreList(int requestType, int loadType, CacheResult<NetResult> cacheResult) {
        SearchStoreListBean searchStoreListBean = (SearchStoreListBean) cacheResult.getData();
        SearchStoreListBean.DataBean dataBean = searchStoreListBean.data;

        if (dataBean != null && dataBean.lists != null && dataBean.lists.size() != 0) {

            mLoadServiceGoods.showSuccess();

            // Same rounding as for goods: a count of 11 with size 10 gives 2 pages, so the second
            // store page turns on no-more-data.
            int pageCount = (int) Math.ceil(dataBean.count * 1d / mPageSize_Store);
            if (loadType == 3) {
                if (mPageIndex_Store <= pageCount) {
                    mSearchResultStoreAdapter.addData(dataBean.lists);
                }

                if (mPageIndex_Store >= pageCount) {
                    refreshLayout_store.setNoMoreData(true);
                }
            } else {
                mSearchResultStoreAdapter.setNewInstance(dataBean.lists);
                if (mPageIndex_Store >= pageCount) {
                    refreshLayout_store.setNoMoreData(true);
                }
            }
        } else {
            // 无数据时，非加载更多则显示空页面
            if (loadType != 3) {
                mSearchResultStoreAdapter.setNewInstance(null);
                mLoadServiceGoods.showCallback(EmptyJsonCallback.class);
            }
        }
    }

    @Override
    public void onLoadFail(int requestType, int loadType, ApiException e) {
        // Load and server failures show the error page rather than the timeout page; as with the
        // other failures, only goods requests change the status page.
        rollbackPageIndex(requestType, loadType);
        if (requestType == REQUEST_SEARCH_GOODS_LIST) {
            if (hasNoShowData(loadType)) {
                mLoadServiceGoods.showCallback(ErrorCallback.class);
            }
        }

        ToastUtils.show(mActivity, e.msg);
    }

    @Override
    public void onServerFail(int requestType, int loadType, ApiException e) {
        rollbackPageIndex(requestType, loadType);
        if (requestType == REQUEST_SEARCH_GOODS_LIST) {
            if (hasNoShowData(loadType)) {
                mLoadServiceGoods.showCallback(ErrorCallback.class);
            }
        }

        // A server failure shows a fixed toast from ToastUtils rather than the exception's
        // message.
        ToastUtils.showServerFail(mActivity);
    }

    @Override
    public void onUnknownError(int requestType, int loadType, ApiException e) {
        rollbackPageIndex(requestType, loadType);
        // Unknown errors fall back to the timeout page for goods requests.
        if (requestType == REQUEST_SEARCH_GOODS_LIST) {
            if (hasNoShowData(loadType)) {
                mLoadServiceGoods.showCallback(TimeoutCallback.class);
            }
        }

        // The toast shows the error code after the message, separated by a colon.
        ToastUtils.show(mActivity, e.msg + ":" + e.code);
    }

    @Override
    public void onLoadComplete(int requestType, int loadType) {

        // Stops the load-more spinner of the list the request belonged to; first loads (type 1)
        // leave both refresh layouts untouched.
        if (requestType == REQUEST_SEARCH_GOODS_LIST) {
            if (loadType == 3) {
                refreshLayout_goods.finishLoadMore();
            }
        }

        if (requestType == REQUEST_SEARCH_STORE_LIST) {
            if (loadType == 3) {
                refreshLayout_store.finishLoadMore();
            }
        }
    }

    /**
     * 搜索商品-排序字段
     * 包含 综合、销量、新品、价格排序
     */
    private String getSortJsonArr() {
        // Sends a single sort entry as a JSON array string; with the price tab reselected once it
        // reads [{"type":3,"order":1}]. Store requests send the same array, carrying type 4 while
        // the shop tab is selected.
        JsonArray jsonArray = new JsonArray();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("type", mSortType);
        jsonObject.addProperty("order", mSortMode);
        jsonArray.add(jsonObject);
        return jsonArray.toString();
    }

    /**
     * 添加商品至购物车
     */
    private void showGoodsSpecPop(GoodsBean goodsBean) {
        // A new pop is built for each cart tap in add-to-cart mode, filled with the tapped item's
        // store id, product id, image and price.
        mGoodsSpecPop = new GoodsSpecPop(mActivity);
        mGoodsSpecPop.setFuncType(GoodsSpecPop.FUNC_ADD_CART);
        mGoodsSpecPop.setData(goodsBean.store_id, goodsBean.product_id, goodsBean.image, goodsBean.price);
        mGoodsSpecPop.showPopupWindow();
    }
}
