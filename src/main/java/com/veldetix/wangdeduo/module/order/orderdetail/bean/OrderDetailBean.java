/*
 * Network response whose data field carries the parsed order for the detail screen.
 */
package com.veldetix.wangdeduo.module.order.orderdetail.bean;

import com.veldetix.wangdeduo.module.order.bean.OrderBean;
import com.quavovel.baselibrary.frame.net.request.NetResult;

public final class OrderDetailBean extends NetResult {

    public OrderBean data;

}
