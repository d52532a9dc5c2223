/*
 * Network response model whose data payload carries a single sku_id string.
 */
package com.veldetix.wangdeduo.module.act.spellgroup.detail;

import com.quavovel.baselibrary.frame.net.request.NetResult;

public final class SkuIdBean extends NetResult{

    public   DataBean data;

    public class DataBean {

        public String sku_id;

    }
}
