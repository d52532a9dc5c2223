/*
 * LoadSir callback for the logged-out state that shows a logged-out header above a pull-up,
 * two-column list of recommended goods. onViewCreate binds the views, configures paging and the
 * grid, then requests the first page through NetClient, with this object as the NetCallback.
 * onLoadSuccess fills or extends the list depending on the load type (1 first load, 3 load more).
 * Each failure callback steps the page index back and shows a toast, and onLoadComplete stops the
 * load-more animation.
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
 * 未登录状态Callback
 */
public class LogoutJsonCallback extends Callback implements NetCallback {
    /**
     * Set in onViewCreate; all later setup and the toasts depend on it.
     */
    private Context mContext;

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    private GuessYouLikeAdapter mGuessYouLikeAdapter;
    /**
     * Pages are 1-based. Refresh is disabled, so the index only grows, except that a failed
     * load-more steps it back.
     */
    protected int mPageIndex = 1;
    /**
     * Also divides the server's total count into pages in onLoadSuccess.
     */
    protected int mPageSize = 10;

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
    protected View onBuildView(Context context) {
        // Returns the base view unchanged.
        View view = super.onBuildView(context);

        return view;
    }

    @Override
    protected void onViewCreate(Context context, View view) {
        super.onViewCreate(context, view);
        // Stored first because inflating the header and creating the adapter and NetClient all
        // need it.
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
     * The list views are prepared before the request since the response handlers write to them.
     */
    private void initData() {
        initSmartRefreshLayout();
        initRecyclerView();

        mNetClient = new NetClient(mContext, this);
        // 加载类型：1 刷新，3 加载更多
        mNetClient.requestGuessYouLikeGoodsList(REQUEST_GUESS_YOU_LIKE_GOODS_LIST, 1, 1, "", mPageIndex, mPageSize);
    }

    private void initSmartRefreshLayout() {
        // Without refresh, a failed first load stays empty; only load more can fetch again.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Incremented before requesting the next page; a failed request rolls it back
                // through revertPageIndex.
                mPageIndex++;
                mNetClient.requestGuessYouLikeGoodsList(REQUEST_GUESS_YOU_LIKE_GOODS_LIST, 3, 1, "", mPageIndex, mPageSize);
            }
        });
    }

    private void initRecyclerView() {
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 2));
        mGuessYouLikeAdapter = new GuessYouLikeAdapter(mContext, 0);
        // The header sits above the goods. Click positions below are relative to the data list, so
        // get(position) picks the tapped goods despite the header.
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
        View headerView = LayoutInflater.from(mContext).inflate(R.layout.loadsir_header_logout, null);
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
            // The cast relies on this request code always returning a GoodsListBean.
            GoodsListBean bean = (GoodsListBean) result.getData();

            GoodsListBean.DataBean data = bean.data;
            // Without data, a first load empties the list, while a load more keeps the pages
            // already shown.
            if (data == null) {
                if (loadType != 3) {
                    mGuessYouLikeAdapter.setNewInstance(null);
                }
                return;
            }

            // Example: count 31 with page size 10 gives ceil(3.1) = 4 pages; count 0 gives 0.
            int totalPageSize = (int) Math.ceil(data.count * 1.0 / mPageSize); // 计算总页数
            if (loadType == 3) {
                // Stops appending once the index passes the last page, for example page 5 of 4.
                if (mPageIndex <= totalPageSize) {
                    mGuessYouLikeAdapter.addData(data.lists);
                }

                // Example: at page 4 of 4, further load-more triggers are switched off.
                if (mPageIndex >= totalPageSize) {
                    refreshLayout.setNoMoreData(true);
                }
            } else {
                // Replaces the list; one page or none (count up to 10) marks no more data at once.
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
     * Rolls back only a failed load more of this list, never below page 1, so the next pull asks
     * for the same page again. Example: index 3 after a failed request becomes 2.
     */
    private void revertPageIndex(int requestCode, int loadType) {
        if (requestCode == REQUEST_GUESS_YOU_LIKE_GOODS_LIST && loadType == 3 && mPageIndex > 1) {
            mPageIndex--;
        }
    }

    @Override
    public void onLoadComplete(int requestCode, int loadType) {
        // Finishes only the load-more animation, the only one this view starts; otherwise the
        // footer stays loading.
        if (loadType == 3) {
            refreshLayout.finishLoadMore();
        }
    }

}
