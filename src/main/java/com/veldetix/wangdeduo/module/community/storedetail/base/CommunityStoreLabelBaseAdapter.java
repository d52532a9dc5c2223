/*
 * Puts a label in front of each goods name, taking its two background colours, text and text
 * colour from overridable hooks. By default these are a red-to-orange pair, white text and 热销.
 */
package com.veldetix.wangdeduo.module.community.storedetail.base;

import android.graphics.Color;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veldetix.wangdeduo.module.community.storedetail.bean.CommunityGoodsListBean;
import com.quavovel.baselibrary.widget.LabelTextView;

/**
 * Description : 社群商品 共同适配器 商品名前的标签
 *
 */
public class CommunityStoreLabelBaseAdapter extends CommunityStoreBaseAdapter {

    public CommunityStoreLabelBaseAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder holder, CommunityGoodsListBean.CommunityGoodsBean item) {
        super.convert(holder, item);
        setLabel(holder, item);
    }

    /**
     * The label is set only when the name view is a LabelTextView; any other name view is left
     * unchanged here.
     */
    protected void setLabel(BaseViewHolder helper, CommunityGoodsListBean.CommunityGoodsBean item) {
        // 仅当商品名控件支持标签时设置
        if (tv_goods_name instanceof LabelTextView) {
            ((LabelTextView) tv_goods_name).setLabelAndContent(new LabelTextView.Label(1, true, getLabelBgStartCorlor(), getLabelBgEndCorlor(), getLabelText(), getLabelTextColor()), item.name);
        }
    }

    /**
     * The start and end background colours passed to the label; subclasses restyle it by
     * overriding these hooks, without touching setLabel.
     */
    protected @ColorInt int getLabelBgStartCorlor() {
        return Color.parseColor("#FF4D56");
    }

    protected @ColorInt int getLabelBgEndCorlor() {
        return Color.parseColor("#FF7833");
    }

    protected @NonNull String getLabelText() {
        return "热销";
    }

    protected @ColorInt int getLabelTextColor() {
        return Color.WHITE;
    }
}
