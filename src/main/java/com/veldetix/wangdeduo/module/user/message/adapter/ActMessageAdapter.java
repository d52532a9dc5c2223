/*
 * Binds activity-message rows: the creation time is always shown, and the title, text and image
 * are shown only when the item has content.
 */
package com.veldetix.wangdeduo.module.user.message.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.module.user.message.bean.ActMsgListBean;
import com.quavovel.baselibrary.frame.imageloader.ImageLoaderManager;

/**
 * 活动消息
 */
public class ActMessageAdapter extends BaseQuickAdapter<ActMsgListBean.ActMsgBean, BaseViewHolder> {

    public ActMessageAdapter() {
        super(R.layout.item_act_message);
    }

    @Override
    protected void convert(BaseViewHolder helper, ActMsgListBean.ActMsgBean item) {
        helper.setText(R.id.tv_time, item.created_at);
        ActMsgListBean.ContentBean content = item.content;
        if (content != null) {
            helper.setText(R.id.tv_title, content.title);
            helper.setText(R.id.tv_content, content.content);
            ImageLoaderManager.getInstance().loadImage(getContext(), content.image, helper.getView(R.id.iv_image));
            // The image is requested first and then hidden when its URL is empty, so a row without
            // an image takes no space.
            helper.setGone(R.id.iv_image, TextUtils.isEmpty(content.image));
        }
    }
}
