/*
 * Binds each unpaid order to a row holding a nested vertical list of its per-store sub-orders,
 * which OrderWaitPayItemAdapter renders. Tapping a store header opens either a community web page
 * for order_type 8 or the store screen. Tapping any sub-order row opens the detail screen for the
 * outer order. The order total footer appears only for multi-store or multi-product orders.
 */
package com.veldetix.wangdeduo.module.order.orderlist.adapter;

import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.JsonObject;
import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.base.MiniWebViewActivity;
import com.veldetix.wangdeduo.module.order.bean.OrderBean;
import com.veldetix.wangdeduo.module.order.orderdetail.OrderDetailWaitPayActivity;
import com.veldetix.wangdeduo.module.store.StoreActivity;
import com.veldetix.wangdeduo.utils.FontUtils;
import com.quavovel.baselibrary.utils.EncodeUtils;
import com.quavovel.baselibrary.utils.FormatUtils;

public class OrderWaitPayAdapter extends BaseQuickAdapter<OrderBean, BaseViewHolder> {

    /**
     * Shared by every bind; convert resets it to false before scanning each order, so one row's
     * result never leaks into the next.
     */
    private boolean isMultipleProduct = false;

    public OrderWaitPayAdapter() {
        super(R.layout.item_order_wait_pay);
    }

    @Override
    protected void convert(BaseViewHolder holder, final OrderBean item) {
        // A new layout manager and inner adapter replace the old ones on each bind, so a recycled
        // row drops the previous order's sub-orders and listeners.
        RecyclerView recyclerView = holder.getView(R.id.recyclerView);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setNestedScrollingEnabled(false);

        int size = item.store_order_lists.size();
        OrderWaitPayItemAdapter mAdapter = new OrderWaitPayItemAdapter(size);
        recyclerView.setAdapter(mAdapter);

        // Registers the store header as a child-click view, so taps on it go to the child listener
        // below rather than the row click.
        mAdapter.addChildClickViewIds(R.id.ll_container_store_entry);
        mAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                OrderBean.StoreOrderBean bean = mAdapter.getData().get(position);
                // order_type 8 marks a community order: the web page gets the JSON object
                // {communityId, type: 0}, URL-encoded into its data parameter. Other types open
                // the store by store_id.
                if (bean.order_type==8){
                    JsonObject object = new JsonObject();
                    object.addProperty("communityId",bean.community_id);
                    object.addProperty("type",0);
                    Log.d("community",object.toString());
                    MiniWebViewActivity.start(getContext(),"https://h5.shop.example/tymH5/community/storeHome?data="+EncodeUtils.urlEncode(object.toString()));
                }else {
                    StoreActivity.start(getContext(), bean.store_id);
                }
            }
        });

        // Every sub-order row leads to the same screen, keyed by the outer order's order_id
        // captured in this bind.
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                OrderDetailWaitPayActivity.start(getContext(), item.order_id);
            }
        });

        mAdapter.setNewInstance(item.store_order_lists);

        LinearLayout llContainer = holder.getView(R.id.ll_container);
        TextView tvOrderMoney = holder.getView(R.id.tv_order_money);
        isMultipleProduct = false;
        for (OrderBean.StoreOrderBean storeOrderBean : item.store_order_lists) {
            if (storeOrderBean.product_count > 1) {
                isMultipleProduct = true;
            }
        }
        // Example: one store with product_count 1 hides the footer; two stores, or one store with
        // product_count 2, shows it with order_price.
        if (size == 1 && !isMultipleProduct) {
            llContainer.setVisibility(View.GONE);
        } else {
            llContainer.setVisibility(View.VISIBLE);
            FormatUtils.formatPrice(tvOrderMoney, item.order_price);
            // 设置价格格式
            FontUtils.setPriceFont(tvOrderMoney);
        }

        // Set on every bind so recycled rows reset: the first button reads "go pay", the second
        // "cancel order", and the third is hidden.
        holder.setVisible(R.id.tv_right_btn_one, true);
        holder.setVisible(R.id.tv_right_btn_two, true);
        holder.setVisible(R.id.tv_right_btn_three, false);
        holder.setText(R.id.tv_right_btn_one, "去支付");
        holder.setText(R.id.tv_right_btn_two, "取消订单");
    }
}
