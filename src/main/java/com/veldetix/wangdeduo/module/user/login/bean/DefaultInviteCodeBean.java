/*
 * Response body for the default invite code; WriteInviteCodeDialog copies data.code into its input
 * field.
 */
package com.veldetix.wangdeduo.module.user.login.bean;

import com.quavovel.baselibrary.frame.net.request.NetResult;

/**
 * 默认的邀请码
 */
public final class DefaultInviteCodeBean extends NetResult{


    public DataBean data;
    public class DataBean{
        public String code;
    }
}
