/*
 * Builds one tab of a configurable page. It requests the tab's module list and inflates one holder
 * view per module into a LinearLayout inside the RecyclerView's header. When the last module is a
 * pageable goods module (type 50) or an activity goods module (type 71), that module is taken out
 * of the header and its items become the list body, with pull-up paging. Every network reply comes
 * back through the NetCallback methods, keyed by a REQUEST_* id, and loadType 3 marks a load-more
 * request. mPageIndex, mLastModuleBean and the header container are shared between the setup code
 * and these callbacks, and countdown holders are collected so onDestroy can release them.
 */
package com.veldetix.wangdeduo.module.mirco;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.base.WebViewActivity;
import com.veldetix.wangdeduo.frame.net.NetClient;
import com.veldetix.wangdeduo.module.goods.bean.GoodsBean;
import com.veldetix.wangdeduo.module.goods.goodsdetail.GoodsDetailActivity;
import com.veldetix.wangdeduo.module.mirco.bean.ActModuleDataBean;
import com.veldetix.wangdeduo.module.mirco.bean.MircoPageDataBean;
import com.veldetix.wangdeduo.module.mirco.bean.ModuleDataBean;
import com.veldetix.wangdeduo.module.mirco.module.act.ActGoodsListModuleAdapter;
import com.veldetix.wangdeduo.module.mirco.module.act.ActGoodsListModuleHolder;
import com.veldetix.wangdeduo.module.mirco.module.act.CountDownModuleHolder;
import com.veldetix.wangdeduo.module.mirco.module.banner.BannerModuleHolder;
import com.veldetix.wangdeduo.module.mirco.module.coupon.CouponModuleHolder;
import com.veldetix.wangdeduo.module.mirco.module.cube.CubeModuleHolder;
import com.veldetix.wangdeduo.module.mirco.module.goodslist.GoodsListModuleAdapter;
import com.veldetix.wangdeduo.module.mirco.module.goodslist.GoodsListModuleHolder;
import com.veldetix.wangdeduo.module.mirco.module.imgnav.ImgNavModuleHolder;
import com.veldetix.wangdeduo.module.mirco.module.title.TitleModuleHolder;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.quavovel.baselibrary.base.BaseFragment;
import com.quavovel.baselibrary.base.BaseHolder;
import com.quavovel.baselibrary.frame.net.exception.ApiException;
import com.quavovel.baselibrary.frame.net.request.NetCallback;
import com.quavovel.baselibrary.frame.net.request.NetResult;
import com.quavovel.baselibrary.utils.SizeUtils;
import com.quavovel.baselibrary.widget.AutoHeightViewPager;
import com.zchu.rxcache.data.CacheResult;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 标签对应的模块
 */
public class TabModuleFragment extends BaseFragment implements NetCallback {

    /**
     * Request ids are passed to NetClient and come back in every callback, so onLoadSuccess and
     * the failure handlers can tell the page-configuration reply from the two item-list replies.
     */
    private static final int REQUEST_MIRCO_PAGE_DATA = 1; //综合页面类型配置
    private static final int REQUEST_MODULE_DATA = 2;  //统一获取商品的模块
    private static final int REQUEST_ACT_MODULE_DATA = 3;  //统一获取活动商品的模块

    private SmartRefreshLayout refreshLayout;  //下拉刷新控件
    private RecyclerView recyclerView;  //列表显示

    private GoodsListModuleAdapter mAdapter; //商品列表适配器
    private ActGoodsListModuleAdapter mActGoodsListModuleAdapter; //活动商品列表适配器

    /**
     * Layout choices that getLastModuleStyle derives from the last module. Any value other than
     * NOT turns on load-more and moves that module into the list. Each maps to an adapter style:
     * DAN_BIG to 0, DAN_SMALL to 1, SHUANG to 2 and STAGGERED to 3, while NOT also sets 3.
     */
    private static final int LAST_MODULE_STYLE_NOT = 0;   //最后一个模块无显示类型
    private static final int LAST_MODULE_STYLE_DAN_BIG = 1;   //一行单列大图显示
    private static final int LAST_MODULE_STYLE_DAN_SMALL = 2;   //一行单列小图显示
    private static final int LAST_MODULE_STYLE_SHUANG = 3;   //一行双列占位显示
    private static final int LAST_MODULE_STYLE_SHUANG_STAGGERED = 4;   //双列瀑布流显示

