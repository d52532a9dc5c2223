/*
 * Response body for a goods module request: data holds a total count and the module's list of
 * GoodsBean items.
 */
package com.veldetix.wangdeduo.module.mirco.bean;

import com.veldetix.wangdeduo.module.goods.bean.GoodsBean;
import com.quavovel.baselibrary.frame.net.request.NetResult;

import java.util.List;

/**
 * ------------- Description -------------
 * 商品模块接口 商品数据
 * ---------------------------------------
 */
public final class ModuleDataBean extends NetResult {


    public DataBean data;

    public class DataBean {

        public int count;
        public List<GoodsBean> lists;
    }


}
