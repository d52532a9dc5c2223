/*
 * Lists the per-store sub-orders of an order in a nested RecyclerView and sends taps on a store
 * entry either to a community web page or to the native store screen. initHolderView builds the
 * list and its adapter once, and RefreshHolderView swaps in the order's store_order_lists. The
 * click listener reads mData at tap time to choose the destination.
 */
package com.veldetix.wangdeduo.module.order.orderdetail.holder;

import android.content.Context;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.google.gson.JsonObject;
import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.base.MiniWebViewActivity;
import com.veldetix.wangdeduo.module.order.bean.OrderBean;
import com.veldetix.wangdeduo.module.order.orderdetail.adapter.OrderDetailWaitPayAdapter;
import com.veldetix.wangdeduo.module.store.StoreActivity;
import com.quavovel.baselibrary.base.BaseHolder;
import com.quavovel.baselibrary.utils.EncodeUtils;

public class OrderDetailWaitPaySkuHolder extends BaseHolder<OrderBean> {

    private RecyclerView recyclerView;
    private OrderDetailWaitPayAdapter mAdapter;

    public OrderDetailWaitPaySkuHolder(Context context) {
        super(context);
    }

    @Override
    public View initHolderView() {
        // The RecyclerView itself is the holder's root view; no layout is inflated.
        recyclerView = new RecyclerView(mContext);
        initRecyclerView();
        return recyclerView;
    }

    private void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // Nested scrolling is off so the list does not scroll on its own inside the enclosing
        // scrolling screen.
        recyclerView.setNestedScrollingEnabled(false);

        mAdapter = new OrderDetailWaitPayAdapter();
        recyclerView.setAdapter(mAdapter);

        // Only taps on the store-entry view inside a row reach the child click listener.
        mAdapter.addChildClickViewIds(R.id.ll_container_store_entry);
        mAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                // position indexes the adapter's current list, which RefreshHolderView supplies.
                OrderBean.StoreOrderBean child = mAdapter.getData().get(position);

                // Order type 8 goes to the community page; a null mData, like any other type,
                // takes the native store branch.
                if (mData!=null&&mData.order_type == 8) {
                    // The payload is a JSON object with communityId and type 0, URL-encoded into
                    // the data query parameter of the page that MiniWebViewActivity opens.
                    JsonObject object = new JsonObject();
                    object.addProperty("communityId",child.community_id);
                    object.addProperty("type",0);
                    Log.d("community",object.toString());
                    MiniWebViewActivity.start(
                            mContext,
                            "https://h5.shop.example/tymH5/community/storeHome?data="+ EncodeUtils.urlEncode(object.toString()));
                }else {
                    // 跳转店铺
                    StoreActivity.start(mContext, child.store_id);
                }
            }
        });
    }

    @Override
    public void RefreshHolderView(OrderBean data) {
        if (data == null) {
            return;
        }

        // setNewInstance replaces the adapter's list with this order's store sub-orders rather
        // than appending to it.
        mAdapter.setNewInstance(data.store_order_lists);
    }

}
