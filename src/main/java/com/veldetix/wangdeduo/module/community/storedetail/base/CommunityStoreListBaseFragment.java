/*
 * Drives a store detail page built as one RecyclerView, with a stack of header views above a paged
 * list of recommended goods. initEventAndData fixes the order: read arguments, set up paging and
 * the adapter with all its headers, let the base class run, then request page 1. The search box
 * and category tabs reset to page 1 and fetch again with request type 1. Load-more uses type 3,
 * and onLoadSuccess either replaces or appends items and decides when no more data remains. A
 * title bar overlay fades in with scroll distance.
 */
package com.veldetix.wangdeduo.module.community.storedetail.base;

import android.graphics.Color;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.gyf.immersionbar.ImmersionBar;
import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.module.community.common.CommunityStoreRecommendCategoryHolder;
import com.veldetix.wangdeduo.module.community.goodsdetail.CommunityGoodsDetailActivity;
import com.veldetix.wangdeduo.module.community.groupBuy.CommunityStoreGroupBuyingHolder;
import com.veldetix.wangdeduo.module.community.groupBuy.list.GroupBuyGoodsListBean;
import com.veldetix.wangdeduo.module.community.storedetail.bean.CommunityGoodsListBean;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.quavovel.baselibrary.frame.net.request.NetResult;
import com.quavovel.baselibrary.widget.DefaultTitleBar;
import com.quavovel.baselibrary.widget.TextSwitcherView;
import com.quavovel.baselibrary.wrapper.TextWatcherWrapper;
import com.zchu.rxcache.data.CacheResult;

/**
 * Description : 社区店铺详情 分类列表
 *
 */
public abstract class CommunityStoreListBaseFragment extends CommunityStoreBaseFragment {

    /**
     * Tag for the goods list request; the handlers below check it so replies with other codes are
     * left to the base class.
     */
    private static final int REQUEST_LIST = 5168;

    // view
    private RelativeLayout rl_root;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private CommunityStoreGroupBuyingHolder groupBuyingHolder;
    private DefaultTitleBar defaultTitleBar;

    // data
    private CommunityStoreBaseAdapter mAdapter;

    // 上拉加载更多
    private int pageNo = 1;
    /**
     * pageNo is the last page held in the adapter; pageSize is both the request size and the
     * divisor for the total page count in onLoadSuccess.
     */
    private int pageSize = 10;

    // 属性
    private String mCategoryId = "";    // 分类id
    private String mKeyword = "";
    /**
     * Running sum of vertical scroll deltas since setup, used only to fade the title bar.
     */
    private int mRvYOffset;

    /**
     * Final so subclasses extend through initExtraView; if follow or share are missing from this
     * layout, getHeaderView looks for them again in the header.
     */
    @Override
    protected final void initView(View view) {
        // view
        refreshLayout = view.findViewById(R.id.refreshLayout);
        recyclerView = view.findViewById(R.id.recyclerView);
        tv_follow = view.findViewById(R.id.tv_follow);
        view_share = view.findViewById(R.id.tv_share);
        tv_draw_red_packet = view.findViewById(R.id.tv_draw_red_packet);

        initExtraView(view);
    }

    protected void initExtraView(View view) {
        rl_root = view.findViewById(R.id.rl_root);

        // The title bar is added last to rl_root, so it sits over the list and starts transparent
        // until scrolling tints it.
        defaultTitleBar = new DefaultTitleBar(mActivity);
        defaultTitleBar.setStatusBarView(mActivity)
                .setTitleText("社群店铺详情")
                .setTitleColor(getTitleColor())
                .setTitleBarBackgroundColor(Color.TRANSPARENT)
                .setBackImageResource(getBackImageResource())
                .setOnBackClickListener(new DefaultTitleBar.OnBackClickListener() {
                    @Override
                    public void onBackClick(ImageView v) {
                        mActivity.finish();
                    }
                });
        rl_root.addView(defaultTitleBar);
    }

    protected int getTitleColor() {
        return Color.WHITE;
    }

    protected @DrawableRes int getBackImageResource() {
        return R.drawable.bl_icon_back_white;
    }

    /**
     * Steps run in this order so the adapter and every header view exist before the base setup and
     * before the first list request, whose reply onLoadSuccess writes into mAdapter.
     */
    @Override
    protected final void initEventAndData() {
        getArgumentsData();

        initSmartRefreshLayout();
        initRecyclerView();

        super.initEventAndData();

        // 请求商品列表信息
        requestList(REQUEST_LIST, 1, pageNo, pageSize);

        initExtraEventAndData();
    }

