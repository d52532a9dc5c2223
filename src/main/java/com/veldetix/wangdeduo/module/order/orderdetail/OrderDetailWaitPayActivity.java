/*
 * Reuses the whole detail flow of the parent, swapping in wait-pay versions of the product and
 * other holders. It also removes the address change from an unpaid order. processClick acts on
 * button text, so dropping the "修改地址" text is enough to remove that action.
 */
package com.veldetix.wangdeduo.module.order.orderdetail;

import android.content.Context;
import android.content.Intent;

import com.veldetix.wangdeduo.module.order.bean.OrderBean;
import com.veldetix.wangdeduo.module.order.orderdetail.holder.OrderDetailAddressHolder;
import com.veldetix.wangdeduo.module.order.orderdetail.holder.OrderDetailStatusHolder;
import com.veldetix.wangdeduo.module.order.orderdetail.holder.OrderDetailWaitPayOtherHolder;
import com.veldetix.wangdeduo.module.order.orderdetail.holder.OrderDetailWaitPaySkuHolder;

/**
 * Detail of an unpaid order whose store orders are paid together: one block per store order, and
 * the whole payment is paid or cancelled at once.
 */
public class OrderDetailWaitPayActivity extends OrderDetailActivity {

    public static void start(Context context, String orderId) {
        Intent intent = new Intent(context, OrderDetailWaitPayActivity.class);
        intent.putExtra("key_intent_order_id", orderId);
        context.startActivity(intent);
    }

    @Override
    protected void initHolders() {
        addHolder(new OrderDetailStatusHolder(mActivity), 0);
        addHolder(new OrderDetailAddressHolder(mActivity), -21f);
        addHolder(new OrderDetailWaitPaySkuHolder(mActivity), 10f);
        addHolder(new OrderDetailWaitPayOtherHolder(mActivity), 10f);
    }

    /**
     * super runs first so that tv_more and the other statuses are handled as usual. For status 1
     * the buttons are then overwritten, and the third one is hidden.
     */
    @Override
    protected void initBottomBtnUI(OrderBean order) {
        super.initBottomBtnUI(order);
        if (order.order_status == 1) {
            setBottomBtns("去支付", "取消订单", null);
        }
    }
}
