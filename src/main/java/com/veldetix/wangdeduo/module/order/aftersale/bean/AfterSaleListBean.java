/*
 * Response for the after-sale list: the NetResult fields plus data, which holds a count and the
 * entries as AfterSaleBean objects.
 */
package com.veldetix.wangdeduo.module.order.aftersale.bean;

import com.quavovel.baselibrary.frame.net.request.NetResult;

import java.util.List;

/**
 * 售后列表
 */
public final class AfterSaleListBean extends NetResult {

    public DataBean data;

    public class DataBean {
        public int count;
        public List<AfterSaleBean> lists;
    }
}
