/*
 * Binds goods into rows for a vertical list. Each row loads the image with 6dp corners rounded
 * only on its left side, shows the name and formatted price, and hides the original price unless
 * it is positive. Top and bottom margins are chosen by position to space the list.
 */
package com.veldetix.wangdeduo.module.member.home.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.module.goods.bean.GoodsBean;
import com.veldetix.wangdeduo.utils.FontUtils;
import com.quavovel.baselibrary.frame.imageloader.CornerType;
import com.quavovel.baselibrary.frame.imageloader.ImageLoaderManager;
import com.quavovel.baselibrary.utils.FormatUtils;
import com.quavovel.baselibrary.utils.SizeUtils;

/**
 * 商品（垂直）
 */

public class VGoodsAdapter extends BaseQuickAdapter<GoodsBean, BaseViewHolder> {

    public VGoodsAdapter() {
        super(R.layout.item_member_v_goods);
    }

    @Override
    protected void convert(BaseViewHolder helper, GoodsBean item) {
        TextView tv_goods_price = helper.getView(R.id.tv_goods_price);
        ImageLoaderManager.getInstance().loadRoundRectImage(getContext(), item.image, helper.getView(R.id.iv_goods_img), SizeUtils.dp2px(6), 0, CornerType.LEFT);
        helper.setText(R.id.tv_goods_name, item.name);
        FormatUtils.formatPrice(tv_goods_price, item.price);
        FontUtils.setPriceFont(tv_goods_price);
        FormatUtils.formatOriginalPrice(helper.getView(R.id.tv_goods_original_price), item.original_price);
        helper.setVisible(R.id.tv_goods_original_price, item.original_price > 0);


        int position = helper.getLayoutPosition();
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) helper.itemView.getLayoutParams();
        // The first row gets 10dp above and 15dp below, middle rows get 15dp below, and the last
        // row gets 10dp below. In a one-item list the first-row branch wins, giving 10dp above and
        // 15dp below.
        if (position == 0) {
            params.topMargin = SizeUtils.dp2px(10);
            params.bottomMargin = SizeUtils.dp2px(15);
        } else {
            // Resetting topMargin to 0 matters because a recycled view may still carry the first
            // row's 10dp.
            params.topMargin = 0;
            if (position == getItemCount() - 1) {
                params.bottomMargin = SizeUtils.dp2px(10);
            } else {
                params.bottomMargin = SizeUtils.dp2px(15);
            }
        }
        helper.itemView.setLayoutParams(params);
    }
}
