/*
 * Response of a red packet rain draw; when type is 1, data.content describes the coupon that was
 * won.
 */
package com.veldetix.wangdeduo.module.act.anniversary;

import com.quavovel.baselibrary.frame.net.request.NetResult;

/**
 * 红包雨抽奖结果
 */
public class DrawRedPacketRainBean extends NetResult {

    public DataBean data;

    public class DataBean {
        public int type; //1 中奖(优惠券)，0 未中奖
        public ContentBean content;
    }

    public class ContentBean {
        public String id; //优惠券id
        public String name;
        /**
         * Stored in fen, so 500 is shown as 5 yuan.
         */
        public int price; //面额，单位分
    }
}
