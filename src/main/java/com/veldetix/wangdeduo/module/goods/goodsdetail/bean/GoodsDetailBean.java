/*
 * Gson-mapped model of the goods detail response, extending NetResult with a single data payload.
 * DataBean carries the product and nests the running campaign (ActBean), an upcoming campaign
 * (ActForeshowBean), the store with its customer-service binding, coupon entries and a notice.
 * GoodsDetailGoodsHolder reads these fields to pick between the plain price layout and the
 * campaign bar.
 */
package com.veldetix.wangdeduo.module.goods.goodsdetail.bean;

import com.google.gson.annotations.SerializedName;
import com.quavovel.baselibrary.frame.net.request.NetResult;

import java.util.List;

public final class GoodsDetailBean extends NetResult {

    public DataBean data;

    public class DataBean {

        public String name;
        public String post_amount;
        /**
         * Shown as the plain price when there is no campaign or the campaign type is outside 1 to
         * 4.
         */
        public double price;
        /**
         * The holder hides the crossed-out price unless this is above 0.
         */
        public double original_price;//划线前价格

        public String video;
        public String video_image;
        public int sales;
        public String info;
        public ActBean active;
        public ActForeshowBean pre_active;
        public StoreBean store;
        public List<String> banner;
        public List<DiscountBean> discount;
        public NoticeBean detail_notice;
        /**
         * The JSON key is status; Gson maps it onto goods_status.
         */
        @SerializedName("status")
        public int goods_status;//1正常 0下架
        public int has_community;

        /**
         * Exactly 0.0 hides the saving label in the holder.
         */
        public double fx_amount;//分享购省多少钱
        /**
         * Only the value 1 shows the agent entry.
         */
        public int show_agent; // 是否显示去代言 1显示 0隐藏
        public int is_groupwork; // 是否显示拼团 1显示 0隐藏
        public int quantity; // 商品库存

    }


    public class DiscountBean {
        public List<String> content;

        public int type;

        public String name;
    }


    public class ActBean {
        /**
         * start_at : 秒杀开始的时间戳
         * end_at : 秒杀结束的时间戳
         * now_time : 当前时间的时间戳(根据这两个时间计算剩余时间)
         * icon : 秒杀显示的图标地址
         * type 1 秒杀 2 特卖 3 预售 4 直播
         * price : 商品活动价
         * deposit 预售保证金
         */
        public long start_at;
        /**
         * Timestamps are in seconds; the holder multiplies end_at by 1000 before formatting it.
         */
        public long end_at;
        public long now_time;
        public String icon;
        public int type;
        public double price;
        public double deposit;
    }


    public class ActForeshowBean {
        /**
         * type 1秒杀 2特卖  3预售  4直播
         * date_string 开始时间(例如:05月06日20:00:00)
         * start_at 时间戳
         */
        public int type;
        public String date_string;
        public long start_at;
    }


    public class NoticeBean {
        public String content;
    }


    public class StoreBean {
        public String store_id;
        public String name;
        public String logo;
        public KeFuBean serving;
        public int has_service;
    }

    public class KeFuBean {
        public String qiyu_customer_id;
    }


}
