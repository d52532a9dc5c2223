/*
 * Shows the hot_product list from MemberHomeBean.DataBean as a horizontally scrolling row, and
 * opens the goods detail screen for a tapped item. The RecyclerView and its HGoodsAdapter are set
 * up once in initHolderView. Each RefreshHolderView call then replaces the adapter's data or hides
 * the section.
 */
package com.veldetix.wangdeduo.module.member.home.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.module.goods.bean.GoodsBean;
import com.veldetix.wangdeduo.module.goods.goodsdetail.GoodsDetailActivity;
import com.veldetix.wangdeduo.module.member.home.adapter.HGoodsAdapter;
import com.veldetix.wangdeduo.module.member.home.bean.MemberHomeBean;
import com.quavovel.baselibrary.base.BaseHolder;

/**
 * 横向商品列表
 */

public class HGoodsHolder extends BaseHolder<MemberHomeBean.DataBean> {

    private RecyclerView recyclerView;
    private HGoodsAdapter mAdapter;

    public HGoodsHolder(Context context) {
        super(context);
    }

    @Override
    public View initHolderView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.holder_h_goods, null);

        recyclerView = view.findViewById(R.id.recyclerView);
        initRecyclerView();

        return view;
    }

    private void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
        // Nested scrolling is turned off, so this list does not take part in the scrolling of an
        // outer scrolling parent.
        recyclerView.setNestedScrollingEnabled(false);
        mAdapter = new HGoodsAdapter();
        recyclerView.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // The position indexes the adapter's current list, which is the hot_product list
                // last passed to setNewInstance.
                GoodsBean data = mAdapter.getData().get(position);
                GoodsDetailActivity.start(mContext, data.product_id);
            }
        });
    }

    @Override
    public void RefreshHolderView(MemberHomeBean.DataBean beans) {
        // A null, missing or empty list hides the whole section rather than showing an empty row.
        if (beans == null || beans.hot_product == null || beans.hot_product.size()==0) {
            mHolderView.setVisibility(View.GONE);
            return;
        }
        mHolderView.setVisibility(View.VISIBLE);
        // setNewInstance makes the adapter use this list as its data, replacing whatever an
        // earlier refresh set.
        mAdapter.setNewInstance(beans.hot_product);
    }

}
