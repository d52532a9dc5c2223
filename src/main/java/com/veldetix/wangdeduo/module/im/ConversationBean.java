/*
 * Holds one chat session row; name and avatar stay null without shop info.
 */
package com.veldetix.wangdeduo.module.im;

public final class ConversationBean {
    public String avatar; // 商家头像
    public String contactId;
    public String content; // 消息内容
    public String name; // 商家名称
    public int unreadCount;
    public long time;
}
