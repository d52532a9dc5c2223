/*
 * Binds each BonusSourceBean to a single-line row that shows only its name; the type id is not
 * displayed.
 */
package com.veldetix.wangdeduo.module.member.bonus.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.module.member.bonus.bean.BonusSourceBean;

/**
 * 奖金来源列表
 */

public class BonusSourceAdapter extends BaseQuickAdapter<BonusSourceBean, BaseViewHolder> {
    public BonusSourceAdapter() {
        super(R.layout.item_bonus_source);
    }

    @Override
    protected void convert(BaseViewHolder holder, BonusSourceBean item) {
        // name holds the JSON "label" value through BonusSourceBean's field mapping.
        holder.setText(R.id.tv_name, item.name);
    }
}
