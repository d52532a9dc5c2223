/*
 * Response model for order-related messages: each item ties an order to its store, one product and
 * a day/month date, and carries the order's status and type codes.
 */
package com.veldetix.wangdeduo.module.user.message.bean;

import com.quavovel.baselibrary.frame.net.request.NetResult;

import java.util.List;

public final class LogisticsMsgListBean extends NetResult {
    public DataBean data;

    public class DataBean {
        public int count;
        public List<LogisticsMsgBean> lists;
    }

    public class LogisticsMsgBean {
        public String uid;
        public String order_id;//订单ID
        public String express;//快递订阅方式（快递单号或者微信订阅消息）
        public String created_at;//消息发送时间
        /**
         * store_id is repeated inside store and order_id inside product; nothing in these classes
         * keeps the copies in sync.
         */
        public String store_id;
        public StoreBean store;
        public SkuBean product;
        public DateBean date;
        public int order_status;//订单状态（1：待付款 2：待发货 3：待收货 4：已完成）待评价需要前端显示判断（用已完成状态判断）
        public int order_type;//订单类型（1:付款拼团； 2:0元开团； 3:助力购）
    }

    public class StoreBean {
        public String store_id;
        public String name;//商店名称
        public String logo;//商店logo
    }

    public class SkuBean {
        public String product_id;//商品ID
        public String product_name;//标题
        public String order_id;//订单ID
        public String product_image;//商品图片
    }

    /**
     * The date parts are kept as separate strings, not as one parsed date.
     */
    public class DateBean {
        public String day;//日
        public String mouth;//月
    }
}
