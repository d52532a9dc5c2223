/*
 * A bottom popup that lists an order's products grouped by store, under a title giving the total
 * quantity. initEventAndData creates the list and its MultiSkuPopAdapter. setData must come after
 * that setup because it writes to tv_title and mAdapter.
 */
package com.veldetix.wangdeduo.module.order.orderconfirm.pop;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.module.order.orderconfirm.adapter.MultiSkuPopAdapter;
import com.veldetix.wangdeduo.module.order.orderconfirm.bean.OrderConfirmBean;
import com.quavovel.baselibrary.base.BasePop;

import java.util.List;

import razerdp.util.animation.AnimationHelper;
import razerdp.util.animation.TranslationConfig;

/**
 * Description: 订单确认页的商品清单Pop，按店铺列出全部商品
 */
public class MultiSkuPop extends BasePop {

    private TextView tv_title;
    private RecyclerView recyclerView;

    private MultiSkuPopAdapter mAdapter;

    public MultiSkuPop(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pop_multi_sku;
    }

    @Override
    protected void initView() {
        tv_title = findViewById(R.id.tv_title);
        recyclerView = findViewById(R.id.recyclerView);
    }

    @Override
    protected void initEventAndData() {
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new MultiSkuPopAdapter();
        recyclerView.setAdapter(mAdapter);
    }

    /**
     * The total is the sum of pro_num over every store's products, not the number of rows. For
     * example, one store with products of quantity 2 and 3 and another store with quantity 1 gives
     * "共6件". A null store list or a null product list counts as zero, and a null store list is
     * still handed to the adapter.
     */
    public void setData(List<OrderConfirmBean.StoreBean> storeBeans) {
        int totalNum = 0;
        if (storeBeans != null) {
            for (OrderConfirmBean.StoreBean storeBean : storeBeans) {
                if (storeBean.product != null) {
                    for (OrderConfirmBean.SkuBean skuBean : storeBean.product) {
                        totalNum += skuBean.pro_num;
                    }
                }
            }
        }
        tv_title.setText("商品清单（共" + totalNum + "件）");
        mAdapter.setNewInstance(storeBeans);
    }

    /**
     * Nothing in this popup is handled by click.
     */
    @Override
    public void onClick(View v) {

    }

    @Override
    protected Animation onCreateShowAnimation() {
        return AnimationHelper.asAnimation()
                .withTranslation(TranslationConfig.FROM_BOTTOM)
                .toShow();
    }

    @Override
    protected Animation onCreateDismissAnimation() {
        return AnimationHelper.asAnimation()
                .withTranslation(TranslationConfig.TO_BOTTOM)
                .toDismiss();
    }
}
