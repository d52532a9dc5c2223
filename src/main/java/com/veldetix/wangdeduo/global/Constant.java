/*
 * Holds shared lookup data; the static block fills the after-sale reason map once, when the class
 * is first loaded.
 */
package com.veldetix.wangdeduo.global;

import java.util.HashMap;
import java.util.Map;

/**
 * 全局常量
 */
public class Constant {

    /**
     * 售后原因,key为售后类型:1-7退货退款原因,8-10仅退款原因
     */
    public static Map<Integer, String> mAfterSaleReasonMap = new HashMap<>();

    static {
        // Any type outside 1-10 gets null from the map, so callers showing a reason must handle
        // that.
        mAfterSaleReasonMap.put(1, "商品信息与描述不符");
        mAfterSaleReasonMap.put(2, "与商家协商一致退款");
        mAfterSaleReasonMap.put(3, "质量问题");
        mAfterSaleReasonMap.put(4, "包装/商品破损/污垢");
        mAfterSaleReasonMap.put(5, "未按约定时间发货");
        mAfterSaleReasonMap.put(6, "发票问题");
        mAfterSaleReasonMap.put(7, "其他");
        mAfterSaleReasonMap.put(8, "商品无货");
        mAfterSaleReasonMap.put(9, "不想要了");
        mAfterSaleReasonMap.put(10, "地址信息填错了");
    }
}
