/*
 * Shared row binding for group-buy goods lists: each row gets a rounded product image, the product
 * name and a formatted group price in the price font. Subclasses choose the row layout through the
 * constructor. They can also override the corner type and radius hooks, which convert reads on
 * every bind.
 */
package com.veldetix.wangdeduo.module.community.groupBuy;

import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.module.community.groupBuy.list.GroupBuyGoodsListBean;
import com.veldetix.wangdeduo.utils.FontUtils;
import com.quavovel.baselibrary.frame.imageloader.CornerType;
import com.quavovel.baselibrary.frame.imageloader.ImageLoaderManager;
import com.quavovel.baselibrary.utils.FormatUtils;
import com.quavovel.baselibrary.utils.SizeUtils;

public abstract class CommunityStoreGroupBuyBaseAdapter extends BaseQuickAdapter<GroupBuyGoodsListBean.GroupBuyGoodsBean, BaseViewHolder> {

    public CommunityStoreGroupBuyBaseAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, GroupBuyGoodsListBean.GroupBuyGoodsBean item) {
        ImageView ivGoodsImg = helper.getView(R.id.iv_goods_img);
        TextView tvGoodsName = helper.getView(R.id.tv_goods_name);

        ImageLoaderManager.getInstance()
                .loadRoundRectImage(getContext(), item.getProduct_image(), ivGoodsImg, SizeUtils.dp2px(getImageCornerRadius()), 0, getImageCornerType());
        tvGoodsName.setText(item.getProduct_name());

        TextView tvGoodsPrice = helper.getView(R.id.tv_goods_price);
        // The group price arrives as a string. If it is not a number, parseDouble throws
        // NumberFormatException and the row shows 0.0 instead of aborting the bind.
        try {
            FormatUtils.formatPrice(tvGoodsPrice, Double.parseDouble(item.getGroup_price()));
        } catch (NumberFormatException e) {
            e.printStackTrace();
            FormatUtils.formatPrice(tvGoodsPrice, 0.0);
        }
        FontUtils.setPriceFont(tvGoodsPrice);
    }

    protected CornerType getImageCornerType() {
        return CornerType.ALL;
    }

    /**
     * The radius is in dp, because convert passes it through dp2px. The default 6 becomes 6 dp in
     * pixels for the current screen density.
     */
    protected int getImageCornerRadius() {
        return 6;
    }

}
