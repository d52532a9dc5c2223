/*
 * Response body of the SMS code request; SmsCodeActivity keeps it and later sends data.code_id
 * when registering.
 */
package com.veldetix.wangdeduo.module.user.login.bean;

import com.quavovel.baselibrary.frame.net.request.NetResult;

public class SmsCodeBean extends NetResult {

    public DataBean data;

    /**
     * 验证没有手机号
        {"code":"00","msg":"13102 没有手机号！","data":{"code_id":""}}

     * 验证错误！
        {"code":"00","msg":"13101 验证码错误！"}
     */
    public class DataBean {

        public String code_id;
    }
}
