/*
 * Shows an activity module as a vertical RecyclerView whose header is a CountDownModuleHolder view
 * and whose rows come from a network request. initHolderView builds the list and the NetClient, so
 * both exist before RefreshHolderView runs. Each refresh passes the module to the header and
 * requests the module's products by module_id, and onLoadSuccess replaces the adapter data. The
 * failure callbacks are empty, so a failed request leaves the current list in place. Tapping a row
 * opens an agent web page for type 5 and the goods detail screen for any other type.
 */
package com.veldetix.wangdeduo.module.mirco.module.act;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.veldetix.wangdeduo.base.WebViewActivity;
import com.veldetix.wangdeduo.frame.net.NetClient;
import com.veldetix.wangdeduo.module.goods.goodsdetail.GoodsDetailActivity;
import com.veldetix.wangdeduo.module.mirco.bean.ActModuleDataBean;
import com.veldetix.wangdeduo.module.mirco.bean.MircoPageDataBean;
import com.quavovel.baselibrary.base.BaseHolder;
import com.quavovel.baselibrary.frame.net.exception.ApiException;
import com.quavovel.baselibrary.frame.net.request.NetCallback;
import com.quavovel.baselibrary.frame.net.request.NetResult;
import com.zchu.rxcache.data.CacheResult;

/**
 * ------------- Description -------------
 * 活动模块 商品列表配置
 * ---------------------------------------
 */
public class ActGoodsListModuleHolder extends BaseHolder<MircoPageDataBean.ModuleBean> implements NetCallback {
    private static final int REQUEST_ACT_MODULE_DATA = 1;

    private RecyclerView recyclerView;

    /**
     * The page index and size are never changed, so every refresh fetches only the first page of
     * 10 items.
     */
    private int mPageIndex = 1;

    private int mPageSize = 10;

    private ActGoodsListModuleAdapter mAdapter;
    private NetClient mNetClient;

    /**
     * Created by getHeaderView during initRecyclerView; it must exist before RefreshHolderView
     * forwards data to it.
     */
    private CountDownModuleHolder mCountDownModuleHolder;

    public ActGoodsListModuleHolder(Context context) {
        super(context);
    }

    @Override
    public View initHolderView() {
        initRecyclerView();
        mNetClient = new NetClient(mContext, this);
        return recyclerView;
    }

    private void initRecyclerView() {
        recyclerView = new RecyclerView(mContext);
        // Nested scrolling is turned off, so this list does not take part in nested scrolling with
        // an enclosing scroll container.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new ActGoodsListModuleAdapter();
        // The countdown view is added as a header before any data arrives, and it stays in place
        // when setNewInstance replaces the rows.
        mAdapter.addHeaderView(getHeaderView());
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // In BaseQuickAdapter's item click, position counts from the first data item, not
                // from the header. Type 5 opens a web page with product_id appended as goodsId;
                // any other type opens the goods detail screen.
                ActModuleDataBean.ItemBean itemBean = mAdapter.getData().get(position);
                if (itemBean.type == 5) {
                    //省级/全国代理
                    WebViewActivity.start(mContext, WebViewActivity.FUNC_TYPE_AGENT_RELATIVE, "https://h5.shop.example/tymH5/agent/goodsDetail?tymlogin=1&action=agent&agentBuyType=1&goodsId=" + itemBean.product_id);
                } else {
                    //跳转商品详情页
                    GoodsDetailActivity.start(mContext, itemBean.product_id);
                }
            }
        });
        recyclerView.setAdapter(mAdapter);

    }

    private View getHeaderView() {
        mCountDownModuleHolder = new CountDownModuleHolder(mContext);
        return mCountDownModuleHolder.mHolderView;
    }

    @Override
    public void RefreshHolderView(MircoPageDataBean.ModuleBean data) {
        if (data == null) {
            // A null module hides the whole list, header included, and skips the request.
            mHolderView.setVisibility(View.GONE);
            return;
        } else {
            mHolderView.setVisibility(View.VISIBLE);
        }

        // Replaces any earlier params with full width, wrap-content height and no margins; the
        // LinearLayout params assume a LinearLayout parent.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mHolderView.setLayoutParams(params);

        mCountDownModuleHolder.setDataAndRefreshHolderView(data);

        // Every refresh sends a new request, and its result arrives in onLoadSuccess.
        mNetClient.requestActModuleData(REQUEST_ACT_MODULE_DATA, 1, data.module_id, mPageIndex, mPageSize);

    }

    @Override
    public void onLoadStart(int requestCode, int loadType) {

    }

    @Override
    public void onLoadSuccess(int requestCode, int loadType, CacheResult<NetResult> result) {
        // Only one request type is sent, so the result is cast without checking requestCode. A
        // missing or empty list clears the adapter.
        ActModuleDataBean actModuleDataBean = (ActModuleDataBean) result.getData();
        ActModuleDataBean.DataBean data = actModuleDataBean.data;
        if (data == null || data.lists == null || data.lists.size() == 0) {
            mAdapter.setNewInstance(null);
        } else {
            mAdapter.setNewInstance(data.lists);
        }
    }

    @Override
    public void onNetworkFail(int requestCode, int loadType) {
    }

    @Override
    public void onUnknownError(int requestCode, int loadType, ApiException e) {
    }

    @Override
    public void onServerFail(int requestCode, int loadType, ApiException e) {

    }

    @Override
    public void onConnectFail(int requestCode, int loadType, ApiException e) {

    }

    @Override
    public void onLoadFail(int requestCode, int loadType, ApiException e) {

    }

    @Override
    public void onLoadComplete(int requestCode, int loadType) {

    }

    /**
     * Lets the owner reach the header so it can call release() and cancel the countdown timer.
     */
    public CountDownModuleHolder getCountDownModuleHolder() {
        return mCountDownModuleHolder;
    }
}