    /**
     * Filled by addModule for type-71 modules and by addCountdownModule; onDestroy releases every
     * entry and then clears the list.
     */
    private List<CountDownModuleHolder> mCountDownModuleHolders = new ArrayList<>();//处理所有倒计时动模块的列表

    private NetClient mNetClient;

    //listRequestParams
    private String mTabId; //标签ID
    private int mTabIndex; //标签对应位置
    private boolean mIsInMiddle;  //标签里模块是否在中间位置
    /**
     * mPageIndex is the page last requested for the list module. It starts at 1, the load-more
     * listener increments it before requesting, and the failure callbacks with loadType 3
     * decrement it so the same page is asked for again. mPageSize is sent with each request and
     * also divides the server's count into a page total.
     */
    private int mPageIndex = 1, mPageSize = 10;
    /**
     * Set only when the last module is moved into the list; while it is null, the load-more
     * listener only advances mPageIndex and sends nothing.
     */
    private MircoPageDataBean.ModuleBean mLastModuleBean;  //标签最后一个模块数据对象(方便上拉时请求更多数据)

    /**
     * Assigned each time getHeaderView inflates a header, so addModule and addCountdownModule must
     * run after initRecyclerView or initActRecyclerView.
     */
    private LinearLayout ll_container_module;

    /**
     * Stores the arguments under keys that getIntentData reads back. isInMiddle selects the branch
     * in onLoadSuccess where every module stays in the header and no list is requested.
     */
    public static TabModuleFragment newInstance(String tabId, int tabIndex, boolean isInMiddle) {
        Bundle bundle = new Bundle();
        bundle.putString("key_bundle_tab_id", tabId);
        bundle.putInt("key_bundle_tab_index", tabIndex);
        bundle.putBoolean("key_bundle_is_in_middle", isInMiddle);

        TabModuleFragment fragment = new TabModuleFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tab_module;
    }

    @Override
    protected void initView(@NonNull View view) {
        refreshLayout = view.findViewById(R.id.smartRefreshLayout);
        recyclerView = view.findViewById(R.id.recyclerView);
    }

    /**
     * Reads the arguments first because the first request needs mTabId. Load type 1 on the page
     * request is passed on to the follow-up list request, so that first list reply replaces the
     * items rather than appending them.
     */
    @Override
    protected void initEventAndData() {
        getIntentData();
        initSmartRefreshLayout();

        mNetClient = new NetClient(mActivity, this);
        mNetClient.requestMircoPageData(REQUEST_MIRCO_PAGE_DATA, 1, mTabId);
    }

    @Override
    protected void processClick(View v) {

    }

    /**
     * When the tab is in the middle, the fragment's root view is registered with the enclosing
     * AutoHeightViewPager at mTabIndex. This needs getView() to return a view that is already
     * attached under that pager.
     */
    private void getIntentData() {
        Bundle bundle = getArguments();
        mTabId = bundle.getString("key_bundle_tab_id", "");
        mTabIndex = bundle.getInt("key_bundle_tab_index");
        mIsInMiddle = bundle.getBoolean("key_bundle_is_in_middle");

        if (mIsInMiddle) {
            //把当前视图登记到对应位置
            View tabView = getView();
            getAutoHeightViewPager(tabView).setObjectForPosition(tabView, mTabIndex);
        }
    }

    /**
     * Climbs the parent chain until it meets an AutoHeightViewPager; the loop has no other exit,
     * so the view must be nested inside one.
     */
    private AutoHeightViewPager getAutoHeightViewPager(View tabView) {
        ViewGroup parent = (ViewGroup) tabView.getParent();
        while (!(parent instanceof AutoHeightViewPager)) {
            parent = (ViewGroup) parent.getParent();
        }
        return (AutoHeightViewPager) parent;
    }

