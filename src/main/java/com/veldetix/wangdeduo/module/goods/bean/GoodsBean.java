/*
 * One entry of a goods list. Its prices are doubles, unlike the string prices of the group-buy
 * beans. When CategoryGoodsAdapter labels a name, active takes precedence over is_groupwork.
 */
package com.veldetix.wangdeduo.module.goods.bean;

import java.util.List;

/**
 * 商品列表中的商品
 */
public class GoodsBean {
    public String product_id;
    public String store_id;
    public String name;
    public String image;
    public double price;
    public double original_price;//划线价,大于0时显示
    public ActLabelBean active;//活动标签,无活动时为null
    public List<GoodsLabelBean> tag;//图片标签,最多显示前两个
    public int is_groupwork;//1为拼团商品
}
