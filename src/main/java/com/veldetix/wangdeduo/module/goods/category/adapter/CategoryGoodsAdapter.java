/*
 * Binds goods entries into the category goods grid: a rounded image, a name that may carry a
 * label, and a formatted price. The label choice runs in order. An activity label comes first,
 * otherwise the group-buy label when is_groupwork is 1, otherwise the plain name.
 */
package com.veldetix.wangdeduo.module.goods.category.adapter;

import android.graphics.Color;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.module.goods.bean.ActLabelBean;
import com.veldetix.wangdeduo.module.goods.bean.GoodsBean;
import com.veldetix.wangdeduo.utils.FontUtils;
import com.veldetix.wangdeduo.utils.LabelUtils;
import com.quavovel.baselibrary.frame.imageloader.CornerType;
import com.quavovel.baselibrary.frame.imageloader.ImageLoaderManager;
import com.quavovel.baselibrary.utils.FormatUtils;
import com.quavovel.baselibrary.utils.SizeUtils;
import com.quavovel.baselibrary.widget.LabelTextView;

/**
 * 分类商品列表,iv_add_cart由调用方注册为子控件点击(加入购物车)
 */
public class CategoryGoodsAdapter extends BaseQuickAdapter<GoodsBean, BaseViewHolder> {

    public CategoryGoodsAdapter() {
        super(R.layout.item_category_goods);
    }

    @Override
    protected void convert(BaseViewHolder helper, GoodsBean item) {
        ImageLoaderManager.getInstance().loadRoundRectImage(getContext(), item.image,
                helper.getView(R.id.iv_goods_img), SizeUtils.dp2px(6), 0, CornerType.ALL);
        LabelTextView tv_goods_name = helper.getView(R.id.tv_goods_name);
        // Plain name first, which the branches below overwrite when a label applies.
        tv_goods_name.setText(item.name);
        ActLabelBean active = item.active;
        // The activity label wins: an item that has both an activity and is_groupwork 1 shows only
        // the activity label.
        if (active != null) {
            // Builds the label from the activity text with fixed colours and white text.
            LabelTextView.Label label = new LabelTextView.Label(1, true, Color.parseColor("#EE0979"),
                    Color.parseColor("#FF6A00"), active.label, Color.WHITE);
            tv_goods_name.setLabelAndContent(label, item.name);
        } else if (item.is_groupwork == 1) {
            LabelUtils.setSpellGroupLabelAndContent(tv_goods_name, item.name);
        }
        TextView tv_goods_price = helper.getView(R.id.tv_goods_price);
        // price is a double formatted by FormatUtils; original_price and the image tags are not
        // shown in this row.
        FormatUtils.formatPrice(tv_goods_price, item.price);
        FontUtils.setPriceFont(tv_goods_price);
    }
}
