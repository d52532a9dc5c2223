/*
 * Response wrapper for bonus balance figures; its data object carries five separate balance
 * amounts, each parsed as a double.
 */
package com.veldetix.wangdeduo.module.member.bonus.bean;

import com.quavovel.baselibrary.frame.net.request.NetResult;

public class BonusBean extends NetResult {

    public DataBean data;

    public class DataBean {
        public double balance;
        public double not_balance;
        public double already_balance;
        public double withdrawal_balance;
        public double all_balance;
    }
}
