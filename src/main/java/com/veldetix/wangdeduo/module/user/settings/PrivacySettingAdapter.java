/*
 * Binds each MenuBean to one row of item_privacy_settting, showing its title and a status of 已开启
 * when isShow() is true and 未开启 otherwise.
 */
package com.veldetix.wangdeduo.module.user.settings;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.module.community.goodsdetail.MenuBean;

public class PrivacySettingAdapter extends BaseQuickAdapter<MenuBean, BaseViewHolder> {
    public PrivacySettingAdapter() {
        // Every row uses this one layout, so there are no view types to handle.
        super(R.layout.item_privacy_settting);
    }

    @Override
    protected void convert(BaseViewHolder helper, MenuBean item) {
        helper.setText(R.id.tv_title, item.getTitle());
        helper.setText(R.id.tv_status, item.isShow() ? "已开启" : "未开启");
    }
}
