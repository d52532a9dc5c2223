/*
 * Base for paged list screens: a subclass supplies the adapter and the page request, and this
 * class wires the RecyclerView, pull-to-refresh, load-more and LoadSir status pages around them.
 * The first page is requested at the end of initEventAndData, once the views are set up. Refresh
 * and status-page reload reset pageNo to 1, while load-more increments it before requesting.
 * Network results come back through the NetCallback methods, which act only on REQUEST_LIST: a
 * failure rolls back a failed load-more page, shows a status page if the list was never displayed,
 * and stops the refresh or load-more animation.
 */
package com.veldetix.wangdeduo.base;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.callback.SuccessCallback;
import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;
import com.quavovel.baselibrary.base.BaseFragment;
import com.quavovel.baselibrary.frame.loadsir.callback.ErrorCallback;
import com.quavovel.baselibrary.frame.loadsir.callback.LoadingCallback;
import com.quavovel.baselibrary.frame.loadsir.callback.TimeoutCallback;
import com.quavovel.baselibrary.frame.net.exception.ApiException;
import com.quavovel.baselibrary.frame.net.request.NetCallback;
import com.quavovel.baselibrary.utils.ToastUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.frame.net.NetClient;

/**
 * 分页列表Fragment的基类，同BaseListActivity。子类在initView中给refreshLayout和recyclerView赋值，
 * 在initEventAndData(懒加载时在onLazyAfterView)中调用super.initEventAndData()开始加载第一页，
 * 在onLoadSuccess中处理请求码5168的列表数据。
 * 加载类型：1 首次加载，2 下拉刷新，3 加载更多，5 从状态页重新加载，6 搜索或筛选，7 事件触发的重新加载。
 */
public abstract class BaseListFragment extends BaseFragment implements NetCallback {
    /**
     * 列表请求的请求码
     */
    protected static final int REQUEST_LIST = 5168;

    /**
     * Must be assigned by the subclass before initEventAndData runs; it gets the refresh and
     * load-more listeners and is the view that LoadSir registers its status pages over.
     */
    protected SmartRefreshLayout refreshLayout;
    protected RecyclerView recyclerView;
    protected BaseQuickAdapter mAdapter;
    /**
     * Created in registerLoadSir and null until then, so the failure callbacks that read it rely
     * on initEventAndData having run first.
     */
    protected LoadService mLoadService;
    protected NetClient mNetClient;
    /**
     * 当前页码，从1开始
     */
    protected int pageNo = 1;
    protected int pageSize = 10;

    @Override
    protected void initEventAndData() {
        // Created first so it exists when requestList is called at the end of this method; the
        // fragment itself receives the results as the NetCallback.
        mNetClient = new NetClient(mActivity, this);
        initRecyclerView();
        initRefreshLayout();
        // LoadSir is registered after the refresh layout is configured and before the first
        // request, so a failure of the first page always finds mLoadService set.
        registerLoadSir();
        // Load type 1 marks the initial load; pageNo is still 1 here.
        requestList(REQUEST_LIST, 1, pageNo, pageSize);
    }

