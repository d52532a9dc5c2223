/*
 * MagicIndicator adapter that creates one size-15 text title per entry in the title list and a
 * fixed-width rounded line indicator. Clicking a title switches the ViewPager to that index, while
 * following the scroll is left to the navigator. Colors are read from the fields only when
 * getTitleView and getIndicator build views, so the setters must be called before the navigator
 * builds them.
 */
package com.quavovel.baselibrary.common;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.quavovel.baselibrary.utils.SizeUtils;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import java.util.List;

/**
 * 文字标题加底部横线指示器的MagicIndicator适配器，点击标题切换ViewPager页面
 */
public class SlidingTabLayoutMagicAdapter extends CommonNavigatorAdapter {
    private final List<String> mTitles;
    private final ViewPager mViewPager;
    private int mIndicatorColor = Color.parseColor("#FF4A3D");
    private int mSelectedColor = Color.parseColor("#FF4A3D");
    private int mUnSelectedTextColor = Color.parseColor("#333333");

    public SlidingTabLayoutMagicAdapter(List<String> titles, ViewPager viewPager) {
        mTitles = titles;
        mViewPager = viewPager;
    }

    public void setIndicatorColor(int indicatorColor) {
        mIndicatorColor = indicatorColor;
    }

    public void setSelectedColor(int selectedColor) {
        mSelectedColor = selectedColor;
    }

    public void setUnSelectedTextColor(int unSelectedTextColor) {
        mUnSelectedTextColor = unSelectedTextColor;
    }

    @Override
    public int getCount() {
        // A null title list is treated as empty rather than failing.
        return mTitles == null ? 0 : mTitles.size();
    }

    @Override
    public IPagerTitleView getTitleView(Context context, final int index) {
        SimplePagerTitleView titleView = new SimplePagerTitleView(context);
        titleView.setText(mTitles.get(index));
        titleView.setTextSize(15);
        titleView.setNormalColor(mUnSelectedTextColor);
        titleView.setSelectedColor(mSelectedColor);
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // index is the final parameter captured when the view was built, so each title
                // always targets its own page.
                mViewPager.setCurrentItem(index);
            }
        });
        return titleView;
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        LinePagerIndicator indicator = new LinePagerIndicator(context);
        // MODE_EXACTLY draws the line at the fixed width set below, 20 dp, regardless of how wide
        // the title text is.
        indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
        indicator.setLineWidth(SizeUtils.dp2px(20));
        indicator.setLineHeight(SizeUtils.dp2px(3));
        indicator.setRoundRadius(SizeUtils.dp2px(1.5f));
        // setColors takes several colors; a single one gives the same color on every page.
        indicator.setColors(mIndicatorColor);
        return indicator;
    }
}
