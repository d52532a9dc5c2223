/*
 * Binds a recommend goods item through CommunityStoreBaseAdapter and then gives it fixed left,
 * right and bottom margins. The bottom margin separates the stacked rows.
 * CommunityStoreOneFragment, CommunityStoreFourFragment and CommunityStoreFiveFragment use this
 * adapter with a vertical list.
 */
package com.veldetix.wangdeduo.module.community.storedetail.one;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.module.community.storedetail.base.CommunityStoreBaseAdapter;
import com.veldetix.wangdeduo.module.community.storedetail.bean.CommunityGoodsListBean;
import com.quavovel.baselibrary.frame.imageloader.CornerType;
import com.quavovel.baselibrary.utils.SizeUtils;

/**
 * 推荐adapter
 */
public class CommunityStoreOneRecommendAdapter extends CommunityStoreBaseAdapter {

    public CommunityStoreOneRecommendAdapter() {
        super(R.layout.item_community_store_one_recommend);
    }

    @Override
    protected void convert(BaseViewHolder helper, CommunityGoodsListBean.CommunityGoodsBean item) {
        super.convert(helper, item);
        // The cast needs the item view to sit in a RecyclerView, otherwise it throws
        // ClassCastException.
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) helper.itemView.getLayoutParams();
        layoutParams.leftMargin = SizeUtils.dp2px(10);
        layoutParams.rightMargin = SizeUtils.dp2px(10);
        // Every item gets the same margins, so recycled views need no reset here.
        layoutParams.bottomMargin = SizeUtils.dp2px(10);
        helper.itemView.setLayoutParams(layoutParams);
    }

    @Override
    protected CornerType getImageCornerType() {
        return CornerType.ALL;
    }

    @Override
    protected int getImageCornerRadius() {
        // Radius 10, while the hot-sell adapter uses 11.
        return 10;
    }

}
