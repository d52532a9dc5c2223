/*
 * Builds one tab page of the red packet picker: a pull-to-refresh list of community red packets
 * for a given community, sku and goods count. The page is usable (extra 0) or unusable (extra 1).
 * Only the usable page shows the confirm button and lets the user select a single item. setData
 * resets paging and selection and starts the first request. Every list reply returns through the
 * NetCallback methods under REQUEST_LIST, with a loadType: 1 for first load, 2 for refresh, 3 for
 * load more, 5 for reload. The LoadSir states and the refresh indicators follow that loadType.
 * Confirming hands the selected bean to OnConfirmSelectListener.
 */
package com.veldetix.wangdeduo.module.community.redpacket;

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

public class SelectCommunityRedPacketHolder extends BaseHolder<String> implements View.OnClickListener, NetCallback {
    /**
     * The only request this holder sends; each callback checks it before touching the list state.
     */
    private final static int REQUEST_LIST = 1;

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private TextView tv_solid;

    private SelectCommunityRedPacketAdapter mAdapter;
    private NetClient mNetClient;
    protected LoadService mLoadService;

    /**
     * 1-based page number. It is raised before a load more and lowered again in every failure
     * callback, so a failed page is asked for again next time.
     */
    private int pageNo = 1;
    private int pageSize = 10;
    private String mCommunityId = "";//社群id
    private String mSkuId = "";//商品id
    private int mGoodsNum = 0;//商品数量

    /**
     * Index into mAdapter.getData(). Refresh and setData set it back to -1, because the list they
     * load replaces the old items.
     */
    private int mCurSelectedIndex = -1;//当前选中的红包，默认没有，可用红包中使用，不可用红包不用

    public SelectCommunityRedPacketHolder(Context context, int extra) {
        super(context, extra);
    }

    @Override
    public View initHolderView() {
        View holderView = LayoutInflater.from(mContext).inflate(R.layout.holder_select_community_red_packet, null);

        refreshLayout = holderView.findViewById(R.id.refreshLayout);
        recyclerView = holderView.findViewById(R.id.recyclerView);
        tv_solid = holderView.findViewById(R.id.tv_solid);
        tv_solid.setText("确定");
        //0-可用；1-不可用
        tv_solid.setVisibility(mExtra == 0 ? View.VISIBLE : View.GONE);
        // The steps run after the views are found, because registerLoadSir wraps refreshLayout and
        // initEvent needs tv_solid.
        initEventAndData();
        return holderView;
    }

    private void initEventAndData() {
        registerLoadSir();
        initEvent();
        initSmartRefreshLayout();
        initRecyclerView();

        mNetClient = new NetClient(mContext, this);
    }

    /**
     * Paging and selection are reset first, so the request always fetches page 1 for the new
     * community, sku and count.
     */
    public void setData(String communityId, String skuId, int goodsNum) {
        mCommunityId = communityId;
        mSkuId = skuId;
        mGoodsNum = goodsNum;

        pageNo = 1;
        mCurSelectedIndex = -1;
        requestList(1);
    }

    private void requestList(int action) {
        // Maps the tab to the server's list type: extra 0 asks for type 1 (usable), any other
        // value for type 2.
        mNetClient.requestCommunityRedPacketList(REQUEST_LIST, action, mExtra == 0 ? 1 : 2, mCommunityId, mSkuId, mGoodsNum, pageNo, pageSize);
    }

    private void registerLoadSir() {
        // LoadSir wraps refreshLayout. A tap on the timeout, empty, empty-json or error page shows
        // loading and requests the current pageNo again, with loadType 5.
        mLoadService = LoadSir.getDefault().register(refreshLayout, new Callback.OnReloadListener() {
            @Override
            public void onReload(View view) {
                switch (view.getId()) {
                    case R.id.ll_bl_loadsir_timeout:
                    case R.id.ll_bl_loadsir_empty:
                    case R.id.ll_bl_loadsir_empty_json:
                    case R.id.ll_bl_loadsir_error:
                        mLoadService.showCallback(LoadingCallback.class);
                        requestList(5);//重新加载
                        break;
                    default:
                }
            }
        });
        // Loading shows from the start, until the first reply switches to success, empty or error.
        mLoadService.showCallback(LoadingCallback.class);
    }

