/*
 * Binds one store group of an unpaid order: store or community name, a nested SKU list, per-store
 * deductions, postage, total and the buyer's note. A new OrderDetailSkuAdapter and
 * LinearLayoutManager are created on every bind, so the nested list never reuses the adapter of a
 * previously bound store.
 */
package com.veldetix.wangdeduo.module.order.orderdetail.adapter;

import android.text.TextUtils;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.module.order.bean.OrderBean;
import com.veldetix.wangdeduo.utils.FontUtils;
import com.quavovel.baselibrary.utils.FormatUtils;

public class OrderDetailWaitPayAdapter extends BaseQuickAdapter<OrderBean.StoreOrderBean, BaseViewHolder> {

    public OrderDetailWaitPayAdapter() {
        super(R.layout.item_order_detail_wait_pay_sku);
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderBean.StoreOrderBean item) {
        // A non-empty community_name takes precedence over store_name.
        if (!TextUtils.isEmpty(item.community_name)) {
            helper.setText(R.id.tv_store_name, item.community_name);
        } else {
            helper.setText(R.id.tv_store_name, item.store_name);
        }

        RecyclerView recyclerView = helper.getView(R.id.rv_goods);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        OrderDetailSkuAdapter adapter = new OrderDetailSkuAdapter();
        recyclerView.setAdapter(adapter);

        // Only community stores pass their status and type 8; other stores leave the inner adapter
        // at 0, which gives no name label and no button bar.
        if (!TextUtils.isEmpty(item.community_name)) {
            adapter.setExtraData(item.order_status, 8);
        }

        // Extra data is set before this call so the first bind of each row reads it.
        adapter.setNewInstance(item.product_lists);

        // Deductions are written as "-￥" and postage as "+￥" around the formatted decimal, even
        // when the amount is zero.
        helper.setText(R.id.tv_coupon_amount, "-￥" + FormatUtils.formatDecimal(item.coupon_price));
        helper.setText(R.id.tv_self_buy_save, "-￥" + FormatUtils.formatDecimal(item.minus_profit));
        helper.setText(R.id.tv_postage, "+￥" + FormatUtils.formatDecimal(item.postage));

        FormatUtils.formatPrice(helper.getView(R.id.tv_store_total_price), item.store_total_price);
        FontUtils.setPriceFont(helper.getView(R.id.tv_store_total_price));

        String comment = item.comment;
        if (TextUtils.isEmpty(comment)) {
            helper.setText(R.id.tv_leave_word, "无");
        } else {
            helper.setText(R.id.tv_leave_word, comment);
        }
    }
}
