/*
 * Request body posted for a rewarded video callback; it has only setters, and Gson reads the
 * private fields directly, so the field names become the JSON keys.
 */
package com.veldetix.wangdeduo.module.ad.qbad.callback;

/**
 * 激励视频奖励回调的请求体,以Gson转成json提交
 */
public class PostFywRewardAdBody {
    private String userId;
    private String time;
    private String orderNo;
    private String extraData;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }
}
