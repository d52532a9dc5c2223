/*
 * Shows one of three vertical product lists from MemberHomeBean.DataBean, chosen at construction
 * by goodsType, under a header whose left and right texts are also fixed at construction. Tapping
 * an item opens its goods detail. One class serves several sections of the page: each instance
 * picks its own source list on every refresh and hides itself when that list is missing or empty.
 */
package com.veldetix.wangdeduo.module.member.home.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.module.goods.bean.GoodsBean;
import com.veldetix.wangdeduo.module.goods.goodsdetail.GoodsDetailActivity;
import com.veldetix.wangdeduo.module.member.home.adapter.VGoodsAdapter;
import com.veldetix.wangdeduo.module.member.home.bean.MemberHomeBean;
import com.quavovel.baselibrary.base.BaseHolder;

import java.util.List;

/**
 * 竖向商品列表
 */

public class VGoodsHolder extends BaseHolder<MemberHomeBean.DataBean> {

    /**
     * These values select the source list in RefreshHolderView; any other value leaves data null
     * and hides the section.
     */
    public static final int GOODS_TYPE_NORMAL = 0;      // 普通商品
    public static final int GOODS_TYPE_SPECIAL = 1;
    public static final int GOODS_TYPE_CHEAP = 2;

    private int mGoodsType;
    private String mLeftText;
    private String mRightText;

    private RecyclerView recyclerView;
    private VGoodsAdapter mAdapter;

    private TextView tv_left;
    private TextView tv_right;

    /**
     * goodsType is matched against the GOODS_TYPE constants; leftText and rightText are written
     * into the header on each refresh that shows data.
     */
    public VGoodsHolder(Context context, int goodsType, String leftText, String rightText) {
        super(context);
        this.mGoodsType = goodsType;
        this.mLeftText = leftText;
        this.mRightText = rightText;
    }

    @Override
    public View initHolderView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.holder_v_goods, null);
        tv_left = view.findViewById(R.id.tv_left);
        tv_right = view.findViewById(R.id.tv_right);
        recyclerView = view.findViewById(R.id.recyclerView);
        initRecyclerView();
        return view;
    }

    private void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setNestedScrollingEnabled(false);
        mAdapter = new VGoodsAdapter();
        recyclerView.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                GoodsBean data = mAdapter.getData().get(position);
                GoodsDetailActivity.start(mContext, data.product_id);
            }
        });
    }

    @Override
    public void RefreshHolderView(MemberHomeBean.DataBean beans) {
        if (beans == null) {
            mHolderView.setVisibility(View.GONE);
            return;
        }
        List<GoodsBean> data = null;
        switch (mGoodsType) {
            case GOODS_TYPE_NORMAL:
                // The wrapped normal and special lists each need their own null check before lists
                // is read; cheap_product is a bare list and goes straight to the empty check.
                if (beans.normal_product == null) {
                    mHolderView.setVisibility(View.GONE);
                    return;
                }
                data = beans.normal_product.lists;
                break;
            case GOODS_TYPE_SPECIAL:
                if (beans.special_product == null) {
                    mHolderView.setVisibility(View.GONE);
                    return;
                }
                data = beans.special_product.lists;
                break;
            case GOODS_TYPE_CHEAP:
                data = beans.cheap_product;
                break;
        }
        // For example, a normal_product that is present but has an empty lists gives size 0, so
        // the section hides just as if normal_product were missing.
        if (data == null || data.size()==0) {
            mHolderView.setVisibility(View.GONE);
            return;
        }
        mHolderView.setVisibility(View.VISIBLE);
        // Header texts are set only on a visible refresh, after every hide check has passed.
        tv_left.setText(mLeftText);
        tv_right.setText(mRightText);
        mAdapter.setNewInstance(data);
    }

}
