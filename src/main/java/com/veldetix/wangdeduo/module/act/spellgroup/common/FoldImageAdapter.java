/*
 * Shows URL strings as a row of circular images with white borders. Every item after the first
 * gets a negative left margin, so the images overlap like a stack.
 */
package com.veldetix.wangdeduo.module.act.spellgroup.common;

import android.graphics.Color;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veldetix.wangdeduo.R;
import com.quavovel.baselibrary.frame.imageloader.ImageLoaderManager;
import com.quavovel.baselibrary.utils.SizeUtils;

/**
 * 层叠图片
 */
public class FoldImageAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    private float mImageSize;
    private float mFoldSize;

    /**
     * Both sizes are in dp and are converted to pixels on each bind.
     */
    public FoldImageAdapter(float imageSize, float foldSize) {
        super(R.layout.item_image);
        mImageSize = imageSize;
        mFoldSize = foldSize;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        ImageView iv_image = helper.getView(R.id.iv_image);
        ImageLoaderManager.getInstance().loadCircleWithBorderImage(getContext(), item, iv_image, SizeUtils.dp2px(1), Color.WHITE);

        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) helper.itemView.getLayoutParams();
        // Width and height are set per item, so the item_image layout's own size is overridden.
        layoutParams.width = SizeUtils.dp2px(mImageSize);
        layoutParams.height = SizeUtils.dp2px(mImageSize);
        // Only later items are shifted. With imageSize 20 and foldSize 6, each image covers 6dp of
        // the one before it, so each step along the row is 14dp.
        if (helper.getLayoutPosition() != 0) {
            layoutParams.leftMargin = -SizeUtils.dp2px(mFoldSize);
        }
        helper.itemView.setLayoutParams(layoutParams);
    }
}
