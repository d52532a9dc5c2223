/*
 * Shows one tab of the card picker: a paged, pull-to-refresh list of cards fetched from the
 * server, with a loading, empty or error overlay, and on the usable tab single selection plus a
 * confirm button. setData, pull refresh, load-more and overlay retry all call requestList with an
 * action code that comes back as loadType in the NetCallback methods. Those callbacks adjust
 * pageNo, the overlay and the refresh indicators. pageNo and mCurSelectedIndex are shared between
 * the listeners and the callbacks, and confirm hands the selected card to OnConfirmSelectListener.
 */
package com.veldetix.wangdeduo.module.act.welfarecard.select;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.callback.SuccessCallback;
import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;
import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.frame.net.NetClient;
import com.veldetix.wangdeduo.module.act.welfarecard.common.WelfareCardBean;
import com.veldetix.wangdeduo.module.act.welfarecard.look.bean.WelfareCardListBean;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.quavovel.baselibrary.base.BaseHolder;
import com.quavovel.baselibrary.frame.loadsir.callback.EmptyJsonCallback;
import com.quavovel.baselibrary.frame.loadsir.callback.ErrorCallback;
import com.quavovel.baselibrary.frame.loadsir.callback.LoadingCallback;
import com.quavovel.baselibrary.frame.loadsir.callback.TimeoutCallback;
import com.quavovel.baselibrary.frame.net.exception.ApiException;
import com.quavovel.baselibrary.frame.net.request.NetCallback;
import com.quavovel.baselibrary.frame.net.request.NetResult;
import com.quavovel.baselibrary.utils.ToastUtils;
import com.zchu.rxcache.data.CacheResult;

import java.util.List;

public class SelectWelfareCardHolder extends BaseHolder<String> implements View.OnClickListener, NetCallback {

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private TextView tv_deduct_desc;
    private TextView tv_solid;
    private SelectWelfareCardAdapter mAdapter;
    /**
     * One-based page being requested. Load-more raises it before the request, and a failed
     * load-more lowers it again.
     */
    private int pageNo = 1;
    private int pageSize = 10;
    /**
     * Request code the callbacks check, so they only act on this list's responses.
     */
    private static final int REQUEST_LIST = 1;
    private NetClient mNetClient;
    protected LoadService mLoadService;
    /**
     * Goods id JSON array string sent with every list request. It is replaced by setData.
     */
    private String mGoodsIdJsonArr = "";
    private OnConfirmSelectListener mOnConfirmSelectListener;
    /**
     * Adapter position of the selected card, or -1 for none. It is reset whenever page 1 is
     * reloaded, because the old positions no longer match the new data.
     */
    private int mCurSelectedIndex = -1;

    public SelectWelfareCardHolder(Context context, int tabIndex) {
        super(context, tabIndex);
    }

    /**
     * Starts a fresh first load with action 1. mNetClient is created in initHolderView, so that
     * must have run before this is called.
     */
    public void setData(String goodsIdJsonArr) {
        mGoodsIdJsonArr = goodsIdJsonArr;
        pageNo = 1;
        mCurSelectedIndex = -1;
        requestList(1); // 初次加载
    }

    @Override
    public View initHolderView() {
        // Inflated with no parent; the pop later places the returned view in its pager.
        View holderView = LayoutInflater.from(mContext).inflate(R.layout.holder_select_welfare_card, null);
        refreshLayout = holderView.findViewById(R.id.refreshLayout);
        recyclerView = holderView.findViewById(R.id.recyclerView);
        tv_deduct_desc = holderView.findViewById(R.id.tv_deduct_desc);
        tv_solid = holderView.findViewById(R.id.tv_solid);
        tv_solid.setText("确定");
        // Only the usable tab (mExtra 0) offers a confirm button.
        tv_solid.setVisibility(mExtra == 0 ? View.VISIBLE : View.GONE);
        initEventAndData();
        return holderView;
    }

    /**
     * Views must already be found, because registerLoadSir wraps refreshLayout and initEvent uses
     * tv_solid. The NetClient gets this holder as its callback, so every response arrives at the
     * NetCallback methods below.
     */
    private void initEventAndData() {
        registerLoadSir();
        initEvent();
        initSmartRefreshLayout();
        initRecyclerView();
        mNetClient = new NetClient(mContext, this);
    }

