/*
 * Response wrapper that adds one order, under data, to NetResult's fields.
 */
package com.veldetix.wangdeduo.module.order.yushouorder.bean;

import com.quavovel.baselibrary.frame.net.request.NetResult;

public final class YuShouOrderDetailBean  extends NetResult {


    public YuShouOrderBean data;
}
