/*
 * Adapter for the zero variant's two-column recommend grid. The base adapter binds each goods
 * item, and this subclass sets per-column margins and a height derived from the screen width.
 * Images get all corners rounded with radius 6.
 */
package com.veldetix.wangdeduo.module.community.storedetail.zero;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.module.community.storedetail.base.CommunityStoreBaseAdapter;
import com.veldetix.wangdeduo.module.community.storedetail.bean.CommunityGoodsListBean;
import com.quavovel.baselibrary.frame.imageloader.CornerType;
import com.quavovel.baselibrary.utils.ScreenUtils;
import com.quavovel.baselibrary.utils.SizeUtils;

/**
 * 大V店零号机为你推荐
 */
public class CommunityStoreZeroRecommendAdapter extends CommunityStoreBaseAdapter {

    public CommunityStoreZeroRecommendAdapter() {
        super(R.layout.item_community_store_zero_recommend);
    }

    @Override
    protected void convert(BaseViewHolder holder, CommunityGoodsListBean.CommunityGoodsBean item) {
        super.convert(holder, item);
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        // Header items are subtracted so the first goods item is index 0 however many headers
        // exist; with one header, layout position 1 becomes 0. Even indices get left 10 dp and
        // right 5 dp, odd ones 5 and 10, giving 10 dp outer edges and 5 + 5 dp between columns.
        if ((holder.getLayoutPosition() - getHeaderLayoutCount()) % 2 == 0) {
            lp.leftMargin = SizeUtils.dp2px(10);
            lp.rightMargin = SizeUtils.dp2px(5);
        } else {
            lp.leftMargin = SizeUtils.dp2px(5);
            lp.rightMargin = SizeUtils.dp2px(10);
        }
        lp.bottomMargin = SizeUtils.dp2px(10);
        // Half of the screen width left after 30 dp of horizontal margins, using integer division.
        // For example, a 1080 px screen at density 3 gives (1080 − 90) / 2 = 495 px.
        lp.height = (ScreenUtils.getScreenWidth() - SizeUtils.dp2px(10 + 10 + 5 + 5)) / 2;
        holder.itemView.setLayoutParams(lp);
    }

    @Override
    protected CornerType getImageCornerType() {
        return CornerType.ALL;
    }

    @Override
    protected int getImageCornerRadius() {
        return 6;
    }
}
