/*
 * Response shape for a claim-coupon request, whose data object holds one integer field, apply.
 */
package com.veldetix.wangdeduo.module.user.coupon.receive;

import com.quavovel.baselibrary.frame.net.request.NetResult;

public final class ReceiveCouponBean extends NetResult {

    public class DataBean {

        public int apply;
    }

    public DataBean data;
}