    protected void initExtraEventAndData() {
        final int bgColor = getTitleBarBackgroundColor();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                mRvYOffset += dy;
                // Fades in over the first 200px of scroll: an offset of 100 gives 0.5 and alpha
                // 127, 300 is clamped to 1 and alpha 255, and a negative sum is clamped to 0.
                float percent = mRvYOffset * 1.f / 200;
                percent = percent > 1 ? 1 : percent;
                percent = percent < 0 ? 0 : percent;
                defaultTitleBar.setTitleBarBackgroundColor(Color.argb((int) (255 * percent), Color.red(bgColor), Color.green(bgColor), Color.blue(bgColor)));
            }
        });
    }

    protected abstract int getTitleBarBackgroundColor();

    private void initSmartRefreshLayout() {
        // Pull-to-refresh is switched off here; if a subclass turns it on, the listener restarts
        // at page 1 with request type 2 and clears the no-more-data flag.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                pageNo = 1;
                CommunityStoreListBaseFragment.this.refreshLayout.resetNoMoreData();
                requestList(REQUEST_LIST, 2, pageNo, pageSize);
            }
        });

        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // pageNo is raised only when the page arrives, so a failed load-more asks for the
                // same page again.
                requestList(REQUEST_LIST, 3, pageNo + 1, pageSize);
            }
        });
    }

    private void initRecyclerView() {
        // Layout Manager
        recyclerView.setLayoutManager(getRecommendLayoutManager());

        // Adapter
        mAdapter = getAdapter();
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The item is read from adapter data and always opens detail as
                // GOODS_TYPE_RECOMMEND.
                CommunityGoodsListBean.CommunityGoodsBean goodsBean = mAdapter.getData().get(position);
                CommunityGoodsDetailActivity.start(mActivity, mCommunityId, goodsBean.product_id, CommunityGoodsDetailActivity.GOODS_TYPE_RECOMMEND);
            }
        });

    }

    protected abstract CommunityStoreBaseAdapter getRecommendAdapter();

    protected abstract RecyclerView.LayoutManager getRecommendLayoutManager();

    /**
     * Headers are added in on-screen order; the seckill header is added only when a subclass
     * returns one.
     */
    private CommunityStoreBaseAdapter getAdapter() {
        CommunityStoreBaseAdapter adapter = getRecommendAdapter();
        adapter.addHeaderView(getHeaderView());

        if (getSeckillView() != null) {
            adapter.addHeaderView(getSeckillView());
        }

        adapter.addHeaderView(getGroupBuyView());

        adapter.addHeaderView(getHotSellView());
        adapter.addHeaderView(getSpecialAreaView());

        adapter.addHeaderView(getRecommendHeaderView());

        adapter.addHeaderView(getRecommendcCategorySearchView());

        return adapter;
    }

    protected View getSeckillView() {
        return null;
    }

    protected abstract View getHotSellView();

    protected abstract View getSpecialAreaView();

    protected abstract View getRecommendHeaderView();

    /**
     * 请求数据
     *
     * @param requestCode codeInt 用于标记每个接口
     * @param requestType type 用于标记接口不同的请求方式
     * @param pageNo      页码
     * @param pageSize    每页几条
     */
    private void requestList(int requestCode, int requestType, int pageNo, int pageSize) {
        // Category and keyword are read at call time, so any request made after a tab change or a
        // search tap uses the new filter.
        mNetClient.requestCommunityRecommendCategoryGoodsList(requestCode, requestType, mCommunityId, mCategoryId, mKeyword, pageNo, pageSize);
    }

    /**
     * Assigns the shared header fields first, then calls the extra hooks, initHeaderEvent and
     * bindDataToHeader in that order, so the later steps see every field set above.
     */
    private View getHeaderView() {
        View view = LayoutInflater.from(mActivity).inflate(getHeaderLayoutId(), null);

        ll_container_ad = view.findViewById(R.id.ll_container_ad);

        iv_store_logo = view.findViewById(R.id.iv_store_logo);
        tv_store_name = view.findViewById(R.id.tv_store_name);
        ll_store_level = view.findViewById(R.id.ll_store_level);

        tv_member_count = view.findViewById(R.id.tv_member_count);
        tv_fans_count = view.findViewById(R.id.tv_fans_count);
        tv_store_wealth = view.findViewById(R.id.tv_store_wealth);

        tv_store_profile = view.findViewById(R.id.tv_store_profile);
        tv_expand = view.findViewById(R.id.tv_expand);

        tvSyntheticRecord = view.findViewById(R.id.tv_syntheticRecord);

        // Follow and share are taken from the header only when initView did not find them in the
        // fragment layout.
        if (tv_follow == null) {
            tv_follow = view.findViewById(R.id.tv_follow);
        }
        if (view_share == null) {
            view_share = view.findViewById(R.id.tv_share);
        }


        view_container_recharge = view.findViewById(R.id.rl_container_recharge);
        view_container_invite_friend = view.findViewById(R.id.rl_container_invite_friend);

        initExtraHeaderView(view);

        initExtraHeaderEventAndData();

        initHeaderEvent();

        bindDataToHeader();

        return view;
    }

    protected abstract int getHeaderLayoutId();

    protected void initExtraHeaderView(View view) {
        // Sizes the header's status bar placeholder through ImmersionBar so header content clears
        // the status bar.
        ImmersionBar.setStatusBarView(mActivity, view.findViewById(R.id.view_header_status_bar));
    }

    protected void initExtraHeaderEventAndData() {

    }

    private View getRecommendcCategorySearchView() {
        CommunityStoreRecommendCategoryHolder holder = new CommunityStoreRecommendCategoryHolder(mActivity);
        holder.getSearchEditText().addTextChangedListener(new TextWatcherWrapper() {
            @Override
            public void afterTextChanged(Editable editable) {
                // The keyword is only stored on each edit; nothing is fetched until the search
                // button is tapped.
                mKeyword = editable.toString().trim();
            }
        });
        holder.getSearchTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new search restarts paging: page 1, no-more-data cleared, any running
                // load-more animation stopped, then request type 1 so the reply replaces the list.
                pageNo = 1;
                refreshLayout.resetNoMoreData();
                refreshLayout.finishLoadMore();
                requestList(REQUEST_LIST, 1, pageNo, pageSize);
            }
        });
        // 根据分类查询推荐位商品
        holder.setOnTabSelectListener(new CommunityStoreRecommendCategoryHolder.OnTabSelectListener() {
            @Override
            public void onTabSelect(View v, int position, String id) {
                // Selecting a tab switches the category and restarts at page 1 the same way;
                // reselecting the current tab does nothing.
                mCategoryId = id;
                pageNo = 1;
                refreshLayout.resetNoMoreData();
                refreshLayout.finishLoadMore();
                requestList(REQUEST_LIST, 1, pageNo, pageSize);
            }

            @Override
            public void onTabReselect(View v, int position, String id) {

            }
        });
        holder.setDataAndRefreshHolderView(mCommunityId);

        // 控制键盘弹起重新布局
        holder.controlKeyboardLayout(recyclerView);

        return holder.mHolderView;
    }

    private View getGroupBuyView() {
        // The holder is kept so getCommunityGroupBuyData can pass it data later; the null check
        // there covers data that arrives before this runs.
        groupBuyingHolder = new CommunityStoreGroupBuyingHolder(mActivity, mCommunityId);
        groupBuyingHolder.setDataAndRefreshHolderView(mCommunityId);

        return groupBuyingHolder.mHolderView;
    }

    @Override
    protected void getCommunityGroupBuyData(GroupBuyGoodsListBean.DataBean dataBean) {
        if (groupBuyingHolder != null) {
            groupBuyingHolder.setHolderData(dataBean);
        }
    }

    @Override
    public void onNetworkFail(int requestCode, int requestType) {
        super.onNetworkFail(requestCode, requestType);
        // A network failure on load-more stops the footer animation; pageNo is unchanged because
        // it moves only on success.
        if (requestCode == REQUEST_LIST && requestType == 3) {
            refreshLayout.finishLoadMore();
        }
    }

    @Override
    public void onLoadSuccess(int requestCode, int requestType, CacheResult<NetResult> result) {
        super.onLoadSuccess(requestCode, requestType, result);

        if (requestCode == REQUEST_LIST) {
            if (requestType == 3) {
                // pageNo advances before the empty check, so an empty load-more reply still counts
                // as a fetched page.
                ++pageNo;
            }
            CommunityGoodsListBean.DataBean dataBean = ((CommunityGoodsListBean) result.getData()).data;
            if (dataBean == null || dataBean.lists == null || dataBean.lists.size() == 0) {
                // 非加载更多的请求无数据时 添加默认空视图
                if (requestType != 3) {
                    // Clears the list, blocks further load-more and shows the empty view as
                    // footer; removing all footers first keeps repeated empty replies from
                    // stacking views.
                    mAdapter.setNewInstance(null);
                    refreshLayout.setNoMoreData(true);

                    View view = ViewGroup.inflate(getContext(), R.layout.bl_loadsir_layout_empty_json, null);
                    mAdapter.removeAllFooterView();
                    mAdapter.addFooterView(view);
                }
                return;
            }

            // Total pages from the server's count: a count of 25 with pageSize 10 gives ceil(2.5)
            // = 3.
            int allPageSize = (int) Math.ceil(dataBean.count * 1d / pageSize);
            if (requestType == 3) {
                // Traced with 3 pages: load-more raises pageNo from 1 to 2 and appends; from 2 to
                // 3 it appends and sets no more data. A page past the total is not appended.
                if (pageNo <= allPageSize) {
                    mAdapter.addData(dataBean.lists);
                }

                if (pageNo >= allPageSize) {
                    refreshLayout.setNoMoreData(true);
                }
            } else {
                // Replacing replies drop any empty-view footer and swap in the new list; a single
                // page of results, such as a count of 7, sets no more data at once.
                mAdapter.removeAllFooterView();
                mAdapter.setNewInstance(dataBean.lists);

                if (pageNo >= allPageSize) {
                    refreshLayout.setNoMoreData(true);
                }
            }
        }
    }

    @Override
    public void onLoadComplete(int requestCode, int requestType) {
        super.onLoadComplete(requestCode, requestType);
        // Whatever the outcome, a finished load-more request stops the footer animation.
        if (requestCode == REQUEST_LIST && requestType == 3) {
            refreshLayout.finishLoadMore();
        }
    }
}
