/*
 * Serializable shipping address, so it can travel in intents between the address screens.
 * Province, city and area each use the shared DivBean type.
 */
package com.veldetix.wangdeduo.module.user.address.bean;

import java.io.Serializable;

/**
 * 收货地址实体
 */
public final class AddressBean implements Serializable {

    public String adr_detail;
    public AddressBean.DivBean province;
    public AddressBean.DivBean city;
    public AddressBean.DivBean area;
    public String detail;
    /**
     * The list adapter shows the default tag only when this value is exactly 1.
     */
    public int is_default;
    public String id;
    public String name;
    public String phone;
    public String uid;
    public String tag;

    public class DivBean implements Serializable {
        public String name;
        public String id;
        public String parent_id;
    }
}