    private void initSmartRefreshLayout() {
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout layout) {
                // Refresh goes back to page 1 and drops the selection, because setNewInstance
                // replaces the items the index pointed into; resetNoMoreData turns load more back
                // on.
                pageNo = 1;
                mCurSelectedIndex = -1;
                refreshLayout.resetNoMoreData();
                requestList(2);//下拉刷新
            }
        });

        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout layout) {
                // Raised before the request; the failure callbacks lower it again when loadType is
                // 3.
                pageNo++;
                requestList(3);//加载更多
            }
        });
    }

    private void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new SelectCommunityRedPacketAdapter(mExtra);
        recyclerView.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // Rows on the unusable page cannot be selected.
                if (mExtra == 1) {
                    return;
                }

                List<CommunityRedPacketBean> list = mAdapter.getData();
                CommunityRedPacketBean curBean = list.get(position);
                // Tapping the row that is already selected changes nothing, so a selection can be
                // moved but not cleared. For example, going from 0 to 2 clears row 0, marks row 2
                // and sets the index to 2.
                if (position != mCurSelectedIndex) {
                    if (mCurSelectedIndex != -1) {
                        list.get(mCurSelectedIndex).selected = false;
                        mAdapter.notifyItemChanged(mCurSelectedIndex);
                    }
                    curBean.selected = true;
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_solid:
                // Confirming with nothing selected only shows a toast; no listener is called.
                if (mCurSelectedIndex == -1) {
                    ToastUtils.show(mContext, "请选择社群红包");
                    return;
                }

                if (mOnConfirmSelectListener != null) {
                    // isUse is always true here; the popup's own button sends the "don't use"
                    // choice.
                    mOnConfirmSelectListener.onConfirmSelect(mAdapter.getData().get(mCurSelectedIndex), true);
                }

                break;
            default:
        }
    }

    @Override
    public void RefreshHolderView(String data) {

    }

    @Override
    public void onLoadStart(int requestCode, int loadType) {

    }

    @Override
    public void onNetworkFail(int requestCode, int loadType) {
        if (requestCode == REQUEST_LIST) {
            // Timeout only shows if the list has never loaded, so a failed refresh or load more
            // keeps the current items on screen.
            if (loadType == 3) pageNo--;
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
    public void onConnectFail(int requestCode, int loadType, ApiException apiException) {
        if (requestCode == REQUEST_LIST) {
            if (loadType == 3) pageNo--;
            // Same pattern for connect failures: roll back a failed load more and keep any shown
            // list.
            if (mLoadService.getCurrentCallback() != SuccessCallback.class) {
                mLoadService.showCallback(TimeoutCallback.class);
            }
        }

        ToastUtils.show(mContext, apiException.msg);
    }

    @Override
    public void onLoadSuccess(int requestCode, int loadType, CacheResult<NetResult> cacheResult) {
        if (requestCode == REQUEST_LIST) {
            CommunityRedPacketListBean bean = (CommunityRedPacketListBean) cacheResult.getData();
            CommunityRedPacketListBean.DataBean dataBean = bean.data;

            // An empty page during load more leaves the existing list as it is. For any other
            // loadType, the list is cleared and the empty page is shown.
            if (dataBean == null || dataBean.lists == null || dataBean.lists.size() == 0) {
                if (loadType != 3) {
                    mAdapter.setNewInstance(null);
                    mLoadService.showCallback(EmptyJsonCallback.class);
                }
                return;
            }

            // Any non-empty page switches LoadSir to the list content, including after a reload.
            mLoadService.showSuccess();

            // Total pages from the server count, rounded up. For example, count 23 with pageSize
            // 10 gives ceil(2.3) = 3.
            int pageCount = (int) Math.ceil(1.0 * dataBean.count / pageSize);

            if (loadType == 3) {
                // A page past the last one is not appended, which avoids adding rows beyond count.
                if (pageNo <= pageCount) {
                    mAdapter.addData(dataBean.lists);
                }
                // On page 3 of 3 this turns off load more. Only a pull-to-refresh turns it back
                // on.
                if (pageNo >= pageCount) {
                    refreshLayout.setNoMoreData(true);
                }
            } else {
                // Refresh, first load and reload replace the list with this page.
                mAdapter.setNewInstance(dataBean.lists);
                if (pageNo >= pageCount) {
                    refreshLayout.setNoMoreData(true);
                }
            }
        }
    }

    @Override
    public void onLoadFail(int requestCode, int loadType, ApiException apiException) {
        if (requestCode == REQUEST_LIST) {
            // A business failure shows the error page, not the timeout page, when nothing has
            // loaded yet.
            if (loadType == 3) pageNo--;
            if (mLoadService.getCurrentCallback() != SuccessCallback.class) {
                mLoadService.showCallback(ErrorCallback.class);
            }
        }

        ToastUtils.show(mContext, apiException.msg);
    }

    @Override
    public void onServerFail(int requestCode, int loadType, ApiException apiException) {
        if (requestCode == REQUEST_LIST) {
            // Server failures roll back load more and show the error page only if the list never
            // loaded.
            if (loadType == 3) pageNo--;
            if (mLoadService.getCurrentCallback() != SuccessCallback.class) {
                mLoadService.showCallback(ErrorCallback.class);
            }
        }

        ToastUtils.showServerFail(mContext);
    }

    @Override
    public void onUnknownError(int requestCode, int loadType, ApiException apiException) {
        if (requestCode == REQUEST_LIST) {
            // Unknown errors show the timeout page if the list never loaded, and the toast
            // includes the error code.
            if (loadType == 3) pageNo--;
            if (mLoadService.getCurrentCallback() != SuccessCallback.class) {
                mLoadService.showCallback(TimeoutCallback.class);
            }
        }

        ToastUtils.show(mContext, apiException.msg + ":" + apiException.code);
    }

    @Override
    public void onLoadComplete(int requestCode, int loadType) {
        // Stops whichever indicator the request with this loadType started.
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
     * 确定选择的监听
     */
    public interface OnConfirmSelectListener {
        /**
         * @param bean CommunityRedPacketBean
         * @param isUse 当isUse为false时，表示不使用社群红包，若为true，bean才存在
         */
        void onConfirmSelect(CommunityRedPacketBean bean, boolean isUse);
    }

    /**
     * Stays null on the unusable page, since only the usable holder gets a listener from the
     * popup.
     */
    private OnConfirmSelectListener mOnConfirmSelectListener;

    public void setOnConfirmSelectListener(OnConfirmSelectListener onConfirmSelectListener) {
        mOnConfirmSelectListener = onConfirmSelectListener;
    }
}
