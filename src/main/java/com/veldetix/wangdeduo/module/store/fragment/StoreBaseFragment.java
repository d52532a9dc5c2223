/*
 * Shows one store's page: a header built from the store record in the arguments, a horizontal
 * strip of the store's coupons, and a paged goods list sorted by the selected tab.
 * initEventAndData reads the arguments and wires views and listeners. It then sends the first
 * goods page and the coupon list through one NetClient, whose results all return through the
 * NetCallback methods, told apart by request id. mPageIndex, mSortType and mSortMode are shared by
 * the tab, load-more and reload paths and become request parameters on each call. Subclasses
 * supply the layout, the tab icons and a store type that sets the header height.
 */
package com.veldetix.wangdeduo.module.store.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.airbnb.lottie.LottieAnimationView;
import com.chad.library.adapter.base.BaseQuickAdapter;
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
import com.veldetix.wangdeduo.module.goods.goodsdetail.GoodsDetailActivity;
import com.veldetix.wangdeduo.module.goods.search.adapter.SearchResultGoodsAdapter;
import com.veldetix.wangdeduo.module.store.StoreInfoActivity;
import com.veldetix.wangdeduo.module.store.bean.StoreBean;
import com.veldetix.wangdeduo.module.user.UserInfoManager;
import com.veldetix.wangdeduo.module.user.coupon.common.CouponBean;
import com.veldetix.wangdeduo.module.user.coupon.look.bean.CouponListBean;
import com.veldetix.wangdeduo.module.user.coupon.receive.StoreCouponAdapter;
import com.veldetix.wangdeduo.module.user.login.activity.LoginActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.quavovel.baselibrary.base.BaseFragment;
import com.quavovel.baselibrary.frame.imageloader.CornerType;
import com.quavovel.baselibrary.frame.imageloader.ImageLoaderManager;
import com.quavovel.baselibrary.frame.loadsir.callback.EmptyJsonCallback;
import com.quavovel.baselibrary.frame.loadsir.callback.ErrorCallback;
import com.quavovel.baselibrary.frame.loadsir.callback.LoadingCallback;
import com.quavovel.baselibrary.frame.loadsir.callback.TimeoutCallback;
import com.quavovel.baselibrary.frame.net.exception.ApiException;
import com.quavovel.baselibrary.frame.net.request.NetCallback;
import com.quavovel.baselibrary.frame.net.request.NetResult;
import com.quavovel.baselibrary.utils.SizeUtils;
import com.quavovel.baselibrary.utils.ToastUtils;
import com.quavovel.baselibrary.widget.CommonTabBean;
import com.quavovel.baselibrary.widget.CommonTabLayout;
import com.zchu.rxcache.data.CacheResult;

import java.util.ArrayList;
import java.util.List;

public abstract class StoreBaseFragment extends BaseFragment implements NetCallback{

    /**
     * Values returned by getStoreType; the coupon-list handler picks the header height from them.
     */
    public static final int STORE_TYPE_ONE = 0;
    public static final int STORE_TYPE_TWO = 1;
    public static final int STORE_TYPE_THREE = 2;

    protected ImageView iv_header_bg;
    private ImageView iv_back;
    private ImageView iv_switch_layout;
    private ImageView iv_store_logo;
    private TextView tv_store_name;
    private LinearLayout ll_store_profile;
    private TextView tv_store_profile;
    private RelativeLayout rl_base;
    private RecyclerView rv_coupon;
    private CommonTabLayout commonTabLayout;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    private LoadService mLoadService;
    private NetClient mNetClient;
    private SearchResultGoodsAdapter mAdapter;
    private StoreCouponAdapter mCouponAdapter;
    private StoreBean.DataBean mStoreBean;

    /**
     * Parallel arrays with one entry per tab. Only the third tab shows a sort icon, and the
     * subclass icon arrays must have at least as many entries as these.
     */
    private String[] mTitles = {"推荐", "销量", "价格"};
    private boolean[] mShowIcons = {false, false, true};

    /**
     * Request ids passed to NetClient and matched in every callback. Only REQUEST_STORE_GOODS_LIST
     * touches paging and status views on failure.
     */
    private static final int REQUEST_STORE_GOODS_LIST = 1;
    private static final int REQUEST_RECEIVED_COUPON_LIST = 2;
    private static final int REQUEST_RECEIVE_COUPON = 3;

    /**
     * 1-based page of the goods list. Load-more raises it before requesting, and the failure
     * handlers lower it again, never below 1.
     */
    private int mPageIndex = 1;
    private int mPageSize = 10;
    private String mStoreId = "";
    private int mStoreType;
    private int mClickCouponPosition;

