/*
 * Supplies the tab titles and the line indicator for a MagicIndicator navigator over a ViewPager.
 * For each index, getTitleView builds a vertical title-and-subtitle block and a listener that
 * restyles it when the navigator reports selection changes. A tap on a title sets the pager's
 * current item. The title list sets the tab count, and a shorter or null subtitle list only blanks
 * the missing subtitles. The subtitle flag is read only when titles and the indicator are built,
 * which is why enableSubTitle asks the navigator to rebuild.
 */
package com.veldetix.wangdeduo.module.mirco.module.tab;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.veldetix.wangdeduo.R;
import com.quavovel.baselibrary.utils.ResourceUtils;
import com.quavovel.baselibrary.utils.SizeUtils;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

import java.util.List;

/**
 * ------------- Description -------------
 * Tab模块的标题栏适配器：每个标题是CommonPagerTitleView，内容为竖直的LinearLayout，
 * 第0个子View是标题，第1个子View是副标题(enableSubTitle(true)时显示)。点击标题切换ViewPager
 * ---------------------------------------
 */
public class TabModuleTitleAdapter extends CommonNavigatorAdapter {

    /**
     * Colors for unselected tabs; a selected tab uses the app theme color and white instead.
     */
    private static final int NORMAL_TITLE_COLOR = Color.parseColor("#333333");
    private static final int NORMAL_SUB_TITLE_COLOR = Color.parseColor("#999999");

    private final List<String> mTitles;
    private final List<String> mSubTitles;
    private final ViewPager mViewPager;
    private boolean mEnableSubTitle;

    public TabModuleTitleAdapter(List<String> titles, List<String> subTitles, ViewPager viewPager) {
        mTitles = titles;
        mSubTitles = subTitles;
        mViewPager = viewPager;
    }

    public void enableSubTitle(boolean enable) {
        mEnableSubTitle = enable;
        // Asks the attached navigator to rebuild its titles and indicator so the new flag takes
        // effect.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null title list yields no tabs.
        return mTitles == null ? 0 : mTitles.size();
    }

    @Override
    public IPagerTitleView getTitleView(Context context, final int index) {
        // Read once per title view and captured by the listener below, so selection styling uses
        // the theme color from when the title was built.
        final int themeColor = ResourceUtils.getColor(R.color.colorAppTheme);
        CommonPagerTitleView titleView = new CommonPagerTitleView(context);

        LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setGravity(Gravity.CENTER);
        container.setPadding(SizeUtils.dp2px(12), SizeUtils.dp2px(8), SizeUtils.dp2px(12), SizeUtils.dp2px(8));

        final TextView tvTitle = new TextView(context);
        // The count comes from the title list, so index lies within it here.
        tvTitle.setText(mTitles.get(index));
        tvTitle.setTextSize(15);
        tvTitle.setGravity(Gravity.CENTER);
        container.addView(tvTitle);

        final TextView tvSubTitle = new TextView(context);
        // Missing subtitles show as empty text rather than failing.
        tvSubTitle.setText(mSubTitles != null && index < mSubTitles.size() ? mSubTitles.get(index) : "");
        tvSubTitle.setTextSize(11);
        tvSubTitle.setGravity(Gravity.CENTER);
        tvSubTitle.setPadding(SizeUtils.dp2px(6), SizeUtils.dp2px(1), SizeUtils.dp2px(6), SizeUtils.dp2px(1));
        // The subtitle view is added even when hidden, so it stays the container's second child.
        tvSubTitle.setVisibility(mEnableSubTitle ? View.VISIBLE : View.GONE);
        LinearLayout.LayoutParams subParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        subParams.topMargin = SizeUtils.dp2px(2);
        container.addView(tvSubTitle, subParams);

        // One drawable per title, reused every time that tab is selected.
        final GradientDrawable selectedSubTitleBg = new GradientDrawable();
        selectedSubTitleBg.setColor(themeColor);
        // GradientDrawable clamps a radius larger than half the view's height, so this gives a
        // pill shape whatever the subtitle's size.
        selectedSubTitleBg.setCornerRadius(SizeUtils.dp2px(999));

        titleView.setContentView(container);
        titleView.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {
            @Override
            public void onSelected(int index, int totalCount) {
                tvTitle.setTextColor(themeColor);
                tvTitle.getPaint().setFakeBoldText(true);
                tvSubTitle.setTextColor(Color.WHITE);
                tvSubTitle.setBackground(selectedSubTitleBg);
            }

            @Override
            public void onDeselected(int index, int totalCount) {
                tvTitle.setTextColor(NORMAL_TITLE_COLOR);
                tvTitle.getPaint().setFakeBoldText(false);
                tvSubTitle.setTextColor(NORMAL_SUB_TITLE_COLOR);
                tvSubTitle.setBackground(null);
            }

            @Override
            public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
            }

            @Override
            public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
            }
        });
        // index is the final parameter captured when the title is built, so each title moves the
        // pager to its own page.
        titleView.setOnClickListener(v -> mViewPager.setCurrentItem(index));
        return titleView;
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        LinePagerIndicator indicator = new LinePagerIndicator(context);
        // MODE_EXACTLY draws a fixed 20dp line centred under the selected title instead of
        // matching the title's width.
        indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
        indicator.setLineWidth(SizeUtils.dp2px(20));
        indicator.setLineHeight(SizeUtils.dp2px(3));
        indicator.setRoundRadius(SizeUtils.dp2px(1.5f));
        indicator.setColors(ResourceUtils.getColor(R.color.colorAppTheme));
        // With subtitles the selected subtitle already marks the tab; the host shows the line only
        // while its app bar is collapsed.
        if (mEnableSubTitle) {
            indicator.setVisibility(View.GONE);
        }
        return indicator;
    }
}
