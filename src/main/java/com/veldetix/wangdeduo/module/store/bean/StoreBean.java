/*
 * Response holder for one store's details. Its nested record is Serializable, so the store
 * fragments can pass it in a Bundle and read back the header data and store id.
 */
package com.veldetix.wangdeduo.module.store.bean;

import com.quavovel.baselibrary.frame.net.request.NetResult;

import java.io.Serializable;

public class StoreBean extends NetResult implements Serializable {

    public DataBean data;

    public class DataBean implements Serializable{
        public String store_id;
        public String name;
        public int style_type;
        public String logo;
        public String background;
        public String intro;
        public long addtime;
        public String company_name;
        public String address;
    }
}
