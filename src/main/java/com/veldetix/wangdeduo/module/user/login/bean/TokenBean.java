/*
 * Response body carrying the token that SmsCodeActivity saves after a login, register or bind
 * succeeds.
 */
package com.veldetix.wangdeduo.module.user.login.bean;

import com.quavovel.baselibrary.frame.net.request.NetResult;

public final class TokenBean extends NetResult{
    public DataBean data;

    public class DataBean{

        public String token;
    }
}
