/*
 * Withdraw settings response. Its minimum, fee and maximum values are doubles nested under
 * data.peer_withdraw_config.
 */
package com.veldetix.wangdeduo.module.user.bean;

import com.quavovel.baselibrary.frame.net.request.NetResult;

/**
 * 用户配置实体(用于提现)
 */
public final class UserConfigBean extends NetResult {
    public UserConfigBean.DataBean data;

    public class DataBean {
        public UserConfigBean.WithdrawConfigBean peer_withdraw_config;
    }

    public class WithdrawConfigBean {
        public double minimum;
        public double fee;
        public double maximum;
    }
}
