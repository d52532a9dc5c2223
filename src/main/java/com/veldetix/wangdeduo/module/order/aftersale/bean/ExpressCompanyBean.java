/*
 * One express company: the picker shows its name, and both name and code are submitted.
 */
package com.veldetix.wangdeduo.module.order.aftersale.bean;

/**
 * 快递公司
 */
public final class ExpressCompanyBean {
    public String name;
    public String code;
}
