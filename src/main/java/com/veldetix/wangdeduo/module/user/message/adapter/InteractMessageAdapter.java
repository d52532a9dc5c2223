/*
 * Binds interaction-message rows: the creation time is always set, and the title and text are set
 * only when the item carries content.
 */
package com.veldetix.wangdeduo.module.user.message.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.module.user.message.bean.InteractMsgListBean;

/**
 * 互动消息
 */
public class InteractMessageAdapter extends BaseQuickAdapter<InteractMsgListBean.InteractMsgBean, BaseViewHolder> {

    public InteractMessageAdapter() {
        super(R.layout.item_interact_message);
    }

    @Override
    protected void convert(BaseViewHolder helper, InteractMsgListBean.InteractMsgBean item) {
        helper.setText(R.id.tv_time, item.created_at);
        InteractMsgListBean.ContentBean content = item.content;
        // Without content only tv_time is bound for this row.
        if (content != null) {
            helper.setText(R.id.tv_title, content.title);
            helper.setText(R.id.tv_content, content.content);
        }
    }
}