    private void initRecyclerView() {
        recyclerView.setLayoutManager(getLayoutManager());
        mAdapter = getAdapter();
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                doItemClick(adapter, view, position);
            }
        });
        int[] childClickViewIds = getChildClickViewIds();
        // With null or an empty array no child ids are registered, so doItemChildClick is not
        // reached for child views.
        if (childClickViewIds != null && childClickViewIds.length > 0) {
            mAdapter.addChildClickViewIds(childClickViewIds);
        }
        mAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                doItemChildClick(adapter, view, position);
            }
        });
    }

    private void initRefreshLayout() {
        refreshLayout.setEnableRefresh(enableRefresh());
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout layout) {
                // Refresh restarts from page 1 and clears the no-more-data state, so load-more
                // works again after an earlier page reported the end.
                pageNo = 1;
                refreshLayout.resetNoMoreData();
                requestList(REQUEST_LIST, 2, pageNo, pageSize);
            }
        });
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout layout) {
                // pageNo is advanced before the request and onListFail steps it back on failure,
                // e.g. a failed request for page 3 leaves pageNo at 2, so the next pull-up asks
                // for page 3 again.
                pageNo++;
                requestList(REQUEST_LIST, 3, pageNo, pageSize);
            }
        });
    }

    private void registerLoadSir() {
        mLoadService = LoadSir.getDefault().register(refreshLayout, new Callback.OnReloadListener() {
            @Override
            public void onReload(View view) {
                // Only the four status layouts trigger a reload; clicks on any other id are
                // ignored.
                switch (view.getId()) {
                    case R.id.ll_bl_loadsir_timeout:
                    case R.id.ll_bl_loadsir_empty:
                    case R.id.ll_bl_loadsir_empty_json:
                    case R.id.ll_bl_loadsir_error:
                        mLoadService.showCallback(LoadingCallback.class);
                        pageNo = 1;
                        // Type 5 marks a reload from a status page; it starts again from page 1
                        // with the loading page shown.
                        requestList(REQUEST_LIST, 5, pageNo, pageSize);
                        break;
                    default:
                }
            }
        });
        // 加载页一直显示，直到第一次请求返回
        mLoadService.showCallback(LoadingCallback.class);
    }

    /**
     * 列表的LayoutManager，默认竖直线性
     */
    protected RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(mActivity);
    }

    /**
     * 列表适配器，在super.initEventAndData()中调用
     */
    protected abstract BaseQuickAdapter getAdapter();

    /**
     * 请求一页列表数据，结果以requestCode回调onLoadSuccess
     *
     * @param requestCode 请求码，列表为5168
     * @param loadType    加载类型
     */
    protected abstract void requestList(int requestCode, int loadType, int pageNo, int pageSize);

    protected void doItemClick(BaseQuickAdapter adapter, View view, int position) {
    }

    protected void doItemChildClick(BaseQuickAdapter adapter, View view, int position) {
    }

    /**
     * 需要响应点击的子View的id，点击回调doItemChildClick
     */
    protected int[] getChildClickViewIds() {
        return null;
    }

    /**
     * 是否可以下拉刷新
     */
    protected boolean enableRefresh() {
        return true;
    }

    /**
     * 列表请求失败：还没有显示过列表时显示状态页，并结束刷新或加载更多
     */
    private void onListFail(int requestCode, int loadType, Class<? extends Callback> stateCallback) {
        if (requestCode == REQUEST_LIST) {
            // The pageNo > 1 check keeps the page number from dropping below 1.
            if (loadType == 3 && pageNo > 1) {
                pageNo--;
            }
            // Once the success state is showing, a failure leaves the current list visible and
            // only the caller's toast reports it; otherwise the given timeout or error page
            // replaces the loading page.
            if (mLoadService.getCurrentCallback() != SuccessCallback.class) {
                mLoadService.showCallback(stateCallback);
            }
            finishRefreshOrLoadMore(loadType);
        }
    }

    private void finishRefreshOrLoadMore(int loadType) {
        // Types 1 and 5 have no pull animation to stop, so only refresh and load-more are
        // finished.
        if (loadType == 2) {
            refreshLayout.finishRefresh();
        }
        if (loadType == 3) {
            refreshLayout.finishLoadMore();
        }
    }

    @Override
    public void onLoadStart(int requestCode, int loadType) {

    }

    @Override
    public void onNetworkFail(int requestCode, int loadType) {
        // Network, connect and unknown failures show the timeout page, while load and server
        // failures show the error page.
        onListFail(requestCode, loadType, TimeoutCallback.class);
        ToastUtils.showNetFail(mActivity);
    }

    @Override
    public void onConnectFail(int requestCode, int loadType, ApiException e) {
        onListFail(requestCode, loadType, TimeoutCallback.class);
        ToastUtils.show(mActivity, e.msg);
    }

    @Override
    public void onLoadFail(int requestCode, int loadType, ApiException e) {
        onListFail(requestCode, loadType, ErrorCallback.class);
        ToastUtils.show(mActivity, e.msg);
    }

    @Override
    public void onServerFail(int requestCode, int loadType, ApiException e) {
        onListFail(requestCode, loadType, ErrorCallback.class);
        ToastUtils.showServerFail(mActivity);
    }

    @Override
    public void onUnknownError(int requestCode, int loadType, ApiException e) {
        onListFail(requestCode, loadType, TimeoutCallback.class);
        // The message is shown with the error code appended after a colon.
        ToastUtils.show(mActivity, e.msg + ":" + e.code);
    }

    @Override
    public void onLoadComplete(int requestCode, int loadType) {
        // Only list requests finish the pull animation here; other request codes are left to the
        // subclass.
        if (requestCode == REQUEST_LIST) {
            finishRefreshOrLoadMore(loadType);
        }
    }
}