    /**
     * Sort key and direction sent by getSortJsonArr. The tabs set both, and only a reselect of the
     * third tab flips mSortMode.
     */
    private int mSortType;
    private int mSortMode;

    /**
     * Static, so every instance shares it. 0 means the grid layout and 1 the linear list, and
     * initEventAndData puts it back to 0.
     */
    public static int itemStyle = 0;

    @Override
    protected void initView(View view) {
        iv_header_bg = view.findViewById(R.id.iv_header_bg);
        iv_back = view.findViewById(R.id.iv_back);
        iv_switch_layout = view.findViewById(R.id.iv_switch_layout);
        iv_store_logo = view.findViewById(R.id.iv_store_logo);
        tv_store_name = view.findViewById(R.id.tv_store_name);
        ll_store_profile = view.findViewById(R.id.ll_store_profile);
        tv_store_profile = view.findViewById(R.id.tv_store_profile);
        rl_base = view.findViewById(R.id.rl_base);
        rv_coupon = view.findViewById(R.id.rv_coupon);
        commonTabLayout = view.findViewById(R.id.commonTabLayout);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        recyclerView = view.findViewById(R.id.recyclerView);
    }

    @Override
    protected void initEventAndData() {
        // Order matters here: the load service must exist before its empty view is customised, and
        // mStoreBean must be read before the header uses it.
        itemStyle = 0;
        registerLoadSir();
        initLoadsirAnimation();
        getArgumentsData();
        initEvent();
        initCommonTabLayout();
        initSmartRefreshLayout();
        initRecyclerView();

        // Read before any request is sent, so it is already set when the coupon response uses it.
        mStoreType = getStoreType();
        if (iv_store_logo != null) {
            ImageLoaderManager.getInstance().loadRoundRectImage(mActivity, mStoreBean.logo,
                    iv_store_logo, SizeUtils.dp2px(13), 0, CornerType.ALL);
        }
        tv_store_name.setText(mStoreBean.name);
        if (!TextUtils.isEmpty(mStoreBean.background)){
            ImageLoaderManager.getInstance().loadImage(mActivity, mStoreBean.background, iv_header_bg);
        }

        // The client is created after the listeners, which reach mNetClient only when the user
        // acts, and by then it is assigned. Both first requests use load type 1, so an empty goods
        // result shows the empty view instead of being treated as load-more.
        mNetClient = new NetClient(mActivity, this);
        mNetClient.requestStoreGoodsList(REQUEST_STORE_GOODS_LIST, 1, mStoreId, getSortJsonArr(),
                mPageIndex, mPageSize);
        mNetClient.requestReceivedCouponList(REQUEST_RECEIVED_COUPON_LIST, 1, mStoreId, "");
    }

    private void registerLoadSir() {
        // Wraps refreshLayout so LoadSir status views replace the goods area. A tap on any
        // timeout, empty or error view shows loading and requests the current page again with the
        // current sort.
        mLoadService = LoadSir.getDefault().register(refreshLayout, new Callback.OnReloadListener() {
            @Override
            public void onReload(View v) {
                switch (v.getId()) {
                    case R.id.ll_bl_loadsir_timeout:
                    case R.id.ll_bl_loadsir_empty:
                    case R.id.ll_bl_loadsir_empty_json:
                    case R.id.ll_bl_loadsir_error :
                        mLoadService.showCallback(LoadingCallback.class);
                        mNetClient.requestStoreGoodsList(REQUEST_STORE_GOODS_LIST, 1, mStoreId, getSortJsonArr(),
                                mPageIndex, mPageSize);
                        break;
                }
            }
        });
        mLoadService.showCallback(LoadingCallback.class);
    }

    private void initLoadsirAnimation() {
        // Changes only the empty-json status view, giving it a goods-specific animation asset and
        // text.
        mLoadService.setCallBack(EmptyJsonCallback.class, new Transport() {
            @Override
            public void order(Context context, View view) {
                LottieAnimationView animationView = view.findViewById(R.id.iv_bl_loadsir_empty_json);
                TextView emptyTextView = view.findViewById(R.id.tv_bl_loadsir_empty_json);
                animationView.setAnimation("data_empty_goods.json");
                emptyTextView.setText("暂无商品");
            }
        });
    }

    /**
     * Requires arguments holding a StoreBean.DataBean under "key_bundle_store_bean", as both
     * subclasses' newInstance methods put it. mStoreId comes from that record and is sent with
     * every request.
     */
    private void getArgumentsData() {
        Bundle bundle = getArguments();
        mStoreBean = (StoreBean.DataBean) bundle.getSerializable("key_bundle_store_bean");
        mStoreId = mStoreBean.store_id;
    }

