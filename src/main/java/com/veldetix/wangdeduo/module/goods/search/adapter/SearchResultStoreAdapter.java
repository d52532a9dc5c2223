/*
 * Binds one row per store from a store search: its logo, its name and a nested horizontal list of
 * its goods. Each row builds a fresh SearchResultStoreItemAdapter over the store's product list.
 * Tapping a goods item opens GoodsDetailActivity with that item's product_id.
 */
package com.veldetix.wangdeduo.module.goods.search.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.module.goods.bean.GoodsBean;
import com.veldetix.wangdeduo.module.goods.goodsdetail.GoodsDetailActivity;
import com.veldetix.wangdeduo.module.goods.search.bean.SearchStoreListBean;
import com.quavovel.baselibrary.frame.imageloader.CornerType;
import com.quavovel.baselibrary.frame.imageloader.ImageLoaderManager;
import com.quavovel.baselibrary.utils.SizeUtils;

public class SearchResultStoreAdapter extends BaseQuickAdapter<SearchStoreListBean.SearchStoreBean, BaseViewHolder> {
    public SearchResultStoreAdapter() {
        super(R.layout.item_search_result_store);
    }

    @Override
    protected void convert(BaseViewHolder helper, SearchStoreListBean.SearchStoreBean item) {
        // 店铺logo
        ImageView logoIv = helper.getView(R.id.iv_store_logo);
        ImageLoaderManager.getInstance().loadRoundRectImage(getContext(), item.logo, logoIv, SizeUtils.dp2px(13f), 0, CornerType.ALL);
        // 店铺名称
        helper.setText(R.id.tv_store_name, item.name);
        // 商品列表
        RecyclerView goodsRv = helper.getView(R.id.recyclerView);
        // A new layout manager and adapter are made on every bind, so a recycled row never shows
        // the previous store's goods.
        goodsRv.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        // This keeps the inner horizontal list out of the parent's nested scrolling.
        goodsRv.setNestedScrollingEnabled(false);
        SearchResultStoreItemAdapter mAdapter = new SearchResultStoreItemAdapter();
        goodsRv.setAdapter(mAdapter);
        mAdapter.setNewInstance(item.product);
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // The position is looked up in this row's own inner adapter, not in the outer
                // store list.
                GoodsBean goodsBean = mAdapter.getData().get(position);
                GoodsDetailActivity.start(getContext(), goodsBean.product_id);
            }
        });
        // Every store card gets a 10dp top margin.
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) helper.itemView.getLayoutParams();
        layoutParams.topMargin = SizeUtils.dp2px(10f);
        helper.itemView.setLayoutParams(layoutParams);
    }
}
