/*
 * Shows one tab's goods as a two-column grid. The tab index read from the fragment arguments
 * selects the adapter, the goods type for the detail screen, and which network request runs. Tabs
 * 0 and 1 load a list by tab type. Tab 2 also gets a category and search header, and loads by
 * community, category and keyword. Search clicks and category picks reset paging to page 1 and
 * reload. onLoadSuccess then replaces or appends items and flags when the last page has been
 * reached.
 */
package com.veldetix.wangdeduo.module.community.storedetail.base;

import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.base.BaseListFragment;
import com.veldetix.wangdeduo.module.community.common.CommunityStoreRecommendCategoryHolder;
import com.veldetix.wangdeduo.module.community.goodsdetail.CommunityGoodsDetailActivity;
import com.veldetix.wangdeduo.module.community.storedetail.bean.CommunityGoodsListBean;
import com.quavovel.baselibrary.frame.loadsir.callback.EmptyCallback;
import com.quavovel.baselibrary.frame.net.request.NetResult;
import com.quavovel.baselibrary.wrapper.TextWatcherWrapper;
import com.zchu.rxcache.data.CacheResult;

/**
 * 对应XML布局文件为：fragment_community_store_tab.xml
 */
public abstract class CommunityStoreTabFragment extends BaseListFragment {

    /**
     * Keys under which the fragment expects its arguments; getArgumentsData reads all three.
     */
    protected static final String KEY_BUNDLE_TAB_INDEX = "tab_index";
    protected static final String KEY_BUNDLE_COMMUNITY_ID = "community_id";
    protected static final String KEY_BUNDLE_STYLE = "style";

    //获取数据的参数--社群ID
    private String mCommunityId = "";

    //获取数据的参数--tab索引
    private int mTabIndex;

    //获取数据的参数--模板类型
    private int mStyle;

    //获取数据的参数--分类ID
    private String mCategoryId = "";

    //获取数据的参数--搜索关键字
    private String mKeyword = "";

