/*
 * Plain holder for basic user identifiers, without the NetResult response wrapper.
 */
package com.veldetix.wangdeduo.module.user.bean;

/**
 * 保存用户基本信息的实体
 */
public final class SavedUserBean {
    public String fyw_id;
    public String invite_code;
    public String uid;
    public String upper_invite_code;
}
