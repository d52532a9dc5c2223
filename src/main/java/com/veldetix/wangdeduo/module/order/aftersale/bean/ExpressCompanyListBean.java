/*
 * Response listing express companies; AfterSaleWriteExpressPop feeds data.lists to its picker
 * adapter.
 */
package com.veldetix.wangdeduo.module.order.aftersale.bean;

import com.quavovel.baselibrary.frame.net.request.NetResult;

import java.util.List;

/**
 * 快递公司列表
 */
public final class ExpressCompanyListBean extends NetResult {

    public DataBean data;

    public class DataBean {
        public List<ExpressCompanyBean> lists;
    }
}
