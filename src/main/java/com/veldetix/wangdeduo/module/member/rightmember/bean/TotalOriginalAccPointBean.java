/*
 * Response model carrying one integer total score inside its data object.
 */
package com.veldetix.wangdeduo.module.member.rightmember.bean;

import com.quavovel.baselibrary.frame.net.request.NetResult;

public class TotalOriginalAccPointBean extends NetResult{

    public DataBean data;

    public class DataBean {
        public int totalScore;
    }
}