    /**
     * The action is passed back as loadType: 1 first load, 2 pull refresh, 3 load more, 5
     * retry. The callbacks branch on it.
     */
    private void requestList(int action) {
        // userType: 1 可用，0 不可用
        mNetClient.requestOrderConfirmWelfareCardList(REQUEST_LIST, action, mExtra == 0 ? 1 : 0, mGoodsIdJsonArr, pageNo, pageSize);
    }

    private void registerLoadSir() {
        // Registering on refreshLayout lets the loading, empty, error and timeout overlays take
        // its place until showSuccess is called.
        mLoadService = LoadSir.getDefault().register(refreshLayout, new Callback.OnReloadListener() {
            @Override
            public void onReload(View v) {
                // Any of the four overlay layouts retries with action 5. pageNo is not reset, so
                // the retry asks for the page that pageNo currently holds; after a failed first
                // load that is 1.
                switch (v.getId()) {
                    case R.id.ll_bl_loadsir_timeout:
                    case R.id.ll_bl_loadsir_empty:
                    case R.id.ll_bl_loadsir_empty_json:
                    case R.id.ll_bl_loadsir_error:
                        mLoadService.showCallback(LoadingCallback.class);
                        requestList(5); // 失败重试
                        break;
                }
            }
        });
        // The list starts covered by the loading overlay until the first response arrives.
        mLoadService.showCallback(LoadingCallback.class);
    }