    protected void initEvent() {
        // processClick below switches on these same view ids.
        iv_back.setOnClickListener(this);
        ll_store_profile.setOnClickListener(this);
        tv_store_profile.setOnClickListener(this);
        iv_switch_layout.setOnClickListener(this);
    }

    private void initSmartRefreshLayout() {
        // Pull-to-refresh is off, so load-more is the only paging gesture. It sends load type 3,
        // raising the page before the request; the failure callbacks restore it.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                mPageIndex++;
                mNetClient.requestStoreGoodsList(REQUEST_STORE_GOODS_LIST, 3, mStoreId, getSortJsonArr(),
                        mPageIndex, mPageSize);
            }
        });
    }

    private void initRecyclerView() {
        // Coupons scroll horizontally, while goods start in a two-column grid, which matches
        // itemStyle 0.
        rv_coupon.setLayoutManager(new LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false));
        mCouponAdapter = new StoreCouponAdapter();
        rv_coupon.setAdapter(mCouponAdapter);
        mCouponAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // Guests are sent to login. A logged-in tap on a coupon not yet received asks the
                // server to issue it.
                if (UserInfoManager.getInstance(mActivity).isLogin()){
                    CouponBean bean = mCouponAdapter.getData().get(position);
                    // status 0 means the coupon has already been received
                    if (bean.status == 0){
                        return;
                    }
                    // Remembered so the REQUEST_RECEIVE_COUPON success branch knows which item to
                    // mark.
                    mClickCouponPosition = position;
                    mNetClient.requestReceiveCoupon(REQUEST_RECEIVE_COUPON, bean.id);
                }else {
                    LoginActivity.start(mActivity);
                }
            }
        });

        recyclerView.setLayoutManager(new GridLayoutManager(mActivity, 2));
        mAdapter = new SearchResultGoodsAdapter(SearchResultGoodsAdapter.FROM_STORE);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // A goods tap opens the detail screen for that item's product_id.
                GoodsBean bean = mAdapter.getData().get(position);
                GoodsDetailActivity.start(mActivity, bean.product_id);
            }
        });
    }

    @Override
    protected void processClick(View view) {
        switch (view.getId()){
            case R.id.iv_back:
                mActivity.finish();
                break;
            case R.id.iv_switch_layout:
                // Toggles between the linear list (itemStyle 1) and a two-column staggered grid
                // (itemStyle 0), swapping the icon to match; the adapter and its items stay in
                // place.
                if(itemStyle==0){
                    itemStyle = 1;
                    recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
                    iv_switch_layout.setImageResource(R.drawable.icon_store_list);
                }else {
                    itemStyle = 0;
                    recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2,
                            StaggeredGridLayoutManager.VERTICAL));
                    iv_switch_layout.setImageResource(R.drawable.icon_store_grid);
                }
                break;
            // Both the profile row and its text open the store info screen for mStoreId.
            case R.id.ll_store_profile:
            case R.id.tv_store_profile:
                StoreInfoActivity.start(mActivity, mStoreId);
                break;
            default:
                break;
        }
    }

    private void initCommonTabLayout() {
        // Builds one tab per title, taking icon ids by index from the subclass arrays. The
        // subclasses shown pass -1 for the two tabs that show no icon.
        List<CommonTabBean> list = new ArrayList<>();
        int[] iconSelectIds = getIconSelectIds();
        int[] iconUnselectIds = getIconUnselectIds();

        for (int i = 0; i < mTitles.length; i++) {
            list.add(new CommonTabBean(mTitles[i], mShowIcons[i], iconSelectIds[i], iconUnselectIds[i]));
        }

        commonTabLayout.setTabData(list);
        commonTabLayout.setOnTabSelectListener(new CommonTabLayout.OnTabSelectListener() {

            @Override
            public void onTabSelect(View view, int position) {
                // The tabs map to sort types 0, 1 and 3, each with mSortMode 0, so switching back
                // to the third tab starts it in mode 0 again.
                switch (position){
                    case 0:
                        mSortType = 0;
                        mSortMode = 0;
                        break;
                    case 1:
                        mSortType = 1;
                        mSortMode = 0;
                        break;
                    case 2:
                        mSortType = 3;
                        mSortMode = 0;
                        break;
                }

                // A new sort starts again from page 1. Clearing the no-more flag and any running
                // load-more, and emptying the list, means the type-1 response replaces the list
                // instead of appending to it.
                mPageIndex = 1;
                refreshLayout.resetNoMoreData();
                refreshLayout.finishLoadMore();
                mAdapter.setNewInstance(null);
                mNetClient.requestStoreGoodsList(REQUEST_STORE_GOODS_LIST, 1, mStoreId, getSortJsonArr(), mPageIndex, mPageSize);
            }

            @Override
            public void onTabReselect(View view, int position) {
                // Only the third tab reacts to a reselect. It flips mSortMode and swaps the arrow
                // (mode 0 becomes 1 with the down arrow), then reloads from page 1 as onTabSelect
                // does.
                switch (position){
                    case 2:
                        // reselecting the price tab toggles the sort direction
                        ImageView iconView = view.findViewById(R.id.iv_bl_icon);
                        if (mSortMode == 0){
                            iconView.setImageResource(R.drawable.icon_sort_arrow_down);
                            mSortMode = 1;
                        }else {
                            iconView.setImageResource(R.drawable.icon_sort_arrow_up);
                            mSortMode = 0;
                        }

                        mPageIndex = 1;
                        refreshLayout.resetNoMoreData();
                        refreshLayout.finishLoadMore();
                        mAdapter.setNewInstance(null);
                        mNetClient.requestStoreGoodsList(REQUEST_STORE_GOODS_LIST, 1, mStoreId, getSortJsonArr(), mPageIndex, mPageSize);
                        break;
                }
            }
        });
    }

    /**
     * Nothing happens when a request starts; registerLoadSir and the reload listener show the
     * loading view instead.
     */
    @Override
    public void onLoadStart(int requestId, int loadType) {

    }

    /**
     * For goods requests, a failed load-more (type 3) gives back the page it claimed, so the next
     * load-more asks for the same page. The timeout view appears only when hasNoShowData(loadType)
     * holds, and any running refresh or load-more animation is stopped. Every request id gets the
     * network toast.
     */
    @Override
    public void onNetworkFail(int requestId, int loadType) {
        if (requestId == REQUEST_STORE_GOODS_LIST) {
            if (loadType == 3 && mPageIndex > 1) mPageIndex--;
            if (hasNoShowData(loadType)) {
                mLoadService.showCallback(TimeoutCallback.class);
            }
            if (loadType == 2) {
                refreshLayout.finishRefresh();
            }
            if (loadType == 3) {
                refreshLayout.finishLoadMore();
            }
        }
        ToastUtils.showNetFail(mActivity);
    }

    /**
     * Same page rollback as onNetworkFail, with the timeout view and the server's message in the
     * toast.
     */
    @Override
    public void onConnectFail(int requestId, int loadType, ApiException apiException) {
        if (requestId == REQUEST_STORE_GOODS_LIST) {
            if (loadType == 3 && mPageIndex > 1) mPageIndex--;
            if (hasNoShowData(loadType)) {
                mLoadService.showCallback(TimeoutCallback.class);
            }
        }
        ToastUtils.show(mActivity, apiException.msg);
    }


    @Override
    public void onLoadSuccess(int requestId, int loadType, CacheResult<NetResult> result) {
        switch (requestId){
            case REQUEST_STORE_GOODS_LIST:
                GoodsListBean.DataBean data = ((GoodsListBean) result.getData()).data;
                // An empty goods result on any load type but 3 clears the list and shows the empty
                // view. On load-more the items already shown stay, and nothing changes here.
                if (data == null || data.lists == null || data.lists.size() == 0){
                    if (loadType != 3) {
                        mAdapter.setNewInstance(null);
                        mLoadService.showCallback(EmptyJsonCallback.class);
                    }
                }else {
                    mLoadService.showSuccess();
                    // Page count comes from the total count. For example, count 23 with page size
                    // 10 gives ceil(2.3) = 3: load-more on page 3 appends and then sets
                    // no-more-data, and a page beyond 3 appends nothing.
                    int totalPageCount = (int) Math.ceil(data.count * 1.0 / mPageSize);
                    if (loadType == 3) {
                        if (mPageIndex <= totalPageCount) {
                            mAdapter.addData(data.lists);
                        }
                        if (mPageIndex >= totalPageCount) {
                            refreshLayout.setNoMoreData(true);
                        }
                    } else {
                        // Any load type but 3 replaces the list. With count 8 and size 10 there is
                        // one page, so no-more-data is set at once.
                        mAdapter.setNewInstance(data.lists);
                        if (mPageIndex >= totalPageCount) {
                            refreshLayout.setNoMoreData(true);
                        }
                    }
                }

                break;
            case REQUEST_RECEIVED_COUPON_LIST:
                // A null data block gives a server-fail toast and leaves the strip and header
                // height as they were.
                CouponListBean.DataBean couponData = ((CouponListBean) result.getData()).data;
                if (couponData == null){
                    ToastUtils.showServerFail(mActivity);
                    return;
                }

                mCouponAdapter.setNewInstance(couponData.lists);
                // The header container's height depends on the store type and on whether any
                // coupon came back. For example, STORE_TYPE_TWO gets 310dp with coupons and 266dp
                // without, and the strip is hidden when the list is empty.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rl_base.getLayoutParams();
                switch (mStoreType){
                    case STORE_TYPE_ONE:
                        if (couponData.lists.size() <= 0){
                            layoutParams.height = SizeUtils.dp2px(193);
                        }else {
                            layoutParams.height = SizeUtils.dp2px(262);
                        }
                        break;
                    case STORE_TYPE_TWO:
                        if (couponData.lists.size() <= 0){
                            layoutParams.height = SizeUtils.dp2px(266);
                        }else {
                            layoutParams.height = SizeUtils.dp2px(310);
                        }
                        break;
                    case STORE_TYPE_THREE:
                        if (couponData.lists.size() <= 0){
                            layoutParams.height = SizeUtils.dp2px(154);
                        }else {
                            layoutParams.height = SizeUtils.dp2px(208);
                        }
                        break;
                }

                if (couponData.lists.size() <= 0){
                    rv_coupon.setVisibility(View.GONE);
                }else {
                    rv_coupon.setVisibility(View.VISIBLE);
                }

                break;
            case REQUEST_RECEIVE_COUPON:
                // Sets the remembered coupon's status to 0 locally and redraws only that item, so
                // a second tap on it returns early without a request.
                ToastUtils.show(mActivity, "领取成功");
                CouponBean couponBean = mCouponAdapter.getData().get(mClickCouponPosition);
                couponBean.status = 0;
                mCouponAdapter.notifyItemChanged(mClickCouponPosition);
                break;
        }
    }

    /**
     * Like onConnectFail, but it shows the error view instead of the timeout view.
     */
    @Override
    public void onLoadFail(int requestId, int loadType, ApiException apiException) {
        if (requestId == REQUEST_STORE_GOODS_LIST) {
            if (loadType == 3 && mPageIndex > 1) mPageIndex--;
            if (hasNoShowData(loadType)) {
                mLoadService.showCallback(ErrorCallback.class);
            }
        }
        ToastUtils.show(mActivity, apiException.msg);
    }

    @Override
    public void onServerFail(int requestId, int loadType, ApiException apiException) {
        // Error view plus the generic server-failure toast.
        if (requestId == REQUEST_STORE_GOODS_LIST) {
            if (loadType == 3 && mPageIndex > 1) mPageIndex--;
            if (hasNoShowData(loadType)) {
                mLoadService.showCallback(ErrorCallback.class);
            }
        }
        ToastUtils.showServerFail(mActivity);
    }

    @Override
    public void onUnknownError(int requestId, int loadType, ApiException apiException) {
        // Timeout view; the toast appends the exception code to its message.
        if (requestId == REQUEST_STORE_GOODS_LIST) {
            if (loadType == 3 && mPageIndex > 1) mPageIndex--;
            if (hasNoShowData(loadType)) {
                mLoadService.showCallback(TimeoutCallback.class);
            }
        }
        ToastUtils.show(mActivity, apiException.msg + ":" + apiException.code);
    }

    @Override
    public void onLoadComplete(int requestId, int loadType) {
        // Ends the refresh or load-more animation for goods requests according to load type; other
        // request ids have nothing to finish.
        if (requestId == REQUEST_STORE_GOODS_LIST) {
            if (loadType == 2) {
                refreshLayout.finishRefresh();
            }
            if (loadType == 3) {
                refreshLayout.finishLoadMore();
            }
        }
    }

    /**
     * Built fresh from the current sort fields on each request, as a one-element JSON array
     * string. For example, the third tab after one reselect gives [{"type":3,"order":1}].
     */
    private String getSortJsonArr(){
        JsonArray sortJsonArr = new JsonArray();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("type", mSortType);
        jsonObject.addProperty("order", mSortMode);
        sortJsonArr.add(jsonObject);
        return sortJsonArr.toString();
    }

    /**
     * Subclasses supply icon ids indexed like mTitles and one of the STORE_TYPE constants.
     */
    protected abstract int[] getIconSelectIds();
    protected abstract int[] getIconUnselectIds();
    protected abstract int getStoreType();

}
