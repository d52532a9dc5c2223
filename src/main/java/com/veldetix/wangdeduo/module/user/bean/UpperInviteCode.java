/*
 * Response whose data carries one string, code.
 */
package com.veldetix.wangdeduo.module.user.bean;

import com.quavovel.baselibrary.frame.net.request.NetResult;

/**
 * 邀请码实体
 */
public final class UpperInviteCode extends NetResult {
    public UpperInviteCode.DataBean data;

    public class DataBean {
        public String code;
    }
}
