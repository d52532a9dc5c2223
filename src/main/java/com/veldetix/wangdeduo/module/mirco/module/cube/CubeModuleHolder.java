/*
 * Builds a picture grid from a module's items on a square 4x4 board whose side is the screen width
 * minus the module's left and right margins. RefreshHolderView hides the view when there is no
 * item data. Otherwise it sets the margins and shifts items up so the top row starts at 0. It then
 * cuts the height down to the rows in use and rebuilds one ImageView per item, placed by its cell
 * x/y and sized by its column/row span. A click on a picture passes the item's skip type and value
 * to MircoSkipUtils.
 */
package com.veldetix.wangdeduo.module.mirco.module.cube;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.veldetix.wangdeduo.module.mirco.MircoSkipUtils;
import com.veldetix.wangdeduo.module.mirco.bean.MircoPageDataBean;
import com.quavovel.baselibrary.base.BaseHolder;
import com.quavovel.baselibrary.frame.imageloader.ImageLoaderManager;
import com.quavovel.baselibrary.utils.ScreenUtils;
import com.quavovel.baselibrary.utils.SizeUtils;

import java.util.List;

public class CubeModuleHolder extends BaseHolder<MircoPageDataBean.ModuleBean> {

    public CubeModuleHolder(Context context) {
        super(context);
    }

    @Override
    public View initHolderView() {
        return new RelativeLayout(mContext);
    }

    @Override
    public void RefreshHolderView(MircoPageDataBean.ModuleBean moduleBean) {
        if (moduleBean == null || moduleBean.module_data == null || moduleBean.module_data.size() == 0) {
            mHolderView.setVisibility(View.GONE);
            return;
        }
        mHolderView.setVisibility(View.VISIBLE);

        List<MircoPageDataBean.ModuleItemBean> module_data = moduleBean.module_data;

        // Left and right margins are converted together so the board width plus the two margins
        // set below fills the screen width.
        int space = SizeUtils.dp2px((float) moduleBean.margin_left / 2.4f + (float) moduleBean.margin_right / 2.4f);
        int w = ScreenUtils.getScreenWidth() - space;
        // The board starts square; cell size everywhere below is h / 4.
        int h = w;

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, h);
        params.topMargin = SizeUtils.dp2px(moduleBean.margin_top / 2);
        params.bottomMargin = SizeUtils.dp2px(moduleBean.margin_bottom / 2);
        params.leftMargin = SizeUtils.dp2px(moduleBean.margin_left / 2.4f);
        params.rightMargin = SizeUtils.dp2px(moduleBean.margin_right / 2.4f);
        mHolderView.setLayoutParams(params);

        // Shift all items up so the topmost row starts at 0
        int min_y = 3;
        for (int k = 0; k < module_data.size(); k++) {
            MircoPageDataBean.ModuleItemBean moduleItemBean = module_data.get(k);
            if (moduleItemBean.y < min_y) {
                min_y = moduleItemBean.y;
            }
        }
        if (min_y > 0) {
            for (int k = 0; k < module_data.size(); k++) {
                MircoPageDataBean.ModuleItemBean moduleItemBean = module_data.get(k);
                moduleItemBean.y -= min_y;
            }
        }

        // max_y is the bottom edge, y + row, of the lowest item, capped at the 4 rows of the
        // board.
        int max_y = 0;

        for (int k = 0; k < module_data.size(); k++) {
            MircoPageDataBean.ModuleItemBean moduleItemBean = module_data.get(k);
            if (moduleItemBean.y + moduleItemBean.row > max_y) {
                max_y = moduleItemBean.y + moduleItemBean.row;
            }
        }

        if (max_y > 4) max_y = 4;

        // The cube is a 4x4 grid; shrink the height to the rows actually used
        if (max_y < 4) {
            // Example: with h=1000 and max_y=2, the height becomes 2 * 250 = 500 and the width
            // stays 1000.
            params.height = max_y * (h / 4);
            mHolderView.setLayoutParams(params);
        }

        ((RelativeLayout) mHolderView).removeAllViews();
        // Each item sits at a cell offset with integer cell math. With h=1000 the cell is 250, so
        // x=1, y=0, column=2, row=1 gives a 500x250 view with a left margin of 250.
        for (int i = 0; i < module_data.size(); i++) {
            MircoPageDataBean.ModuleItemBean moduleItemBean = module_data.get(i);
            if (moduleItemBean != null) {
                ImageView imageView = new ImageView(mContext);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                // img_type 0 loads a static image; any other value goes through the GIF loader.
                if (moduleItemBean.img_type == 0) {
                    ImageLoaderManager.getInstance().loadImage(mContext, moduleItemBean.img, imageView);
                } else {
                    ImageLoaderManager.loadImageAsGif(mContext, moduleItemBean.img, imageView);
                }
                imageView.setOnClickListener(v -> MircoSkipUtils.skip(mContext, moduleItemBean.skip_type, moduleItemBean.skip_value));
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(moduleItemBean.column * (h / 4), moduleItemBean.row * (h / 4));
                lp.setMargins(moduleItemBean.x * (h / 4), moduleItemBean.y * (h / 4), 0, 0);
                imageView.setLayoutParams(lp);
                ((RelativeLayout) mHolderView).addView(imageView);
            }
        }
    }

}
