/*
 * Builds one Banner view in initHolderView and rebinds it in RefreshHolderView for each module.
 * Each rebind sets visibility, height and margins, a new image adapter, indicator colours and
 * click skipping. A page-change listener added once forwards each selected position to
 * updateHomeHeaderBg. That method does nothing until bindHomeHeaderBg has supplied the
 * HomeFragment; after that it sends the colour of the selected item in mData. The host context
 * must be a LifecycleOwner because the banner is tied to its lifecycle.
 */
package com.veldetix.wangdeduo.module.mirco.module.banner;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.lifecycle.LifecycleOwner;

import com.veldetix.wangdeduo.module.main.HomeFragment;
import com.veldetix.wangdeduo.module.mirco.MircoSkipUtils;
import com.veldetix.wangdeduo.module.mirco.bean.MircoPageDataBean;
import com.quavovel.baselibrary.base.BaseHolder;
import com.quavovel.baselibrary.frame.imageloader.ImageLoaderManager;
import com.quavovel.baselibrary.utils.SizeUtils;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.listener.OnPageChangeListener;

import java.util.List;

/**
 * ------------- Description -------------
 * 微页面 轮播图模块(module_type 10)，点击图片按其跳转配置跳转。
 * 在首页第一个位置时，当前图片的颜色(color)作为首页头部背景色
 * ---------------------------------------
 */
public class BannerModuleHolder extends BaseHolder<MircoPageDataBean.ModuleBean> {

    private Banner banner;
    private HomeFragment mHomeFragment;

    public BannerModuleHolder(Context context) {
        super(context);
    }

    @Override
    public View initHolderView() {
        banner = new Banner(mContext);
        // Registered once here rather than on each refresh, so rebinding never stacks listeners.
        banner.addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                updateHomeHeaderBg(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        return banner;
    }

    @Override
    public void RefreshHolderView(MircoPageDataBean.ModuleBean moduleBean) {
        // An empty module hides the whole banner and leaves the previous adapter in place.
        if (moduleBean == null || moduleBean.module_data == null || moduleBean.module_data.size() == 0) {
            mHolderView.setVisibility(View.GONE);
            return;
        }
        mHolderView.setVisibility(View.VISIBLE);

        // Same margin rules as the cube module: top and bottom halved, left and right divided by
        // 2.4. The height is the width times scale (height to width), 1:2 when scale is not set.
        int leftMargin = SizeUtils.dp2px(moduleBean.margin_left / 2.4f);
        int rightMargin = SizeUtils.dp2px(moduleBean.margin_right / 2.4f);
        // A zero or negative scale counts as unset. With margin_left and margin_right of 24, each
        // side gets 24 / 2.4 = 10dp before conversion to pixels.
        float scale = moduleBean.scale > 0 ? moduleBean.scale : 0.5f;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, SizeUtils.getHeight(scale, leftMargin + rightMargin));
        params.topMargin = SizeUtils.dp2px(moduleBean.margin_top / 2);
        params.bottomMargin = SizeUtils.dp2px(moduleBean.margin_bottom / 2);
        params.leftMargin = leftMargin;
        params.rightMargin = rightMargin;
        mHolderView.setLayoutParams(params);

        // A fresh adapter on each refresh replaces the images of any module bound before.
        banner.setAdapter(new BannerImageAdapter<MircoPageDataBean.ModuleItemBean>(moduleBean.module_data) {
            @Override
            public void onBindView(BannerImageHolder holder, MircoPageDataBean.ModuleItemBean data, int position, int size) {
                holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // img_type 0 loads a still image, any other value a GIF, as in the cube module.
                if (data.img_type == 0) {
                    ImageLoaderManager.getInstance().loadImage(mContext, data.img, holder.imageView);
                } else {
                    ImageLoaderManager.loadImageAsGif(mContext, data.img, holder.imageView);
                }
            }
        })
                .addBannerLifecycleObserver((LifecycleOwner) mContext)
                .setIndicator(new CircleIndicator(mContext))
                .setIndicatorNormalColor(Color.parseColor("#99FFFFFF"))
                .setIndicatorSelectedColor(Color.WHITE);

        // Clicks hand the item's skip_type and skip_value to MircoSkipUtils. The cast holds
        // because the adapter is built from ModuleItemBean items.
        banner.setOnBannerListener((data, position) -> {
            MircoPageDataBean.ModuleItemBean itemBean = (MircoPageDataBean.ModuleItemBean) data;
            MircoSkipUtils.skip(mContext, itemBean.skip_type, itemBean.skip_value);
        });
    }

    /**
     * 首页第一个模块是轮播图时，由它决定首页头部背景
     */
    public void bindHomeHeaderBg(HomeFragment homeFragment) {
        // Only the holder bound here recolours the home header; page changes in every other banner
        // return early in updateHomeHeaderBg.
        mHomeFragment = homeFragment;
    }

    private void updateHomeHeaderBg(int position) {
        // Only the banner of the page on screen recolours the header; a hidden home page's banner
        // keeps turning.
        if (mHomeFragment == null || mData == null || mData.module_data == null || !banner.isShown()) {
            return;
        }
        List<MircoPageDataBean.ModuleItemBean> items = mData.module_data;
        // Positions outside the list, or a null item, are ignored: with 3 items, position 3
        // returns here.
        if (position < 0 || position >= items.size() || items.get(position) == null) {
            return;
        }
        MircoPageDataBean.ModuleItemBean item = items.get(position);
        // The colour string is passed on as it is; HomeFragment falls back to its theme colour
        // when the string cannot be parsed.
        mHomeFragment.setHomeHeaderBgColor(item.color);
    }
}
