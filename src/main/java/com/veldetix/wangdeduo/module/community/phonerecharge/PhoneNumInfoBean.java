/*
 * Response body of the phone number lookup: PhoneRechargeDialog reads province and sp from data to
 * show the number's region and carrier.
 */
package com.veldetix.wangdeduo.module.community.phonerecharge;

import com.quavovel.baselibrary.frame.net.request.NetResult;

public final class PhoneNumInfoBean extends NetResult {

    /**
     * data : {"province":"湖南","sp":"移动","city":"长沙"}
     */

    public DataBean data;

    public class DataBean {
        /**
         * province : 湖南
         * sp : 移动
         * city : 长沙
         */

        public String province;
        /**
         * setOpType in PhoneRechargeDialog matches this against three carrier names; any other
         * value leaves the carrier unset.
         */
        public String sp;
        public String city;
    }
}
