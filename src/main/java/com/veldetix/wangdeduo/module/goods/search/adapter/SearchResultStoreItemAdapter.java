/*
 * Binds one goods tile inside a store row's horizontal list: a square image with all corners
 * rounded, and the price in the price font. The tile size follows the screen width.
 */
package com.veldetix.wangdeduo.module.goods.search.adapter;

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

public class SearchResultStoreItemAdapter extends BaseQuickAdapter<GoodsBean, BaseViewHolder> {
    public SearchResultStoreItemAdapter() {
        super(R.layout.item_search_result_store_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, GoodsBean item) {
        // 图片
        ImageView goodsIv = helper.getView(R.id.iv_goods_img);
        ImageLoaderManager.getInstance().loadRoundRectImage(getContext(), item.image, goodsIv, SizeUtils.dp2px(6f), 0, CornerType.ALL);
        // 显示价格
        TextView priceTv = helper.getView(R.id.tv_goods_price);
        FormatUtils.formatPrice(priceTv, item.price);
        // 特殊字体
        FontUtils.setPriceFont(priceTv);
        LinearLayout.LayoutParams imgParams = (LinearLayout.LayoutParams) goodsIv.getLayoutParams();
        // The width is the screen minus 80dp, split in three, and the height copies it to make a
        // square. For a 1080px screen where dp2px(80f) returns 240, each image is (1080 - 240) / 3
        // = 280px.
        imgParams.width = (ScreenUtils.getScreenWidth() - SizeUtils.dp2px(80f)) / 3;
        imgParams.height = imgParams.width;
        goodsIv.setLayoutParams(imgParams);
        // Each tile gets a 15dp left margin, set on every bind because views are recycled.
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) helper.itemView.getLayoutParams();
        layoutParams.leftMargin = SizeUtils.dp2px(15f);
        helper.itemView.setLayoutParams(layoutParams);
    }
}
