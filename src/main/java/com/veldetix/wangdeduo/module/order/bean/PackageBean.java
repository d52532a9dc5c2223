/*
 * One shipment's tracking fields, plus a selected flag that the logistics screen toggles to mark
 * the package whose track is shown.
 */
package com.veldetix.wangdeduo.module.order.bean;

import java.io.Serializable;

/**
 * 物流包裹
 */
public final class PackageBean implements Serializable {
    public String express_no;// 包裹编号
    public String express_code;// 物流code
    public String express_company;// 快递公司
    public boolean selected;
}
