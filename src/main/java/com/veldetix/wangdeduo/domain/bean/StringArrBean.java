/*
 * Response bean whose data object holds a single list of strings, alongside the inherited
 * NetResult fields.
 */
package com.veldetix.wangdeduo.domain.bean;

import com.quavovel.baselibrary.frame.net.request.NetResult;

import java.util.List;

/**
 * 字符串数组数据
 */
public final class StringArrBean extends NetResult {

    public DataBean data;


    public class DataBean {
        public List<String> lists;
    }
}