    //根布局
    private LinearLayout ll_container_root;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_community_store_tab;
    }

    @Override
    protected void initView(View view) {
        ll_container_root = view.findViewById(R.id.ll_container_root);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        recyclerView = view.findViewById(R.id.recyclerView);

        // Arguments are read here, so mTabIndex is already set when initEventAndData and
        // getAdapter branch on it.
        getArgumentsData();
    }

    @Override
    protected void processClick(View v) {
    }

    @Override
    protected void initEventAndData() {
        if (mTabIndex == 2) {
            //为社群推荐页面添加顶部的分类搜索视图
            View categorySearchView = getRecommendcCategorySearchView();
            // Inserted at child index 0 of the root so the category and search header sits above
            // the list.
            ll_container_root.addView(categorySearchView, 0);
        }
        super.initEventAndData();
    }

    //从bundle中获取参数
    private void getArgumentsData() {
        // Assumes arguments were set; a fragment made without a Bundle would fail here.
        Bundle bundle = getArguments();
        mTabIndex = bundle.getInt(KEY_BUNDLE_TAB_INDEX);
        mCommunityId = bundle.getString(KEY_BUNDLE_COMMUNITY_ID);
        mStyle = bundle.getInt(KEY_BUNDLE_STYLE);
    }

    //构建社群推荐页面顶部的分类搜索视图
    private View getRecommendcCategorySearchView() {
        CommunityStoreRecommendCategoryHolder searchCategoryHolder = new CommunityStoreRecommendCategoryHolder(mActivity);
        searchCategoryHolder.getSearchEditText().addTextChangedListener(new TextWatcherWrapper() {
            @Override
            public void afterTextChanged(Editable editable) {
                // The keyword is only stored on each edit. It takes effect when the search button
                // or a category tab triggers a request.
                mKeyword = editable.toString().trim();
            }
        });
        searchCategoryHolder.getSearchTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Search restarts from scratch: back to page 1, the no-more-data flag and any
                // load-more state are cleared, the list is emptied, and page 1 is requested with
                // load type 1.
                pageNo = 1;
                refreshLayout.resetNoMoreData();
                refreshLayout.finishLoadMore();
                mAdapter.setNewInstance(null);
                requestList(REQUEST_LIST, 1, pageNo, pageSize);
            }
        });
        searchCategoryHolder.setOnTabSelectListener(new CommunityStoreRecommendCategoryHolder.OnTabSelectListener() {
            @Override
            public void onTabSelect(View view, int position, String categoryId) {
                // The chosen category replaces the previous one and the list restarts from page 1
                // in the same way as a search. Reselecting the current tab does nothing.
                mCategoryId = categoryId;
                pageNo = 1;
                refreshLayout.resetNoMoreData();
                refreshLayout.finishLoadMore();
                mAdapter.setNewInstance(null);
                requestList(REQUEST_LIST, 1, pageNo, pageSize);
            }

            @Override
            public void onTabReselect(View view, int position, String categoryId) {
            }
        });

        //设置数据，刷新Holder的根布局View
        searchCategoryHolder.setDataAndRefreshHolderView(mCommunityId);

        //初始化控制键盘的布局
        searchCategoryHolder.controlKeyboardLayout(recyclerView);

        return searchCategoryHolder.mHolderView;
    }

    @Override
    protected RecyclerView.LayoutManager getLayoutManager() {
        return new GridLayoutManager(mActivity, 2, GridLayoutManager.VERTICAL, false);
    }

    @Override
    protected BaseQuickAdapter getAdapter() {
        // Index 0 uses the sell adapter, 1 the special-area adapter, and 2 the recommend adapter.
        // Any other index yields null.
        if (mTabIndex == 0) {
            return getSellAdapter();
        } else if (mTabIndex == 1) {
            return getSpecialAreaAdapter();
        } else if (mTabIndex == 2) {
            return getRecommendAdapter();
        }
        return null;
    }

    //重写父类方法，实现商品的Item点击事件
    @Override
    protected void doItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The row's product_id and this tab's goods type are passed to the detail screen.
        CommunityGoodsListBean.CommunityGoodsBean bean = ((CommunityStoreBaseAdapter) mAdapter).getData().get(position);
        CommunityGoodsDetailActivity.start(mActivity, mCommunityId, bean.product_id, getGoodsType(mTabIndex));
    }

    //重写父类方法，实现社群的商品列表获取
    @Override
    protected void requestList(int requestCode, int loadType, int pageNum, int pageSize) {
        if (mTabIndex != 2) {
            // Tabs 0 and 1 map to tab types 1 and 2. This request carries neither the community id
            // nor the category or keyword.
            int tabType = mTabIndex + 1;
            mNetClient.requestCommunityDrainageGoodsList(requestCode, loadType, tabType, pageNum, pageSize);
        } else {
            mNetClient.requestCommunityRecommendCategoryGoodsList(requestCode, loadType, mCommunityId, mCategoryId, mKeyword, pageNum, pageSize);
        }
    }

    @Override
    protected boolean enableRefresh() {
        return false;
    }

    //列表数据加载成功
    @Override
    public void onLoadSuccess(int requestCode, int loadType, CacheResult<NetResult> cacheResult) {
        // Only responses tagged REQUEST_LIST are handled here, which is the tag the search and
        // category requests use.
        if (requestCode == REQUEST_LIST) {
            CommunityGoodsListBean communityGoodsListBean = (CommunityGoodsListBean) cacheResult.getData();
            CommunityGoodsListBean.DataBean data = communityGoodsListBean.data;
            if (data == null || data.lists == null || data.lists.size() == 0) {
                // An empty page clears the list and shows the empty state only on a first load or
                // a reload. On load-more (type 3), the items already shown stay.
                if (loadType != 3) {
                    mAdapter.setNewInstance(null);
                    mLoadService.showCallback(EmptyCallback.class);
                }
                return;
            }
            mLoadService.showSuccess();
            // Page count is count divided by pageSize, rounded up. For example, 45 items with a
            // page size of 20 give 3 pages.
            int pageCount = (int) Math.ceil((data.count * 1.0) / pageSize);
            if (loadType == 3) {//上拉加载更多
                // Items are appended only while pageNo is within the page count. Reaching or
                // passing the last page sets no-more-data, so with 3 pages, page 3 is added and
                // then load-more stops.
                if (pageNo <= pageCount) {
                    mAdapter.addData(data.lists);
                }
                if (pageNo >= pageCount) {
                    refreshLayout.setNoMoreData(true);
                }
            } else {
                // Any non-load-more response replaces the whole list. It also marks no more data
                // when a single page covers the total.
                mAdapter.setNewInstance(data.lists);
                if (pageNo >= pageCount) {
                    refreshLayout.setNoMoreData(true);
                }
            }
        }
    }

    private int getGoodsType(int tabIndex) {
        // Tab 0, and any unexpected index, gives goods type 1. Tab 1 gives 2 and tab 2 gives 3.
        int goodsType = 1;
        switch (tabIndex) {
            case 1:
                goodsType = 2;
                break;
            case 2:
                goodsType = 3;
                break;
        }
        return goodsType;
    }

    //抽象方法，在子类中返回具体的适配器，供内部在获取到数据后刷新UI
    protected abstract CommunityStoreBaseAdapter getSellAdapter();

    protected abstract CommunityStoreBaseAdapter getSpecialAreaAdapter();

    protected abstract CommunityStoreBaseAdapter getRecommendAdapter();
}
