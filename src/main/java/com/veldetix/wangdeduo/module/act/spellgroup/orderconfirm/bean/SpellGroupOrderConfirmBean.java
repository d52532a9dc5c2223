/*
 * Holds the parsed network response for confirming a group-buy order: DataBean carries one store
 * with a single product, the order totals, the limits for paying part of it from balance, and a
 * delivery address that reuses OrderConfirmBean's type. Both order-confirm holders bind to the
 * same DataBean.
 */
package com.veldetix.wangdeduo.module.act.spellgroup.orderconfirm.bean;

import com.veldetix.wangdeduo.module.order.orderconfirm.bean.OrderConfirmBean;
import com.quavovel.baselibrary.frame.net.request.NetResult;

/**
 * Description : 拼团订单确认bean
 */

public final class SpellGroupOrderConfirmBean extends NetResult {

    public DataBean data;

    public class DataBean {

        public StoreBean store;
        /**
         * Passed with balance_pay_max and the user's balance into BonusDeductPop.setData when the
         * deduction popup opens.
         */
        public float balance_pay_rate;
        public double balance_pay_max;
        public double pay_price;
        public double total_price;
        public int product_total_num;
        public OrderConfirmBean.AddressBean user_address;
    }

    public class StoreBean {

        public SkuBean product;
        public String store_id;
        public String store_name;
    }

    public class SkuBean {

        public String product_id;
        public String sku_id;
        public String product_name;
        public String product_image;
        /**
         * Kept as text, so the store holder prints it as-is after an "x", e.g. "2" shows as "x2".
         */
        public String pro_num;
        public double pro_price;
        public double postage;
        public String properties_str;
    }
}
