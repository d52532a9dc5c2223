/*
 * Binds a list of image URL strings to square thumbnails with 6dp rounded corners. Each cell's
 * width and height come from the value passed at construction, and each cell has a 10dp left
 * margin. OrderConfirmStoreAdapter uses it for the picture strip of a store with several products.
 */
package com.veldetix.wangdeduo.module.order.orderconfirm.adapter;

import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veldetix.wangdeduo.R;
import com.quavovel.baselibrary.frame.imageloader.CornerType;
import com.quavovel.baselibrary.frame.imageloader.ImageLoaderManager;
import com.quavovel.baselibrary.utils.SizeUtils;

/**
 * 单个图片adapter
 */
public class ImageAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    /**
     * Side length in pixels, used for both the width and the height of every cell; the caller
     * computes it.
     */
    private int mImageWidth;

    public ImageAdapter(int imageWidth) {
        super(R.layout.item_image);
        this.mImageWidth = imageWidth;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        ImageLoaderManager.getInstance().loadRoundRectImage(getContext(),
                item,
                helper.getView(R.id.iv_image),
                SizeUtils.dp2px(6),
                0,
                CornerType.ALL);
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) helper.itemView.getLayoutParams();
        // Width and height are set on every bind, so a recycled view is always resized to the same
        // square.
        params.width = params.height = mImageWidth;
        params.leftMargin = SizeUtils.dp2px(10);
        helper.itemView.setLayoutParams(params);
    }
}
