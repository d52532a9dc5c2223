/*
 * Binds each full-reduce option to a row of item_select_full_reduce: it sets the name text and
 * copies the bean's selected flag onto iv_select's selected state. SelectFullReducePop flips the
 * flag and calls notifyItemChanged to redraw a row.
 */
package com.veldetix.wangdeduo.module.user.fullreduce;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veldetix.wangdeduo.R;

import org.jetbrains.annotations.NotNull;

public class SelectFullReduceAdapter extends BaseQuickAdapter<FullReduceBean, BaseViewHolder> {

    public SelectFullReduceAdapter() {
        super(R.layout.item_select_full_reduce);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder helper, FullReduceBean data) {
        helper.setText(R.id.tv_full_reduce, data.name);
        ImageView iv_select = helper.getView(R.id.iv_select);
        iv_select.setSelected(data.selected);
    }
}
