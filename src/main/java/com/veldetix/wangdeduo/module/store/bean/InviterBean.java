/*
 * Response holder whose nested, Serializable record carries a nickname, an avatar and an addtime,
 * all as strings.
 */
package com.veldetix.wangdeduo.module.store.bean;

import com.quavovel.baselibrary.frame.net.request.NetResult;

import java.io.Serializable;

public class InviterBean extends NetResult implements Serializable {

    public DataBean data;

    public class DataBean implements Serializable{
        public String nickname;
        public String avatar;
        public String addtime;
    }

}
