/*
 * Binds goods into cards for a horizontal list. Each card loads its image with 6dp rounded
 * corners, shows the name and formatted price, and hides the original price unless it is positive.
 * Margins are chosen by position so the row gets even 10dp gaps.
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
 * 商品（横向）
 */

public class HGoodsAdapter extends BaseQuickAdapter<GoodsBean, BaseViewHolder> {

    public HGoodsAdapter() {
        super(R.layout.item_member_h_goods);
    }

    @Override
    protected void convert(BaseViewHolder helper, GoodsBean item) {
        TextView tv_goods_price = helper.getView(R.id.tv_goods_price);
        ImageLoaderManager.getInstance().loadRoundRectImage(getContext(), item.image, helper.getView(R.id.iv_goods_img), SizeUtils.dp2px(6), 0, CornerType.ALL);
        helper.setText(R.id.tv_goods_name, item.name);
        FormatUtils.formatPrice(tv_goods_price, item.price);
        FontUtils.setPriceFont(tv_goods_price);
        FormatUtils.formatOriginalPrice(helper.getView(R.id.tv_goods_original_price), item.original_price);
        // An original price of zero or less hides the original-price view entirely.
        helper.setVisible(R.id.tv_goods_original_price, item.original_price > 0);

        int position = helper.getLayoutPosition();
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) helper.itemView.getLayoutParams();
        // Item 0 gets 10dp on both sides and every other item gets 10dp only on its right, so
        // three cards lay out as 10|A|10|B|10|C|10 with no doubled gap. The else branch has to
        // reset leftMargin because a recycled view may still carry item 0's margin.
        if (position == 0) {
            params.leftMargin = SizeUtils.dp2px(10);
            params.rightMargin = SizeUtils.dp2px(10);
        } else {
            params.leftMargin = 0;
            params.rightMargin = SizeUtils.dp2px(10);
        }
        helper.itemView.setLayoutParams(params);
    }
}
