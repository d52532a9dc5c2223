/*
 * Holds the reward-video submission reply, whose price the order list shows once all videos are
 * watched.
 */
package com.veldetix.wangdeduo.module.community.order;

import com.quavovel.baselibrary.frame.net.request.NetResult;

/**
 * 社群团购：上传红包任务
 */
public class GroupBuyOrderTaskBean extends NetResult {

    public DataBean data;

    public class DataBean {
        public String price; //解锁红包金额
        public int status;
    }
}
