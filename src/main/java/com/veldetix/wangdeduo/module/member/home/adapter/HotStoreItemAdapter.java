/*
 * Binds a hot store's products as tiles inside the nested horizontal list. Each tile shows a
 * rounded image, a formatted price in the price font, and the original price only when it is
 * positive. The image is sized so that three tiles share the screen width minus 80dp.
 */
package com.veldetix.wangdeduo.module.member.home.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.quavovel.baselibrary.utils.ScreenUtils;
import com.quavovel.baselibrary.utils.SizeUtils;

/**
 * 热卖店铺商品
 */

public class HotStoreItemAdapter extends BaseQuickAdapter<GoodsBean, BaseViewHolder> {

    public HotStoreItemAdapter() {
        super(R.layout.item_hot_store_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, GoodsBean item) {
        ImageView iv_goods_img = helper.getView(R.id.iv_goods_img);
        ImageLoaderManager.getInstance().loadRoundRectImage(getContext(), item.image, iv_goods_img, SizeUtils.dp2px(6), 0, CornerType.ALL);
        FormatUtils.formatPrice(helper.getView(R.id.tv_goods_price), item.price);
        FontUtils.setPriceFont(helper.getView(R.id.tv_goods_price));
        FormatUtils.formatOriginalPrice(helper.getView(R.id.tv_goods_original_price), item.original_price);
        helper.setVisible(R.id.tv_goods_original_price, item.original_price > 0);

        // This cast requires the image's parent in the item layout to be a LinearLayout; any other
        // parent type throws ClassCastException here.
        LinearLayout.LayoutParams imageParams = (LinearLayout.LayoutParams) iv_goods_img.getLayoutParams();
        // Integer division truncates the result. For example, a 1080px screen at density 3 has
        // 80dp = 240px, giving a square image of (1080 − 240) / 3 = 280px.
        imageParams.width = (ScreenUtils.getScreenWidth() - SizeUtils.dp2px(80)) / 3;
        imageParams.height = imageParams.width;
        iv_goods_img.setLayoutParams(imageParams);

        RecyclerView.LayoutParams itemParams = (RecyclerView.LayoutParams) helper.itemView.getLayoutParams();
        // Every tile, including the first, gets a 15dp left margin, which sets both the list's
        // inset and the gap between tiles.
        itemParams.leftMargin = SizeUtils.dp2px(15);
        helper.itemView.setLayoutParams(itemParams);

    }

}
