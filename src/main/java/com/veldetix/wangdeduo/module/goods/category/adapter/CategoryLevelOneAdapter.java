/*
 * Binds first-level category names. Each row takes its style from the item's selected flag: white
 * background, red bold text when selected, otherwise grey background and dark regular text.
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
 * 一级分类,选中项白底红字
 */
public class CategoryLevelOneAdapter extends BaseQuickAdapter<CategoryBean.CategoryItemBean, BaseViewHolder> {

    public CategoryLevelOneAdapter() {
        super(R.layout.item_category_level_one);
    }

    @Override
    protected void convert(BaseViewHolder helper, CategoryBean.CategoryItemBean item) {
        TextView tv_name = helper.getView(R.id.tv_name);
        tv_name.setText(item.name);
        // Colour, typeface and background are set on both branches, so a recycled row never keeps
        // the previous item's selected style.
        tv_name.setTextColor(item.selected ? Color.parseColor("#FF2B53") : Color.parseColor("#333333"));
        tv_name.setTypeface(item.selected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        tv_name.setBackgroundColor(item.selected ? Color.WHITE : Color.parseColor("#F5F5F5"));
    }
}
