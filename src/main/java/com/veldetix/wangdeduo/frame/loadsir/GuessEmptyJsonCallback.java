/*
 * LoadSir callback for the empty-data state that, instead of a static page, shows a pull-up list
 * of recommended goods under an empty-data header. onViewCreate binds the views, configures the
 * refresh layout and two-column grid, then issues the first page request through NetClient, with
 * this object as the NetCallback. Results arrive in onLoadSuccess, keyed by request code and load
 * type (1 first load, 3 load more). Every failure callback steps the page index back and shows a
 * toast, and onLoadComplete ends the load-more animation.
 */
package com.veldetix.wangdeduo.frame.loadsir;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.kingja.loadsir.callback.Callback;
import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.frame.net.NetClient;
import com.veldetix.wangdeduo.module.goods.goodsdetail.adapter.GuessYouLikeAdapter;
import com.veldetix.wangdeduo.module.goods.bean.GoodsBean;
import com.veldetix.wangdeduo.module.goods.bean.GoodsListBean;
import com.veldetix.wangdeduo.module.goods.goodsdetail.GoodsDetailActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.quavovel.baselibrary.frame.net.exception.ApiException;
import com.quavovel.baselibrary.frame.net.request.NetCallback;
import com.quavovel.baselibrary.frame.net.request.NetResult;
import com.quavovel.baselibrary.utils.ToastUtils;
import com.zchu.rxcache.data.CacheResult;

/**
 * 推荐数据为空Callback
 */
public class GuessEmptyJsonCallback extends Callback implements NetCallback {
    /**
     * Set in onViewCreate; every later method relies on it, so none of them may run before the
     * view is created.
     */
    private Context mContext;

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    private GuessYouLikeAdapter mGuessYouLikeAdapter;
    /**
     * Pages are 1-based. Pull-to-refresh is off, so the index only grows, except that a failed
     * load-more steps it back.
     */
    private int mPageIndex = 1;
    /**
     * Also turns the server's total count into a page count in onLoadSuccess, so changing it
     * changes when no-more-data is reached.
     */
    private int mPageSize = 10;

    private NetClient mNetClient;
    private static final int REQUEST_GUESS_YOU_LIKE_GOODS_LIST = 1; // 请求猜你喜欢商品列表


    @Override
    protected int onCreateView() {
        return R.layout.layout_refreshlayout;
    }

    @Override
    protected boolean onReloadEvent(Context context, View view) {
        return false;
    }

    @Override
    protected void onViewCreate(Context context, View view) {
        super.onViewCreate(context, view);
        // Must be stored before initView and initData, which inflate the header and build the
        // adapter and NetClient with it.
        mContext = context;

        initView(view);
        initEvent();
        initData();
    }

    @Override
    public boolean getSuccessVisible() {
        return super.getSuccessVisible();
    }

    @Override
    public void onAttach(Context context, View view) {
        super.onAttach(context, view);
    }

    private void initView(View view) {
        refreshLayout = view.findViewById(R.id.refreshLayout);
        recyclerView = view.findViewById(R.id.recyclerView);
    }

    private void initEvent() {

    }

    /**
     * The refresh layout and adapter are set up before the request because the response handlers
     * use both.
     */
    private void initData() {
        initSmartRefreshLayout();
        initRecyclerView();

        mNetClient = new NetClient(mContext, this);
        // 加载类型：1 刷新，3 加载更多
        mNetClient.requestGuessYouLikeGoodsList(REQUEST_GUESS_YOU_LIKE_GOODS_LIST, 1, 1, "", mPageIndex, mPageSize);
    }

