/*
 * Renders a horizontal strip of goods cards from the same community. Each card shows an image with
 * 6dp rounded corners, a name and a formatted price. The card's size and margins are recomputed
 * from its position on every bind.
 */
package com.veldetix.wangdeduo.module.community.goodsdetail.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.module.community.storedetail.bean.CommunityGoodsListBean;
import com.veldetix.wangdeduo.utils.FontUtils;
import com.quavovel.baselibrary.frame.imageloader.CornerType;
import com.quavovel.baselibrary.frame.imageloader.ImageLoaderManager;
import com.quavovel.baselibrary.utils.FormatUtils;
import com.quavovel.baselibrary.utils.ScreenUtils;
import com.quavovel.baselibrary.utils.SizeUtils;

/**
 * Description : 社区商品详情 同社区商品
 */
public class SameCommunityGoodsAdapter extends BaseQuickAdapter<CommunityGoodsListBean.CommunityGoodsBean, BaseViewHolder> {

    public SameCommunityGoodsAdapter() {
        super(R.layout.item_same_store_goods);
    }

    @Override
    protected void convert(BaseViewHolder helper, CommunityGoodsListBean.CommunityGoodsBean item) {
        ImageLoaderManager.getInstance().loadRoundRectImage(getContext(),
                item.image, helper.getView(R.id.iv_goods_img), SizeUtils.dp2px(6),
                0, CornerType.ALL);
        helper.setText(R.id.tv_goods_name, item.name);
        TextView tv_goods_price = helper.getView(R.id.tv_goods_price);
        // The price is formatted into the view first and the price font is applied after.
        FormatUtils.formatPrice(tv_goods_price, item.price);

        FontUtils.setPriceFont(helper.getView(R.id.tv_goods_price));

        // The margins depend on the layout position. The first card gets 10dp on the left and 5dp
        // on the right. Middle cards get 0 on the left and 5dp on the right. The last card gets 0
        // on the left and 10dp on the right. When there is only one card, the first-item branch
        // wins, so its right margin is 5dp.
        int position = helper.getLayoutPosition();
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) helper.itemView.getLayoutParams();
        if (position == 0) {
            params.leftMargin = SizeUtils.dp2px(10);
            params.rightMargin = SizeUtils.dp2px(5);
        } else {
            params.leftMargin = 0;
            if (position == getItemCount() - 1)
                params.rightMargin = SizeUtils.dp2px(10);
            else
                params.rightMargin = SizeUtils.dp2px(5);
        }
        // Three cards fit across the screen width minus 20dp. For example, a 1080px screen at
        // density 3 gives (1080 - 60) / 3 = 340px per card.
        params.width = ((ScreenUtils.getScreenWidth() - SizeUtils.dp2px(20)) / 3);
        helper.itemView.setLayoutParams(params);
    }
}
