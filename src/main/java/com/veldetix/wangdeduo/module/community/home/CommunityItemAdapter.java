/*
 * Binds one product image in a community's three-column grid, sizing each cell as a square derived
 * from the screen width, with fixed margins.
 */
package com.veldetix.wangdeduo.module.community.home;

import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veldetix.wangdeduo.R;
import com.quavovel.baselibrary.frame.imageloader.ImageLoaderManager;
import com.quavovel.baselibrary.utils.ScreenUtils;
import com.quavovel.baselibrary.utils.SizeUtils;

public class CommunityItemAdapter extends BaseQuickAdapter<CommunityHomeBean.CommunityGoodsBean, BaseViewHolder> {

    private int mImageWidth;

    public CommunityItemAdapter() {
        super(R.layout.item_image);
        // Cell side is screen width minus 30 dp, split in three: on a 1080 px screen at density 3,
        // 30 dp is 90 px, so each cell is 990 / 3 = 330 px.
        mImageWidth = (ScreenUtils.getScreenWidth() - SizeUtils.dp2px(30)) / 3;
    }

    @Override
    protected void convert(BaseViewHolder helper, CommunityHomeBean.CommunityGoodsBean item) {

        ImageLoaderManager.getInstance().loadImage(getContext(), item.prod_logo,
                helper.getView(R.id.iv_image));

        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) helper.itemView.getLayoutParams();
        // Width and height are set equal for a square cell; 2.5 dp on each side gives 5 dp between
        // neighbours, plus 5 dp below each row.
        params.width = params.height = mImageWidth;
        params.leftMargin = SizeUtils.dp2px(2.5f);
        params.rightMargin = SizeUtils.dp2px(2.5f);
        params.bottomMargin = SizeUtils.dp2px(5);
        helper.itemView.setLayoutParams(params);

    }
}