    private void initSmartRefreshLayout() {
        // With refresh off, load more is the only way to fetch again; a failed first load is not
        // retried from this view.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Advanced before the request so it asks for the next page; revertPageIndex undoes
                // this if the request fails.
                mPageIndex++;
                mNetClient.requestGuessYouLikeGoodsList(REQUEST_GUESS_YOU_LIKE_GOODS_LIST, 3, 1, "", mPageIndex, mPageSize);
            }
        });
    }

    private void initRecyclerView() {
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 2));
        mGuessYouLikeAdapter = new GuessYouLikeAdapter(mContext, 0);
        // The header occupies the first row. The adapter reports item clicks relative to its data
        // list, so get(position) in the listener below lands on the tapped goods despite the
        // header.
        mGuessYouLikeAdapter.addHeaderView(getHeaderView(), 0);
        recyclerView.setAdapter(mGuessYouLikeAdapter);

        mGuessYouLikeAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                GoodsBean goodsBean = mGuessYouLikeAdapter.getData().get(position);
                GoodsDetailActivity.start(mContext, goodsBean.product_id);
            }
        });
    }

    private View getHeaderView() {
        View headerView = LayoutInflater.from(mContext).inflate(R.layout.loadsir_header_data_empty, null);
        return headerView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onLoadStart(int requestCode, int loadType) {

    }

    @Override
    public void onNetworkFail(int requestCode, int loadType) {
        revertPageIndex(requestCode, loadType);
        ToastUtils.showNetFail(mContext);
    }

    @Override
    public void onConnectFail(int requestCode, int loadType, ApiException exception) {
        revertPageIndex(requestCode, loadType);
        ToastUtils.show(mContext, exception.msg);
    }

    @Override
    public void onLoadSuccess(int requestCode, int loadType, CacheResult<NetResult> result) {
        if (requestCode == REQUEST_GUESS_YOU_LIKE_GOODS_LIST) {
            // The cast relies on this request code always answering with a GoodsListBean.
            GoodsListBean bean = (GoodsListBean) result.getData();

            GoodsListBean.DataBean data = bean.data;
            // A missing data object clears the list on the first load, but leaves already shown
            // pages untouched on load more.
            if (data == null) {
                if (loadType != 3) {
                    mGuessYouLikeAdapter.setNewInstance(null);
                }
                return;
            }

            // Example: count 23 with page size 10 gives ceil(2.3) = 3 pages; count 0 gives 0
            // pages.
            int totalPageSize = (int) Math.ceil(data.count * 1.0 / mPageSize); // 计算总页数
            if (loadType == 3) {
                // Skips appending when the index has run past the last page, for example page 4 of
                // 3.
                if (mPageIndex <= totalPageSize) {
                    mGuessYouLikeAdapter.addData(data.lists);
                }

                // Example: page 3 of 3 appends its items and then stops further load-more
                // triggers.
                if (mPageIndex >= totalPageSize) {
                    refreshLayout.setNoMoreData(true);
                }
            } else {
                // Replaces the list. Count 0 gives 0 pages and count 10 gives 1, so in both cases
                // page 1 already sets no-more-data.
                mGuessYouLikeAdapter.setNewInstance(data.lists);

                if (mPageIndex >= totalPageSize) {
                    refreshLayout.setNoMoreData(true);
                }
            }
        }
    }

    @Override
    public void onLoadFail(int requestCode, int loadType, ApiException exception) {
        revertPageIndex(requestCode, loadType);
        ToastUtils.show(mContext, exception.msg);
    }

    @Override
    public void onServerFail(int requestCode, int loadType, ApiException exception) {
        revertPageIndex(requestCode, loadType);
        ToastUtils.showServerFail(mContext);
    }

    @Override
    public void onUnknownError(int requestCode, int loadType, ApiException exception) {
        revertPageIndex(requestCode, loadType);
        ToastUtils.show(mContext, exception.code + ":" + exception.msg);
    }

    /**
     * Only a failed load more of the goods list rolls back, and never below page 1, so the next
     * pull retries the same page. Example: at page 2, a load more for page 3 fails and the index
     * returns to 2.
     */
    private void revertPageIndex(int requestCode, int loadType) {
        if (requestCode == REQUEST_GUESS_YOU_LIKE_GOODS_LIST && loadType == 3 && mPageIndex > 1) {
            mPageIndex--;
        }
    }

    @Override
    public void onLoadComplete(int requestCode, int loadType) {
        // Only load more starts the footer animation, so only then must it be finished, or the
        // footer stays in its loading state.
        if (loadType == 3) {
            refreshLayout.finishLoadMore();
        }
    }

}
