/*
 * Serializable jump target with a cType code and a path, referenced by ModuleItemBean.skip_value.
 */
package com.veldetix.wangdeduo.module.mirco.bean;

import java.io.Serializable;

public final class SkipValueBean implements Serializable {

    public int cType;
    public String path;

}
