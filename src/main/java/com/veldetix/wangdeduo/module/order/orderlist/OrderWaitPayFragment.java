/*
 * Fills the unpaid-orders tab by plugging its own adapter, clickable buttons, data source and row
 * click into OrderFragment through overrides. The class keeps no state of its own.
 */
package com.veldetix.wangdeduo.module.order.orderlist;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.module.order.bean.OrderBean;
import com.veldetix.wangdeduo.module.order.orderdetail.OrderDetailWaitPayActivity;
import com.veldetix.wangdeduo.module.order.orderlist.adapter.OrderWaitPayAdapter;
import com.veldetix.wangdeduo.module.order.orderlist.bean.OrderListBean;

import java.util.List;

/**
 * The 待付款 tab of OrderActivity (tab 1, order_status 1). It shows the unpaid orders merged by
 * payment (pay_off_order_lists, sent with the first page only), so the store orders paid together
 * are paid or cancelled together.
 */
public class OrderWaitPayFragment extends OrderFragment {

    public static OrderWaitPayFragment newInstance(int tabIndex) {
        OrderWaitPayFragment fragment = new OrderWaitPayFragment();
        // The tab index travels in the arguments built by tabArgs, so it survives the fragment
        // being recreated.
        fragment.setArguments(tabArgs(tabIndex));
        return fragment;
    }

    @Override
    protected BaseQuickAdapter getAdapter() {
        return new OrderWaitPayAdapter();
    }

    @Override
    protected int[] getChildClickViewIds() {
        // Only the two right-hand buttons of a row report child clicks.
        return new int[]{R.id.tv_right_btn_one, R.id.tv_right_btn_two};
    }

    @Override
    protected List<OrderBean> getOrders(OrderListBean.DataBean data) {
        // Reads the payment-merged list rather than a per-store order list.
        return data.pay_off_order_lists;
    }

    @Override
    protected void doItemClick(BaseQuickAdapter adapter, View view, int position) {
        // A row tap opens the unpaid-order detail for that row's order_id, read from the adapter
        // data by position.
        OrderDetailWaitPayActivity.start(mActivity, ((OrderBean) mAdapter.getData().get(position)).order_id);
    }
}
