/*
 * Response for a successful bind; BindSuccessDialog shows the returned name and score.
 */
package com.veldetix.wangdeduo.module.member.rightmember.bean;

import com.quavovel.baselibrary.frame.net.request.NetResult;

public final class BindSuccessBean extends NetResult {

    public DataBean data;

    public class DataBean {
        public String name;
        public int score;
    }
}
