/*
 * Renders a vertical list of stores, each showing its name above a nested vertical list of its
 * products bound by MultiSkuPopItemAdapter. Every bind builds a fresh inner layout manager and
 * adapter for that row's RecyclerView.
 */
package com.veldetix.wangdeduo.module.order.orderconfirm.adapter;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.module.order.orderconfirm.bean.OrderConfirmBean;

public class MultiSkuPopAdapter extends BaseQuickAdapter<OrderConfirmBean.StoreBean, BaseViewHolder> {

    public MultiSkuPopAdapter() {
        super(R.layout.item_multi_sku_pop);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, OrderConfirmBean.StoreBean storeBean) {
        baseViewHolder.setText(R.id.tv_store_name, storeBean.store_name);
        RecyclerView recyclerView = baseViewHolder.getView(R.id.recyclerView);
        // A new layout manager and adapter on each bind keep a recycled row from showing the
        // previous store's products.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // With nested scrolling off, the outer list does the scrolling.
        recyclerView.setNestedScrollingEnabled(false);
        MultiSkuPopItemAdapter multiSkuPopItemAdapter = new MultiSkuPopItemAdapter();
        recyclerView.setAdapter(multiSkuPopItemAdapter);
        // The store's product list becomes the inner adapter's data.
        multiSkuPopItemAdapter.setNewInstance(storeBean.product);
    }
}
