/*
 * Binds each order in the order list: store or community name, status text, a nested list of
 * products, and up to three action buttons whose labels and visibility follow order_status. Each
 * bind builds a fresh OrderItemAdapter for the nested list. Taps on that list are handed to the
 * row itself, so the whole card stays clickable.
 */
package com.veldetix.wangdeduo.module.order.orderlist;

import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.module.order.bean.OrderBean;

public class OrderAdapter extends BaseQuickAdapter<OrderBean, BaseViewHolder> {

    public OrderAdapter() {
        super(R.layout.item_order);
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderBean data) {
        // 商家名称
        if (data.order_type == 8){
            // Order type 8 puts community_name in the store-name slot.
            helper.setText(R.id.tv_store_name, data.community_name);
        }else {
            helper.setText(R.id.tv_store_name, data.store_name);
        }

        // 订单状态
        helper.setText(R.id.tv_right, data.order_status_name);

        // 商品列表
        RecyclerView recyclerView = helper.getView(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setNestedScrollingEnabled(false);
        // The nested adapter gets order_type so item rendering can depend on it; a new adapter per
        // bind means no products carry over from the recycled row.
        OrderItemAdapter orderItemAdapter = new OrderItemAdapter(data.order_type);
        recyclerView.setAdapter(orderItemAdapter);
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On finger-up the row's own click is fired, so a tap on the product list acts
                // like a tap on the card; returning false still lets the nested list receive the
                // event.
                if(event.getAction() == MotionEvent.ACTION_UP){
                    //请求点击事件,让父级item响应
                    helper.itemView.performClick();
                }
                return false;
            }
        });
        orderItemAdapter.setNewInstance(data.product_lists);

        // 查看更多
        int order_status = data.order_status;
        // setVisible hides with INVISIBLE, so "查看更多" keeps its space for every status except
        // completed (4).
        helper.setVisible(R.id.tv_more, order_status == 4);

        // The fourth button appears only when is_read_not is true, whatever the status.
        helper.getView(R.id.tv_right_btn_four).setVisibility(data.is_read_not ? View.VISIBLE : View.GONE);

        // Baseline before the switch: buttons one and two are shown and button three is gone; each
        // case adjusts from here.
        helper.setGone(R.id.tv_right_btn_one, false);
        helper.setGone(R.id.tv_right_btn_two, false);
        helper.setGone(R.id.tv_right_btn_three, true);
        // Traced for status 2: button two is hidden, button three is shown as "退款" (refund), and
        // button one reads "催促发货" (urge shipment). An unlisted status such as 6 keeps the baseline
        // visibility and sets no text.
        switch (order_status) {
            case 1: // 待付款
                helper.setText(R.id.tv_right_btn_one, "去支付");
                helper.setText(R.id.tv_right_btn_two, "取消订单");
                break;

            case 2: // 待发货
                helper.setGone(R.id.tv_right_btn_three, false);
                helper.setGone(R.id.tv_right_btn_two, true);
                helper.setText(R.id.tv_right_btn_one, "催促发货");
                helper.setText(R.id.tv_right_btn_three, "退款");
                break;

            case 3: // 待收货
                helper.setGone(R.id.tv_right_btn_three, false);
                helper.setText(R.id.tv_right_btn_one, "确认收货");
                helper.setText(R.id.tv_right_btn_two, "查看物流");
                helper.setText(R.id.tv_right_btn_three, "退款");
                break;

            case 4: // 已完成
                helper.setGone(R.id.tv_right_btn_two, true);
                helper.setText(R.id.tv_right_btn_one, "查看物流");
                break;

            case 5: // 交易取消
                helper.setGone(R.id.tv_right_btn_two, true);
                helper.setText(R.id.tv_right_btn_one, "删除订单");
                break;

            // Status 7 shows all three buttons: transaction complete, view logistics and refund.
            case 7: // 交易成功
                helper.setGone(R.id.tv_right_btn_three, false);
                helper.setText(R.id.tv_right_btn_one, "交易完成");
                helper.setText(R.id.tv_right_btn_two, "查看物流");
                helper.setText(R.id.tv_right_btn_three, "退款");
                break;

            default:
                break;
        }
    }

}