    private void initSmartRefreshLayout() {
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Pull refresh restarts from page 1 and drops the selection, since the list will
                // be replaced.
                pageNo = 1;
                mCurSelectedIndex = -1;
                // Clears the no-more-data state left by an earlier last page, so load-more works
                // again after refreshing.
                SelectWelfareCardHolder.this.refreshLayout.resetNoMoreData();
                requestList(2); // 下拉刷新
            }
        });
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page is advanced before the request so the callbacks compare against the
                // page being fetched. rollbackPageOnLoadMoreFail undoes this on failure.
                pageNo++;
                requestList(3); // 加载更多
            }
        });
    }

    private void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // The adapter gets the same tab index so it can gray out unusable rows.
        mAdapter = new SelectWelfareCardAdapter(mExtra);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                if (mExtra == 1) { // 不可用卡不响应点击事件
                    return;
                }
                List<WelfareCardBean> data = mAdapter.getData();
                WelfareCardBean clickedItem = data.get(position);
                // Tapping the already selected card does nothing, so a selection can only be
                // moved, not cleared. Example: with card 2 selected, tapping 5 clears card 2's
                // flag, redraws row 2, sets card 5's flag, redraws row 5 and stores 5.
                if (position != mCurSelectedIndex) { // 选择的不是同一张卡
                    // 把已经选择的置反
                    if (mCurSelectedIndex != -1) {
                        WelfareCardBean curChosed = data.get(mCurSelectedIndex);
                        curChosed.selected = false;
                        mAdapter.notifyItemChanged(mCurSelectedIndex);
                    }
                    clickedItem.selected = true;
                    mAdapter.notifyItemChanged(position);
                    mCurSelectedIndex = position;
                }
            }
        });
    }

    private void initEvent() {
        tv_solid.setOnClickListener(this);
    }

    @Override
    public void RefreshHolderView(String data) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_solid: // 确定
                // Confirm is refused with a toast until a card is picked.
                if(mCurSelectedIndex == -1) {
                    ToastUtils.show(mContext, "请选择福利卡");
                    return;
                }
                if (mOnConfirmSelectListener != null) {
                    // This holder only ever reports use as true; declining a card is handled by
                    // the pop.
                    mOnConfirmSelectListener.onConfirmSelect(mAdapter.getData().get(mCurSelectedIndex), true);
                }
                break;
        }
    }

    @Override
    public void onNetworkFail(int requestCode, int loadType) {
        if (requestCode == REQUEST_LIST) {
            rollbackPageOnLoadMoreFail(loadType);
            if (mLoadService.getCurrentCallback() != SuccessCallback.class) {
                mLoadService.showCallback(TimeoutCallback.class);
            }
            if (loadType == 2) {
                refreshLayout.finishRefresh();
            }
            if (loadType == 3) {
                refreshLayout.finishLoadMore();
            }
        }
        ToastUtils.showNetFail(mContext);
    }

    @Override
    public void onConnectFail(int requestCode, int loadType, ApiException e) {
        if (requestCode == REQUEST_LIST) {
            rollbackPageOnLoadMoreFail(loadType);
            if (mLoadService.getCurrentCallback() != SuccessCallback.class) {
                mLoadService.showCallback(TimeoutCallback.class);
            }
        }
        ToastUtils.show(mContext, e.msg);
    }

    @Override
    public void onLoadSuccess(int requestCode, int loadType, CacheResult<NetResult> cacheResult) {
        if (requestCode == REQUEST_LIST) {
            WelfareCardListBean netResult = (WelfareCardListBean) cacheResult.getData();
            WelfareCardListBean.DataBean data = netResult.data;
            if (data == null || data.lists == null || data.lists.size() == 0) {
                if (loadType != 3) { // 加载更多不需要加载提示界面
                    mAdapter.setNewInstance(null);
                    mLoadService.showCallback(EmptyJsonCallback.class);
                }
                return;
            }
            mLoadService.showSuccess();
            // Example: count 23 with pageSize 10 gives ceil(2.3) = 3. A load-more of page 3
            // appends its cards and sets no-more-data. A page 4 would not be appended, but would
            // still set no-more-data.
            int totalPage = (int) Math.ceil(data.count * 1.0 / pageSize);
            if (loadType == 3) {
                if (pageNo <= totalPage) { // 还有数据
                    mAdapter.addData(data.lists);
                }
                if (pageNo >= totalPage) { // 无数据了
                    refreshLayout.setNoMoreData(true);
                }
            } else {
                // First load, refresh and retry replace the whole list instead of appending.
                mAdapter.setNewInstance(data.lists);
                if (pageNo >= totalPage) { // 无数据了
                    refreshLayout.setNoMoreData(true);
                }
            }
        }
    }

    @Override
    public void onLoadStart(int requestCode, int loadType) {

    }

    @Override
    public void onLoadFail(int requestCode, int loadType, ApiException e) {
        if (requestCode == REQUEST_LIST) {
            rollbackPageOnLoadMoreFail(loadType);
            if (mLoadService.getCurrentCallback() != SuccessCallback.class) {
                mLoadService.showCallback(ErrorCallback.class);
            }
        }
        ToastUtils.show(mContext, e.msg);
    }

    @Override
    public void onServerFail(int requestCode, int loadType, ApiException e) {
        if (requestCode == REQUEST_LIST) {
            rollbackPageOnLoadMoreFail(loadType);
            if (mLoadService.getCurrentCallback() != SuccessCallback.class) {
                mLoadService.showCallback(ErrorCallback.class);
            }
        }
        ToastUtils.showServerFail(mContext);
    }

    @Override
    public void onUnknownError(int requestCode, int loadType, ApiException e) {
        if (requestCode == REQUEST_LIST) {
            rollbackPageOnLoadMoreFail(loadType);
            if (mLoadService.getCurrentCallback() != SuccessCallback.class) {
                mLoadService.showCallback(TimeoutCallback.class);
            }
        }
        ToastUtils.show(mContext, e.msg + ":" + e.code);
    }

    @Override
    public void onLoadComplete(int requestCode, int loadType) {
        if (requestCode == REQUEST_LIST) {
            if (loadType == 2) {
                refreshLayout.finishRefresh();
            }
            if (loadType == 3) {
                refreshLayout.finishLoadMore();
            }
        }
    }

    /**
     * Only load-more advanced the page, so only it is rolled back, and never below 1. Example: a
     * failed load of page 3 returns pageNo to 2, so the next load-more asks for page 3 again.
     */
    private void rollbackPageOnLoadMoreFail(int loadType) {
        if (loadType == 3 && pageNo > 1) {
            pageNo--;
        }
    }

    public void setOnConfirmSelectListener(OnConfirmSelectListener onConfirmSelectListener) {
        mOnConfirmSelectListener = onConfirmSelectListener;
    }

    /**
     * Receives the confirmed card and whether it should be used.
     */
    public interface OnConfirmSelectListener {
        void onConfirmSelect(WelfareCardBean welfareCard, boolean use);
    }
}
