/*
 * Shows the seller's logo and name on the goods detail page, plus a horizontal strip of that
 * seller's other goods loaded over the network. RefreshHolderView stores the store id, draws the
 * header and sends the same-store request through NetClient. The reply comes back in
 * onLoadSuccess, which fills the adapter and the on-sale count, or hides the strip when the list
 * is empty. The enter-store button uses the stored id, and tapping a goods item opens that item's
 * own detail page.
 */
package com.veldetix.wangdeduo.module.goods.goodsdetail.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.frame.net.NetClient;
import com.veldetix.wangdeduo.module.goods.bean.GoodsBean;
import com.veldetix.wangdeduo.module.goods.bean.GoodsListBean;
import com.veldetix.wangdeduo.module.goods.goodsdetail.GoodsDetailActivity;
import com.veldetix.wangdeduo.module.goods.goodsdetail.adapter.SameStoreGoodsAdapter;
import com.veldetix.wangdeduo.module.goods.goodsdetail.bean.GoodsDetailBean;
import com.veldetix.wangdeduo.module.store.StoreActivity;
import com.quavovel.baselibrary.base.BaseHolder;
import com.quavovel.baselibrary.frame.imageloader.CornerType;
import com.quavovel.baselibrary.frame.imageloader.ImageLoaderManager;
import com.quavovel.baselibrary.frame.net.exception.ApiException;
import com.quavovel.baselibrary.frame.net.request.NetCallback;
import com.quavovel.baselibrary.frame.net.request.NetResult;
import com.quavovel.baselibrary.utils.SizeUtils;
import com.zchu.rxcache.data.CacheResult;

/**
 * 商品详情-店铺信息和同店商品
 */
public class GoodsDetailStoreHolder extends BaseHolder<GoodsDetailBean.DataBean> implements NetCallback {

    /**
     * Request id that marks the same-store reply in the shared NetCallback methods.
     */
    private static final int REQUEST_SAME_STORE_GOODS_LIST = 1;

    private ImageView iv_store_logo;
    private TextView tv_store_name;
    private TextView tv_goods_count;
    private TextView tv_enter_store;
    private RecyclerView recyclerView;
    private SameStoreGoodsAdapter mAdapter;

    private NetClient mNetClient;
    /**
     * Null until the first refresh that carries a store; while it is null, the enter-store tap
     * does nothing.
     */
    private String mStoreId;

    public GoodsDetailStoreHolder(Context context) {
        super(context);
    }

    @Override
    public View initHolderView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.holder_goods_detail_store, null);
        iv_store_logo = view.findViewById(R.id.iv_store_logo);
        tv_store_name = view.findViewById(R.id.tv_store_name);
        tv_goods_count = view.findViewById(R.id.tv_goods_count);
        tv_enter_store = view.findViewById(R.id.tv_enter_store);
        recyclerView = view.findViewById(R.id.recyclerView);

        tv_enter_store.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mStoreId != null) {
                    StoreActivity.start(mContext, mStoreId);
                }
            }
        });
        initRecyclerView();
        // RefreshHolderView calls this client, so initHolderView must run before the first
        // refresh.
        mNetClient = new NetClient(mContext, this);
        return view;
    }

    private void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        // Nested scrolling is off, so the strip does not take scroll gestures away from the
        // enclosing detail page.
        recyclerView.setNestedScrollingEnabled(false);
        mAdapter = new SameStoreGoodsAdapter();
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // Reads the item from the adapter's current data, so the position matches the list
                // last passed to setNewInstance.
                GoodsBean bean = mAdapter.getData().get(position);
                GoodsDetailActivity.start(mContext, bean.product_id);
            }
        });
        recyclerView.setAdapter(mAdapter);
    }

    /**
     * 显示店铺信息并请求同店商品
     */
    @Override
    public void RefreshHolderView(GoodsDetailBean.DataBean data) {
        // Without a store, the header and strip keep whatever an earlier refresh showed, and no
        // request is sent.
        if (data == null || data.store == null) return;
        GoodsDetailBean.StoreBean store = data.store;
        mStoreId = store.store_id;
        // The logo is drawn with 6dp rounded corners on all four sides.
        ImageLoaderManager.getInstance().loadRoundRectImage(mContext, store.logo, iv_store_logo, SizeUtils.dp2px(6), 0, CornerType.ALL);
        tv_store_name.setText(store.name);
        // Every refresh sends a new request; the strip changes only when a reply reaches
        // onLoadSuccess.
        mNetClient.requestSameStoreGoodsList(REQUEST_SAME_STORE_GOODS_LIST, mStoreId);
    }

    @Override
    public void onLoadSuccess(int requestId, int method, CacheResult<NetResult> cacheResult) {
        if (requestId == REQUEST_SAME_STORE_GOODS_LIST) {
            // The cast expects NetClient to deliver a GoodsListBean for this request id.
            GoodsListBean.DataBean data = ((GoodsListBean) cacheResult.getData()).data;
            if (data == null || data.lists == null || data.lists.size() == 0) {
                // Passing null empties the adapter, so a list from an earlier store is not left on
                // screen.
                mAdapter.setNewInstance(null);
                recyclerView.setVisibility(View.GONE);
                tv_goods_count.setText("");
                return;
            }
            recyclerView.setVisibility(View.VISIBLE);
            // The number shown is the server's count field, not lists.size(), so it can differ
            // from the items in the strip; for example, count 25 with 10 items returned reads
            // 在售商品25件.
            tv_goods_count.setText("在售商品" + data.count + "件");
            mAdapter.setNewInstance(data.lists);
        }
    }

    /**
     * The start, failure and completion callbacks do nothing, so after an error the strip keeps
     * its previous state.
     */
    @Override
    public void onLoadStart(int requestId, int method) {

    }

    @Override
    public void onLoadFail(int requestId, int method, ApiException e) {

    }

    @Override
    public void onLoadComplete(int requestId, int method) {

    }

    @Override
    public void onConnectFail(int requestId, int method, ApiException e) {

    }

    @Override
    public void onServerFail(int requestId, int method, ApiException e) {

    }

    @Override
    public void onUnknownError(int requestId, int method, ApiException e) {

    }

    @Override
    public void onNetworkFail(int requestId, int method) {

    }
}
