/*
 * Response body of the recharge option list. data.lists becomes the adapter's rows, and each
 * ItemBean carries a status that the dialog and adapter change locally to drive selection.
 */
package com.veldetix.wangdeduo.module.community.phonerecharge;

import com.quavovel.baselibrary.frame.net.request.NetResult;

import java.util.List;

public final class PhoneRechargeOptionListBean extends NetResult {

    /**
     * type : success
     * data : {"lists":[{"id":"4","num":1,"demo_price":50,"pay_price":49.5,"discount":"九九","status":1}],"count":1}
     */

    public DataBean data;

    public class DataBean {
        /**
         * lists : [{"id":"4","num":1,"demo_price":50,"pay_price":49.5,"discount":"九九","status":1}]
         * count : 1
         */

        public int count;
        public List<ItemBean> lists;
    }

    public class ItemBean {
        /**
         * id : 4
         * num : 1
         * demo_price : 50
         * pay_price : 49.5
         * discount : 九九
         * status : 1
         */

        public String id;
        /**
         * A value of 0 makes PhoneRechargeAdapter force the item to STATUS_UNSELECTABLE on every
         * bind.
         */
        public int num;
        public double demo_price;
        public double pay_price;
        public String discount;

        /**
         * Client-side state, starting as unselectable. PhoneRechargeDialog keeps at most one item
         * at STATUS_SELECTED by restoring the previous one before marking a new one.
         */
        public int status = STATUS_UNSELECTABLE; // 不可用状态
        public static final int STATUS_UNSELECTABLE = 0;
        public static final int STATUS_SELECTABLE = 1;
        public static final int STATUS_SELECTED = 2;
    }
}
