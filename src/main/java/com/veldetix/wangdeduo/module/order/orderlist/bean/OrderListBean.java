/*
 * Response body for an order list request: a count, the order list and a separate
 * pay_off_order_lists, on top of NetResult.
 */
package com.veldetix.wangdeduo.module.order.orderlist.bean;

import com.veldetix.wangdeduo.module.order.bean.OrderBean;
import com.quavovel.baselibrary.frame.net.request.NetResult;

import java.util.List;

public final class OrderListBean extends NetResult {
    public DataBean data;

    public class DataBean {
        public int count;
        public List<OrderBean> lists;

        public List<OrderBean> pay_off_order_lists;
    }
}
