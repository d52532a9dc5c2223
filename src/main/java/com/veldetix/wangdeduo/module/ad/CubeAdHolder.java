/*
 * Lays out a Cube ad (ad.type 4) as images placed on a 4 by 4 grid whose cell side is a quarter of
 * the screen width. RefreshHolderView takes the cube cells of the first resource and sizes the
 * RelativeLayout container. It then trims empty top rows by shifting every cell up. Finally it
 * adds one ImageView per cell at margins of x and y times the cell size, and each image jumps to
 * its own target on tap.
 */
package com.veldetix.wangdeduo.module.ad;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.veldetix.wangdeduo.module.mirco.MircoSkipUtils;
import com.quavovel.baselibrary.base.BaseHolder;
import com.quavovel.baselibrary.frame.imageloader.ImageLoaderManager;
import com.quavovel.baselibrary.utils.ScreenUtils;

import java.util.List;

/**
 * 功能描述：Cube广告
 */
public class CubeAdHolder extends BaseHolder<AdBean.DataBean> implements Ad {

    public CubeAdHolder(@NonNull Context context) {
        super(context);
    }

    @Override
    public View initHolderView() {
        return new RelativeLayout(mContext);
    }

    @Override
    public void RefreshHolderView(AdBean.DataBean data) {

        if (data == null || data.ad == null || data.lists == null || data.lists.size() == 0) {
            mHolderView.setVisibility(View.GONE);
            return;
        }

        if (data.ad.type != 4) {
            mHolderView.setVisibility(View.GONE);
            return;
        }

        List<AdBean.CubeItemBean> cubeItems = data.lists.get(0).cube;
        if (cubeItems == null || cubeItems.size() == 0) {
            mHolderView.setVisibility(View.GONE);
            return;
        }

        // Old images are cleared so a refresh replaces the grid, and the container starts as a
        // square whose height is the screen width, which is four cell rows.
        mHolderView.setVisibility(View.VISIBLE);
        ((RelativeLayout) mHolderView).removeAllViews();
        int screenWidth = ScreenUtils.getScreenWidth();

        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, screenWidth);
        mHolderView.setLayoutParams(linearParams);

        int parentWidth = ScreenUtils.getScreenWidth();

        // 处理格子占不满所有高度的问题，差值为格子高
        int minY = 3;
        int maxY = 0;
        // minY starts at 3, the last row index, and maxY at 0, so they end as the topmost row used
        // and the lowest row reached (y + row - 1).
        for (int i = 0; i < cubeItems.size(); i++) {
            AdBean.CubeItemBean itemBean = cubeItems.get(i);
            if (itemBean.y < minY) {
                minY = itemBean.y;
            }
            if (itemBean.y + itemBean.row - 1 > maxY) {
                maxY = itemBean.y + itemBean.row - 1;
            }
        }

        // Example with a 1080 px screen, so 270 px cells: cells at y 1 with row 1 and y 1 with row
        // 2 give minY 1 and maxY 2. They move to y 0 and the height becomes 2 * 270 = 540.
        if (minY > 0) {
            for (int i = 0; i < cubeItems.size(); i++) {
                AdBean.CubeItemBean itemBean = cubeItems.get(i);
                // This writes into the passed beans themselves, so the shift stays in the data
                // after this call.
                itemBean.y = itemBean.y - minY;
            }

            linearParams.height = (maxY - minY + 1) * (parentWidth / 4);
            mHolderView.setLayoutParams(linearParams);
        }

        for (int i = 0; i < cubeItems.size(); i++) {

            AdBean.CubeItemBean itemBean = cubeItems.get(i);
            if (itemBean == null) continue;
            ImageView imageView = new ImageView(mContext);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            if (itemBean.img_type == 1) {
                ImageLoaderManager.getInstance().loadImage(mContext, itemBean.img, imageView);
            } else {
                ImageLoaderManager.loadImageAsGif(mContext, itemBean.img, imageView);
            }

            // Each lambda captures its own itemBean, so every image jumps to its own cell's
            // target.
            imageView.setOnClickListener(v -> MircoSkipUtils.skip(mContext, itemBean.skip_type, itemBean.skip_value));

            int oneWidth = parentWidth / 4;
            int width = itemBean.column * (oneWidth);
            int height = itemBean.row * (oneWidth);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
            // A cell at x 2, y 1 spanning 2 columns and 1 row on a 1080 px screen is 540 by 270
            // px, placed 540 px from the left and 270 px from the top.
            params.setMargins(itemBean.x * oneWidth, itemBean.y * (oneWidth), 0, 0);
            imageView.setLayoutParams(params);
            ((RelativeLayout) mHolderView).addView(imageView);
        }
    }

    @Override
    public View showOrGetView() {
        return mHolderView;
    }
}
