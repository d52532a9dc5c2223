/*
 * Binds conversation rows with a circular avatar, name, last content, formatted time and an unread
 * badge capped for display.
 */
package com.veldetix.wangdeduo.module.user.message.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.module.im.ConversationBean;
import com.quavovel.baselibrary.frame.imageloader.ImageLoaderManager;
import com.quavovel.baselibrary.utils.TimeUtils;

/**
 * 客服会话列表。点击content进入会话，点击tv_delete删除会话，由MessageActivity处理
 */
public class MessageAdapter extends BaseQuickAdapter<ConversationBean, BaseViewHolder> {

    public MessageAdapter() {
        super(R.layout.item_message);
    }

    @Override
    protected void convert(BaseViewHolder helper, ConversationBean item) {
        ImageLoaderManager.getInstance().loadCircleImage(getContext(), item.avatar, helper.getView(R.id.iv_avatar));
        helper.setText(R.id.tv_name, item.name);
        helper.setText(R.id.tv_content, item.content);
        // A time of zero or below shows an empty string; otherwise the millis are formatted as
        // "MM-dd HH:mm", for example "03-08 14:05".
        helper.setText(R.id.tv_time, item.time > 0 ? TimeUtils.millis2String(item.time, "MM-dd HH:mm") : "");
        // Counts above 99 show as "99+", so 150 displays as "99+" and 7 as "7".
        helper.setText(R.id.tv_unread_count, item.unreadCount > 99 ? "99+" : "" + item.unreadCount);
        // The badge is hidden for zero or negative counts, so a negative value never shows.
        helper.setGone(R.id.tv_unread_count, item.unreadCount <= 0);
    }
}
