/*
 * Renders a horizontal row of small circular fan avatars that overlap one another. An item whose
 * avatar is the literal "..." is drawn as a three-point icon instead of a loaded image.
 * CommunityStoreTwoFragment appends that item when a store has more fans than it shows.
 */
package com.veldetix.wangdeduo.module.community.storedetail.two;

import android.graphics.Color;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.module.community.storedetail.bean.CommunityStoreInfoBean;
import com.quavovel.baselibrary.frame.imageloader.ImageLoaderManager;
import com.quavovel.baselibrary.utils.SizeUtils;

public class CommunityStoreTwoFansAdapter extends BaseQuickAdapter<CommunityStoreInfoBean.UserInfoBean, BaseViewHolder> {

    public CommunityStoreTwoFansAdapter() {
        super(R.layout.item_image);
    }

    @Override
    protected void convert(BaseViewHolder helper, CommunityStoreInfoBean.UserInfoBean item) {
        ImageView imageView = helper.getView(R.id.iv_image);
        // The constant is on the left of equals, so a null avatar goes to the image-loader branch
        // instead of throwing here.
        if ("...".equals(item.avatar)) {
            imageView.setImageResource(R.drawable.icon_community_store_two_fans_three_point);
        } else {
            ImageLoaderManager.getInstance().loadCircleWithBorderImage(getContext(), item.avatar, imageView, SizeUtils.dp2px(2), Color.WHITE);
        }

        // Each item is set to 21 by 21 dp. Every item after the first gets a left margin of −6 dp,
        // so it overlaps the previous avatar by 6 dp, while position 0 keeps margin 0 so the row
        // starts flush. All values are set on every bind because recycled views keep the old ones.
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) helper.itemView.getLayoutParams();
        final int position = helper.getLayoutPosition();
        lp.width = SizeUtils.dp2px(21);
        lp.height = SizeUtils.dp2px(21);
        lp.leftMargin = position == 0 ? 0 : -SizeUtils.dp2px(6);
        helper.itemView.setLayoutParams(lp);
    }
}
