/*
 * Shows goods as two-column grid cards: it keeps the label binding from its parent, adds side gaps
 * that depend on the item's column and sets an image height derived from the screen width.
 */
package com.veldetix.wangdeduo.module.community.storedetail.base;

import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.module.community.storedetail.bean.CommunityGoodsListBean;
import com.quavovel.baselibrary.utils.ScreenUtils;
import com.quavovel.baselibrary.utils.SizeUtils;

public abstract class CommunityStoreGridBaseAdapter extends CommunityStoreLabelBaseAdapter {


    public CommunityStoreGridBaseAdapter() {
        super(R.layout.item_community_store_grid_common);
    }


    /**
     * Runs the parent binding first, then adjusts margins and image height each time a row is
     * bound.
     */
    @Override
    protected void convert(BaseViewHolder holder, CommunityGoodsListBean.CommunityGoodsBean item) {
        super.convert(holder, item);
        setItemGap(holder, item);
        setGoodsImageHeight(holder, item);
    }

    @Override
    protected int getImageCornerRadius() {
        return 10;
    }

    protected void setItemGap(BaseViewHolder holder, CommunityGoodsListBean.CommunityGoodsBean item) {
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();

        // Positions are counted after any header views, so the even/odd split follows goods rather
        // than headers; each item gets 10dp toward the screen edge and 5dp toward the middle,
        // giving 10dp between the two columns.
        int realPosition = holder.getLayoutPosition() - getHeaderLayoutCount();
        if (realPosition % 2 == 0) { // 偶数位置 左列
            layoutParams.leftMargin = SizeUtils.dp2px(10);
            layoutParams.rightMargin = SizeUtils.dp2px(5);
        } else {
            layoutParams.leftMargin = SizeUtils.dp2px(5);
            layoutParams.rightMargin = SizeUtils.dp2px(10);
        }

        layoutParams.bottomMargin = SizeUtils.dp2px(10);

        holder.itemView.setLayoutParams(layoutParams);
    }

    protected void setGoodsImageHeight(BaseViewHolder helper, CommunityGoodsListBean.CommunityGoodsBean item) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iv_goods_img.getLayoutParams();
        // Screen width minus the 30dp of horizontal margin in a row (10 + 5 + 5 + 10), halved: on
        // a 1080px screen at 3x density, (1080 - 90) / 2 = 495px.
        layoutParams.height = (ScreenUtils.getScreenWidth() - SizeUtils.dp2px(30)) / 2;
        iv_goods_img.setLayoutParams(layoutParams);
    }
}
