/*
 * Response shape for a coupon list request: the inherited NetResult fields plus a data object
 * holding a count and the coupon list.
 */
package com.veldetix.wangdeduo.module.user.coupon.look.bean;

import com.veldetix.wangdeduo.module.user.coupon.common.CouponBean;
import com.quavovel.baselibrary.frame.net.request.NetResult;

import java.util.List;

/**
 * Description：优惠券列表 <br>
 */
public final class CouponListBean extends NetResult {

    public class DataBean {

        public int count;

        public List<CouponBean> lists;
    }

    public DataBean data;
}
