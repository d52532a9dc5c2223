/*
 * Server response wrapping goods entries plus a total count; declared final, so it cannot be
 * subclassed.
 */
package com.veldetix.wangdeduo.module.goods.bean;

import com.quavovel.baselibrary.frame.net.request.NetResult;

import java.util.List;

/**
 * 商品列表数据
 */
public final class GoodsListBean extends NetResult {

    public DataBean data;

    public class DataBean {
        public int count;//商品总数,用于计算总页数
        public List<GoodsBean> lists;
    }
}
