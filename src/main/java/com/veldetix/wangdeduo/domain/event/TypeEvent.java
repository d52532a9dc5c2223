/*
 * Event message that pairs an integer type code with an optional payload. The constants name the
 * known codes, grouped roughly by tens per area: login and page switching, page refreshes, order
 * tabs, detail pages, cart, dialogs and community actions. The constants are not declared in
 * numeric order, since 50 comes before 40.
 */
package com.veldetix.wangdeduo.domain.event;

public class TypeEvent {
    /**
     * Every code below is a distinct value, and type is a plain int compared by value, so a new
     * code must not reuse any listed number or its events become indistinguishable.
     */
    public static final int NOTIFY_LOGIN = 10;  // 登录
    public static final int NOTIFY_LOGOUT = 11; // 退出
    public static final int SHOW_HOME_FRAGMENT = 12;    // 显示首页
    public static final int SHOW_MEMBER_FRAGMENT = 13;  // 显示会员页
    public static final int REFRESH_ADDRESS_ACTIVITY = 20;  // 刷新地址页
    public static final int REFRESH_MINE_ORDER_FRAGMENT = 21;   // 刷新我的订单页
    public static final int REFRESH_MINE_FRAGMENT = 22; // 刷新我的页
    public static final int REFRESH_MEMBER_FRAGMENT = 23;   // 刷新会员页
    public static final int REFRESH_ALL_ORDER_FRAGMENT = 30;    // 刷新全部订单页
    public static final int REFRESH_WAIT_PAY_ORDER_FRAGMENT = 31;  // 刷新待付款
    public static final int REFRESH_WAIT_RECEIVE_ORDER_FRAGMENT = 32;  // 刷新待收货
    public static final int REFRESH_HAS_FINISHED_ORDER_FRAGMENT = 33;  // 刷新已完成
    public static final int REFRESH_AFTER_SALE_DETAIL_ACTIVITY = 50;  // 刷新售后详情页
    public static final int REFRESH_ORDER_DETAIL_ACTIVITY = 40; // 刷新订单详情页
    public static final int REFRESH_YUSHOU_ORDER_ACTIVITY = 60; // 刷新预售订单页
    public static final int NOTIFY_CART_CHANGED = 70;   // 购物车改变(比如添加或删除)
    public static final int REFRESH_AFTER_SALE_FRAGMENT = 71;  // 刷新售后页
    public static final int NOTIFY_HIDE_HOME_SPELL_GROUP_DIALOG = 80;  // 通知首页拼团结算弹窗隐藏
    public static final int NOTIFY_COMMUNITY_PHONE_RECHARGE_SUCCESS = 90;  // 通知小区话费充值支付成功
    public static final int REFRESH_COMMUNITY_STORE_DETAIL_RED_DRAW_STATUS = 91;  // 通知刷新小区门店详情领取红包状态

    public int type;
    /**
     * Left null by the single-argument constructor; its runtime type depends on the event, so a
     * receiver must cast it to whatever the sender put in.
     */
    public Object data;

    public static final int EG = 0x0;

    /**
     * Use for events that carry no payload.
     */
    public TypeEvent(int type) {
        this.type = type;
    }

    public TypeEvent(int type, Object data) {
        this.type = type;
        this.data = data;
    }

}
