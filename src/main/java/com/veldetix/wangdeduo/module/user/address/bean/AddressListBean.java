/*
 * Address list response: data.count is the server total used for page math, and lists holds one
 * page.
 */
package com.veldetix.wangdeduo.module.user.address.bean;

import com.quavovel.baselibrary.frame.net.request.NetResult;

import java.util.List;

/**
 * 地址list实体
 */
public final class AddressListBean extends NetResult {

    public DataBean data;

    public class DataBean {
        public int count;
        public List<AddressBean> lists;
    }
}
