/*
 * Response whose data holds only the balance as a double.
 */
package com.veldetix.wangdeduo.module.user.bean;

import com.quavovel.baselibrary.frame.net.request.NetResult;

/**
 * 用户余额实体
 */
public final class UserBalanceBean extends NetResult {

    public UserBalanceBean.DataBean data;

    public class DataBean {
        public double balance;
    }
}
