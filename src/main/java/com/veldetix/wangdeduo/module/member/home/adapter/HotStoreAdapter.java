/*
 * Binds each hot-store row with the store's logo (13dp rounded corners), its name, and a nested
 * horizontal list of the store's products driven by a fresh HotStoreItemAdapter. Tapping a product
 * in that inner list opens the goods detail screen for its product_id.
 */
package com.veldetix.wangdeduo.module.member.home.adapter;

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
import com.veldetix.wangdeduo.module.member.home.bean.MemberHomeBean;
import com.quavovel.baselibrary.frame.imageloader.CornerType;
import com.quavovel.baselibrary.frame.imageloader.ImageLoaderManager;
import com.quavovel.baselibrary.utils.SizeUtils;

/**
 * 热卖店铺
 */

public class HotStoreAdapter extends BaseQuickAdapter<MemberHomeBean.MemberStoreBean, BaseViewHolder> {

    public HotStoreAdapter() {
        super(R.layout.item_hot_store);
    }

    @Override
    protected void convert(BaseViewHolder helper, MemberHomeBean.MemberStoreBean item) {
        ImageLoaderManager.getInstance().loadRoundRectImage(getContext(), item.logo, helper.getView(R.id.iv_store_logo), SizeUtils.dp2px(13), 0, CornerType.ALL);
        helper.setText(R.id.tv_store_name, item.name);
        // The inner list is set up again on every bind, so a recycled row never keeps the previous
        // store's adapter or products.
        RecyclerView recyclerView = helper.getView(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // Nested scrolling is turned off so the inner horizontal list does not take part in nested
        // scrolling with its parent.
        recyclerView.setNestedScrollingEnabled(false);
        final HotStoreItemAdapter mAdapter = new HotStoreItemAdapter();
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // Reads from the captured inner adapter, so position indexes this store's product
                // list rather than the outer list of stores.
                GoodsBean item = mAdapter.getData().get(position);
                GoodsDetailActivity.start(getContext(), item.product_id);
            }
        });
        mAdapter.setNewInstance(item.product);
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) helper.itemView.getLayoutParams();
        // Every store row gets the same 10dp gap beneath it.
        params.bottomMargin = SizeUtils.dp2px(10);
        helper.itemView.setLayoutParams(params);
    }

}
