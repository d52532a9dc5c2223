/*
 * Binds each second-level category child to a row in the horizontal list. Each row shows the
 * child's name, with text color and weight taken from the item's selected flag: a highlight color
 * and bold when selected, grey and regular otherwise.
 */
package com.veldetix.wangdeduo.module.goods.category.adapter;

import android.graphics.Color;
import android.graphics.Typeface;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.module.goods.category.bean.CategoryBean;

/**
 * 二级分类(横向),选中项红字加粗
 */
public class CategoryLevelTwoAdapter extends BaseQuickAdapter<CategoryBean.ChildBean, BaseViewHolder> {

    public CategoryLevelTwoAdapter() {
        super(R.layout.item_category_level_two);
    }

    @Override
    protected void convert(BaseViewHolder helper, CategoryBean.ChildBean item) {
        TextView tv_name = helper.getView(R.id.tv_name);
        tv_name.setText(item.name);
        // Both branches set the color and typeface explicitly, so a recycled row cannot keep the
        // style of an item that was shown as selected before.
        tv_name.setTextColor(item.selected ? Color.parseColor("#FF2B53") : Color.parseColor("#666666"));
        tv_name.setTypeface(item.selected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
    }
}
