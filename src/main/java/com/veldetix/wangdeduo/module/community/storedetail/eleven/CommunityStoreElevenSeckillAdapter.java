/*
 * Binds one flash-sale product per row of a horizontal list. Each row gets a rounded image, the
 * name and a formatted price in the price font. Quantity and status drive the sold-out mark, the
 * image label and the buy button's background.
 */
package com.veldetix.wangdeduo.module.community.storedetail.eleven;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.module.community.storedetail.bean.CommunityStoreInfoBean;
import com.veldetix.wangdeduo.utils.FontUtils;
import com.quavovel.baselibrary.frame.imageloader.CornerType;
import com.quavovel.baselibrary.frame.imageloader.ImageLoaderManager;
import com.quavovel.baselibrary.utils.FormatUtils;
import com.quavovel.baselibrary.utils.SizeUtils;

public class CommunityStoreElevenSeckillAdapter extends BaseQuickAdapter<CommunityStoreInfoBean.SeckillGoodsBean, BaseViewHolder> {

    public CommunityStoreElevenSeckillAdapter() {
        super(R.layout.item_community_store_eleven_seckill);
    }

    @Override
    protected void convert(BaseViewHolder helper, CommunityStoreInfoBean.SeckillGoodsBean item) {
        ImageView ivGoodsImg = helper.getView(R.id.iv_goods_img);
        TextView tvGoodsName = helper.getView(R.id.tv_goods_name);
        TextView tvPrice = helper.getView(R.id.tv_goods_price);

        ImageLoaderManager.getInstance().loadRoundRectImage(getContext(), item.image, ivGoodsImg, SizeUtils.dp2px(10), 0, CornerType.ALL);
        tvGoodsName.setText(item.name);
        FormatUtils.formatPrice(tvPrice, item.price);
        FontUtils.setPriceFont(tvPrice);
        // Only a quantity of exactly 0 shows the sold-out mark; a negative quantity shows neither
        // the mark nor the red button.
        helper.setVisible(R.id.iv_has_robbed, item.quantity == 0);
        // A status of 1 shows the image label; any other value hides it.
        helper.setVisible(R.id.tv_goods_img_label, item.status == 1);
        // Red gradient while stock is above zero, grey gradient at zero or below.
        helper.setBackgroundResource(R.id.tv_rob, item.quantity > 0 ? R.drawable.shape_bg_radious5dp_jianbian_red_ff5a4e_to_fc265c :
                R.drawable.shape_bg_radious5dp_jianbian_gray_bbbbbb_to_999999);
        // The cast relies on the item being laid out by a RecyclerView. The 8dp left margin spaces
        // adjacent items and also applies to the first one.
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) helper.itemView.getLayoutParams();
        layoutParams.leftMargin = SizeUtils.dp2px(8);
        helper.itemView.setLayoutParams(layoutParams);
    }
}
