/*
 * Response for one after-sale request: the NetResult fields plus a single data object. DataBean
 * adds to the list fields the refund number, contact phone, request text, voucher images, reason
 * type, quantities and the return express info. Its three express fields are the same values
 * AfterSaleWriteExpressPop.setData takes when they are edited.
 */
package com.veldetix.wangdeduo.module.order.aftersale.bean;

import com.quavovel.baselibrary.frame.net.request.NetResult;

/**
 * 售后详情
 */
public final class AfterSaleDetailBean extends NetResult {

    public DataBean data;

    public class DataBean {
        public String order_refund_id;
        public String order_id;
        public String order_product_id;
        public String refund_no;
        public String store_id;
        public String store_name;
        public String community_id;
        public String community_name;
        public String product_image;
        public String product_name;
        public String sku_data;
        public String phone;
        public String content;
        // 凭证图片地址
        public String images;
        public int status;
        public String status_name;
        // 售后原因, 1..10
        public int type;
        public int is_delivered;
        public int refund_num;
        public int buy_num;
        public String product_money;
        public String product_pay_money;
        public long addtime;
        public String express_company;
        public String express_code;
        public String express_no;
    }
}