    /**
     * Pull-down and pull-up both start disabled, and onLoadSuccess turns on load-more only for the
     * list branches. Each pull-up bumps mPageIndex and requests the next page with load type 3,
     * for whichever kind of module mLastModuleBean is.
     */
    private void initSmartRefreshLayout() {
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                mPageIndex++;
                if (mLastModuleBean != null) {
                    switch (mLastModuleBean.module_type) {
                        case 50:
                            mNetClient.requestModuleData(REQUEST_MODULE_DATA, 3, mLastModuleBean.module_id, mPageIndex, mPageSize);
                            break;
                        case 71:
                            mNetClient.requestActModuleData(REQUEST_ACT_MODULE_DATA, 3, mLastModuleBean.module_id, mPageIndex, mPageSize);
                            break;
                    }
                }
            }
        });
    }

    /**
     * Sets up a two-column grid with the module header on top; onLoadSuccess may replace the
     * layout manager afterwards. A click opens goods detail for the product at the clicked data
     * position.
     */
    private void initRecyclerView() {
        recyclerView.setLayoutManager(new GridLayoutManager(mActivity, 2));
        mAdapter = new GoodsListModuleAdapter();
        mAdapter.addHeaderView(getHeaderView());
        recyclerView.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                GoodsBean bean = mAdapter.getData().get(position);
                GoodsDetailActivity.start(mActivity, bean.product_id);
            }
        });
    }

    /**
     * Single-column list for activity goods. A clicked item of type 5 opens a web page in
     * WebViewActivity built from its product_id; any other type opens goods detail.
     */
    private void initActRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mActGoodsListModuleAdapter = new ActGoodsListModuleAdapter();
        mActGoodsListModuleAdapter.addHeaderView(getHeaderView());
        recyclerView.setAdapter(mActGoodsListModuleAdapter);

        mActGoodsListModuleAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                ActModuleDataBean.ItemBean bean = mActGoodsListModuleAdapter.getData().get(position);
                if (bean.type == 5) {
                    WebViewActivity.start(mActivity, WebViewActivity.FUNC_TYPE_AGENT_RELATIVE, "https://h5.mall.example/tymH5/agent/goodsDetail?tymlogin=1&action=agent&agentBuyType=1&goodsId=" + bean.product_id);
                } else {
                    GoodsDetailActivity.start(mActivity, bean.product_id);
                }
            }
        });
    }

    /**
     * Inflated without a parent. The LinearLayout inside it becomes the container that modules are
     * appended to.
     */
    @NonNull
    private View getHeaderView() {
        View headerView = LayoutInflater.from(mActivity).inflate(R.layout.layout_list_mirco_header, null);
        ll_container_module = headerView.findViewById(R.id.ll_container_module);
        return headerView;
    }

    /**
     * Maps each module_type to a holder, binds the module bean and appends the holder's view in
     * list order. Null beans, type 60 and unknown types add nothing. For type 71 the nested
     * countdown holder is recorded so it can be released in onDestroy.
     */
    private void addModule(@NonNull LinearLayout container, @NonNull List<MircoPageDataBean.ModuleBean> dataList) {
        if (dataList.size() == 0) {
            return;
        }

        BaseHolder baseHolder;
        for (MircoPageDataBean.ModuleBean bean : dataList) {
            if (bean == null) {
                continue;
            }

            baseHolder = null;
            switch (bean.module_type) {
                case 10:
                    baseHolder = new BannerModuleHolder(mActivity); //轮播图模块
                    break;
                case 20:
                    baseHolder = new CubeModuleHolder(mActivity); //魔方导航模块
                    break;
                case 30:
                    baseHolder = new TitleModuleHolder(mActivity); //标题模块
                    break;
                case 40:
                    baseHolder = new ImgNavModuleHolder(mActivity); //图标导航模块
                    break;
                case 50:
                    baseHolder = new GoodsListModuleHolder(mActivity); //商品模块
                    break;
                case 60:
                    break;
                case 70:
                    baseHolder = new CouponModuleHolder(mActivity); //领券模块
                    break;
                case 71:
                    ActGoodsListModuleHolder actHolder = new ActGoodsListModuleHolder(mActivity); //活动商品模块
                    mCountDownModuleHolders.add(actHolder.getCountDownModuleHolder());
                    baseHolder = actHolder;
                    break;
            }

            if (baseHolder != null) {
                baseHolder.setDataAndRefreshHolderView(bean);
                container.addView(baseHolder.mHolderView);
            }
        }
    }

    /**
     * Gives the activity module that was moved into the list its countdown view at the end of the
     * header, and records the holder for release.
     */
    private void addCountdownModule(@NonNull LinearLayout container, @NonNull MircoPageDataBean.ModuleBean moduleBean) {
        CountDownModuleHolder baseHolder = new CountDownModuleHolder(mActivity);
        baseHolder.setDataAndRefreshHolderView(moduleBean);
        container.addView(baseHolder.mHolderView);
        mCountDownModuleHolders.add(baseHolder);
    }

    /**
     * Releases every non-null countdown holder and then clears the list, so a second call does
     * nothing.
     */
    private void releaseCountDownModuleResource() {
        if (mCountDownModuleHolders != null && mCountDownModuleHolders.size() > 0) {
            CountDownModuleHolder holder;
            for (int i = 0; i < mCountDownModuleHolders.size(); i++) {
                holder = mCountDownModuleHolders.get(i);
                if (holder != null) {
                    holder.release();
                }
            }
            mCountDownModuleHolders.clear();
        }
    }

    @Override
    public void onNetworkFail(int requestId, int loadType) {
        switch (requestId) {
            case REQUEST_MIRCO_PAGE_DATA:
                break;
            case REQUEST_MODULE_DATA:
            case REQUEST_ACT_MODULE_DATA:
                if (loadType == 3) {
                    mPageIndex--;
                    refreshLayout.finishLoadMore();
                }
                break;
        }
        showToastNetFail();
    }

    @Override
    public void onLoadStart(int requestId, int loadType) {

    }

    @Override
    public void onLoadSuccess(int requestId, int loadType, @NonNull CacheResult<NetResult> result) {
        switch (requestId) {
            case REQUEST_MIRCO_PAGE_DATA:
                MircoPageDataBean mircoPageDataBean = (MircoPageDataBean) result.getData();
                MircoPageDataBean.DataBean data = mircoPageDataBean.data;
                if (data == null) {
                    return;
                }

                List<MircoPageDataBean.ModuleBean> dataList = data.content;
                // A missing or empty module list returns before any adapter or header is created,
                // and no list request is sent.
                if (dataList == null || dataList.size() == 0) {
                    return;
                }

                // In this branch load-more stays disabled and no list request is sent. The adapter
                // stays empty, and all modules, including the last, are drawn in the header.
                if (mIsInMiddle) {
                    //刚好是中间，添加
                    // The list header is the module container here too; without it
                    // ll_container_module is still null.
                    initRecyclerView();
                    addModule(ll_container_module, dataList);
                    getAutoHeightViewPager(getView());
                } else if (isLastActModule(dataList)) {  //判断最后一个模块是否为活动模块
                    initActRecyclerView();  //初始化活动商品列表
                    refreshLayout.setEnableLoadMore(true);  //活动模块，支持加载更多

                    mLastModuleBean = dataList.get(dataList.size() - 1);
                    mNetClient.requestActModuleData(REQUEST_ACT_MODULE_DATA, loadType, mLastModuleBean.module_id, mPageIndex, mPageSize);
                    // mLastModuleBean already holds the removed module, so it can still feed the
                    // countdown header below, while addModule builds only the remaining modules.
                    dataList.remove(dataList.size() - 1);  //把最后一个模块对应商品生成列表显示，其他模块重新显示

                    addModule(ll_container_module, dataList);
                    addCountdownModule(ll_container_module, mLastModuleBean);  //为最后一个活动模块添加倒计时
                } else {
                    initRecyclerView();
                    // Example: a last module of type 50 with module_style 2 gives SHUANG, so the
                    // list becomes a two-column grid with adapter style 2 and load-more turned on.
                    int lastStyle = getLastModuleStyle(dataList);
                    switch (lastStyle) {
                        case LAST_MODULE_STYLE_NOT: //最后一个模块不是可分页的商品模块
                            refreshLayout.setEnableLoadMore(false);
                            mAdapter.setModuleStyle(3);
                            break;
                        case LAST_MODULE_STYLE_DAN_BIG: //最后为单列，大图
                        case LAST_MODULE_STYLE_DAN_SMALL:  //最后为单列，小图
                            refreshLayout.setEnableLoadMore(true);
                            recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
                            mAdapter.setModuleStyle(lastStyle == LAST_MODULE_STYLE_DAN_BIG ? 0 : 1);
                            break;
                        case LAST_MODULE_STYLE_SHUANG:  //最后为双列
                            refreshLayout.setEnableLoadMore(true);
                            GridLayoutManager layoutManager = new GridLayoutManager(mActivity, 2);
                            // Position 0 is the adapter's header, so it spans both columns while
                            // each goods item takes one, giving two items per row.
                            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                                @Override
                                public int getSpanSize(int position) {
                                    return position == 0 ? 2 : 1;  //头部占满两列
                                }
                            });
                            recyclerView.setLayoutManager(layoutManager);
                            mAdapter.setModuleStyle(2);
                            break;
                        case LAST_MODULE_STYLE_SHUANG_STAGGERED:  //瀑布流
                            refreshLayout.setEnableLoadMore(true);
                            recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
                            mAdapter.setModuleStyle(3);
                            break;
                    }

                    // For a pageable last module, the adapter also receives the module bean, page
                    // mPageIndex of its items is requested, and the module is dropped from the
                    // header list.
                    if (lastStyle != LAST_MODULE_STYLE_NOT) {
                        mLastModuleBean = dataList.get(dataList.size() - 1);
                        mAdapter.setModuleBean(mLastModuleBean);
                        mNetClient.requestModuleData(REQUEST_MODULE_DATA, loadType, mLastModuleBean.module_id, mPageIndex, mPageSize);
                        dataList.remove(dataList.size() - 1);  //把最后一个模块对应商品生成列表显示，其他模块重新显示

                        // The list's top margin is half the module's margin_top in dp, converted
                        // to pixels; for example, 20 gives 10dp.
                        SmartRefreshLayout.LayoutParams params = (SmartRefreshLayout.LayoutParams) recyclerView.getLayoutParams();
                        params.topMargin = SizeUtils.dp2px(mLastModuleBean.margin_top / 2);
                        recyclerView.setLayoutParams(params);
                    } else {
                        // With no list module, the adapter is emptied so that only the header
                        // shows.
                        mAdapter.setNewInstance(null);
                    }

                    addModule(ll_container_module, dataList);
                }
                break;
            case REQUEST_MODULE_DATA:
                ModuleDataBean mModuleDataBean = (ModuleDataBean) result.getData();
                ModuleDataBean.DataBean mModuleDataBeanData = mModuleDataBean.data;
                // An empty reply clears the list only on the first load; on load-more the current
                // items stay and nothing else changes.
                if (mModuleDataBeanData == null || mModuleDataBeanData.lists == null || mModuleDataBeanData.lists.size() == 0) {
                    if (loadType != 3) {
                        mAdapter.setNewInstance(null);
                    }
                    return;
                }
                //上拉加载更多
                //Math.ceil 向上取整(有小数点均进一，全部显示出来)
                int mModuleDataPageCount = (int) Math.ceil(mModuleDataBeanData.count * 1.0 / mPageSize);
                if (loadType == 3) {
                    // Items are appended only while the requested page is within the total, and
                    // reaching or passing the last page stops further loading. With 3 pages, the
                    // page 3 reply is appended and then no-more-data is set; a page 4 reply would
                    // not be appended.
                    if (mPageIndex <= mModuleDataPageCount) {
                        mAdapter.addData(mModuleDataBeanData.lists);
                    }
                    if (mPageIndex >= mModuleDataPageCount) {
                        refreshLayout.setNoMoreData(true);  //已加载完，没有更多数据
                    }
                } else {
                    // A first load replaces the items, and if one page holds everything, load-more
                    // is stopped at once.
                    mAdapter.setNewInstance(mModuleDataBeanData.lists);

                    if (mPageIndex >= mModuleDataPageCount) {
                        refreshLayout.setNoMoreData(true);  //已加载完，没有更多数据
                    }
                }
                break;
            case REQUEST_ACT_MODULE_DATA:
                ActModuleDataBean mActModuleDataBean = (ActModuleDataBean) result.getData();
                ActModuleDataBean.DataBean mActModuleDataBeanData = mActModuleDataBean.data;
                // Handles the reply the same way as the goods-list reply, but fills the activity
                // adapter.
                if (mActModuleDataBeanData == null || mActModuleDataBeanData.lists == null || mActModuleDataBeanData.lists.size() == 0) {
                    if (loadType != 3) {
                        mActGoodsListModuleAdapter.setNewInstance(null);
                    }
                    return;
                }
                //上拉加载更多
                //Math.ceil 向上取整(有小数点均进一，全部显示出来)
                int mActModuleDataPageCount = (int) Math.ceil(mActModuleDataBeanData.count * 1.0 / mPageSize);
                if (loadType == 3) {
                    if (mPageIndex <= mActModuleDataPageCount) {
                        mActGoodsListModuleAdapter.addData(mActModuleDataBeanData.lists);
                    }
                    if (mPageIndex >= mActModuleDataPageCount) {
                        refreshLayout.setNoMoreData(true);  //已加载完，没有更多数据
                    }
                } else {
                    mActGoodsListModuleAdapter.setNewInstance(mActModuleDataBeanData.lists);

                    if (mPageIndex >= mActModuleDataPageCount) {
                        refreshLayout.setNoMoreData(true);  //已加载完，没有更多数据
                    }
                }
                break;
        }
    }

    /**
     * On a load-more failure the page counter is rolled back, so the next pull-up retries the same
     * page; other load types leave it unchanged.
     */
    @Override
    public void onLoadFail(int requestId, int loadType, ApiException e) {
        if (loadType == 3) mPageIndex--;
    }

    @Override
    public void onLoadComplete(int requestId, int loadType) {
        // Called for every request id, so it stops the pull-up animation whether or not a
        // load-more was running.
        refreshLayout.finishLoadMore();
    }

    /**
     * Handled the same way as onLoadFail, for any request id.
     */
    @Override
    public void onConnectFail(int requestId, int loadType, ApiException e) {
        if (loadType == 3) mPageIndex--;
    }

    @Override
    public void onServerFail(int requestId, int loadType, ApiException e) {
        if (loadType == 3) mPageIndex--;
    }

    @Override
    public void onUnknownError(int requestId, int loadType, ApiException e) {
        if (loadType == 3) mPageIndex--;
    }

    /**
     * Looks only at the final entry, and a null entry counts as not an activity module. The caller
     * has already returned on an empty list, so index size-1 exists.
     */
    private boolean isLastActModule(@NonNull List<MircoPageDataBean.ModuleBean> dataList) {
        MircoPageDataBean.ModuleBean moduleBean = dataList.get(dataList.size() - 1);
        if (moduleBean == null) {
            return false;
        }
        return moduleBean.module_type == 71;
    }

    /**
     * Only a type-50 last module can be paged. module_style 0 to 3 map to the four list styles;
     * any other style, another type or a null entry falls back to NOT.
     */
    private int getLastModuleStyle(@NonNull List<MircoPageDataBean.ModuleBean> dataList) {
        MircoPageDataBean.ModuleBean moduleBean = dataList.get(dataList.size() - 1);
        if (moduleBean == null) {
            return LAST_MODULE_STYLE_NOT;
        }
        if (moduleBean.module_type != 50) {
            return LAST_MODULE_STYLE_NOT; //只处理具有商品模块布局
        }

        int style;
        switch (moduleBean.module_style) {
            case 0:
                style = LAST_MODULE_STYLE_DAN_BIG; //一行单列大图
                break;
            case 1:
                style = LAST_MODULE_STYLE_DAN_SMALL; //一行单列小图
                break;
            case 2:
                style = LAST_MODULE_STYLE_SHUANG; //一行双列占位显示
                break;
            case 3:
                style = LAST_MODULE_STYLE_SHUANG_STAGGERED; //双列瀑布流显示
                break;
            default:
                style = LAST_MODULE_STYLE_NOT;  //不支持样式类型或没有模块，则默认
                break;
        }

        return style;
    }

    /**
     * Releases the countdown holders when the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseCountDownModuleResource();
    }
}
