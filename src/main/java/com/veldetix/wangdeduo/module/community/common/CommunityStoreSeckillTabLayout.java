/*
 * Shows a row of fixed-width tabs bound to a ViewPager, each tab with a main title, a subtitle and
 * a divider. setTabData builds a CommonNavigator whose adapter makes one title view per TabBean.
 * The select and deselect callbacks restyle that tab's texts from its bean, and a tap moves the
 * pager to that page. ViewPagerHelper.bind passes pager scrolling and page changes to the
 * indicator, which in turn fires those callbacks.
 */
package com.veldetix.wangdeduo.module.community.common;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.veldetix.wangdeduo.R;
import com.quavovel.baselibrary.utils.SizeUtils;

import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

public class CommunityStoreSeckillTabLayout extends MagicIndicator {

    public CommunityStoreSeckillTabLayout(Context context) {
        this(context, null);
    }

    public CommunityStoreSeckillTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Each call installs a new navigator and replaces the old one. tabWidth is in pixels and sets
     * the width of every tab. Adjust mode is off, so tabs keep that width and the row scrolls
     * instead of stretching to fill.
     */
    public void setTabData(List<TabBean> datas, ViewPager viewPager,int tabWidth) {
        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        commonNavigator.setAdjustMode(false);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // A null list gives zero tabs, so getTitleView is never asked for an index.
                return datas == null ? 0 : datas.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                CommonPagerTitleView commonPagerTitleView = new CommonPagerTitleView(context);
                // The layout is inflated with no parent, and the FrameLayout params passed to
                // setContentView below set its size.
                View customLayout = LayoutInflater.from(context).inflate(R.layout.item_community_store_seckill_tab_layout, null);
                TextView tv_main_title = customLayout.findViewById(R.id.tv_main_title);
                TextView tv_sub_title = customLayout.findViewById(R.id.tv_sub_title);
                View view_divider = customLayout.findViewById(R.id.view_divider);
                TabBean tabBean = datas.get(index);

                tv_main_title.setText(tabBean.text);
                tv_sub_title.setText(tabBean.subText);
                // Only the last tab hides its divider. For example, with 4 tabs, index 3 has none.
                view_divider.setVisibility(index == datas.size() - 1 ? View.GONE : View.VISIBLE);

                commonPagerTitleView.setContentView(customLayout,new FrameLayout.LayoutParams(tabWidth, ViewGroup.LayoutParams.MATCH_PARENT));
                commonPagerTitleView.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {

                    @Override
                    public void onSelected(int index, int totalCount) {
                        tv_main_title.setTextColor(tabBean.textSelectColor);
                        tv_main_title.setTextSize(TypedValue.COMPLEX_UNIT_SP,tabBean.textSelectSize);
                        switch (tabBean.textBold){
                            case TabBean.TextBold.TEXT_BOLD_NONE:
                                tv_main_title.getPaint().setFakeBoldText(false);
                                break;
                            case TabBean.TextBold.TEXT_BOLD_WHEN_SELECT:
                            case TabBean.TextBold.TEXT_BOLD_BOTH:
                                tv_main_title.getPaint().setFakeBoldText(true);
                                break;
                        }

                        // The subtitle follows the same rules using the sub* fields and
                        // subTextBold.
                        tv_sub_title.setTextColor(tabBean.subTextSelectColor);
                        tv_sub_title.setTextSize(TypedValue.COMPLEX_UNIT_SP,tabBean.subTextSelectSize);
                        switch (tabBean.subTextBold){
                            case TabBean.TextBold.TEXT_BOLD_NONE:
                                tv_sub_title.getPaint().setFakeBoldText(false);
                                break;
                            case TabBean.TextBold.TEXT_BOLD_WHEN_SELECT:
                            case TabBean.TextBold.TEXT_BOLD_BOTH:
                                tv_sub_title.getPaint().setFakeBoldText(true);
                                break;
                        }

                        // The subtitle background becomes a left-to-right gradient from the start
                        // color to the end color. The 999 dp radius is larger than the tab, so the
                        // ends are fully rounded. A new drawable is built on every selection.
                        int[] colors = new int[2];
                        colors[0] = tabBean.subSelectBgStartColor;
                        colors[1] = tabBean.subSelectBgEndColor;
                        GradientDrawable gradientDrawable = new GradientDrawable();
                        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
                        gradientDrawable.setCornerRadius(SizeUtils.dp2px(999));
                        gradientDrawable.setColors(colors);
                        gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
                        gradientDrawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
                        tv_sub_title.setBackground(gradientDrawable);
                    }

                    @Override
                    public void onDeselected(int index, int totalCount) {
                        // On deselection, the unselected color and size are applied. BOTH keeps
                        // the bold, while WHEN_SELECT and NONE drop it.
                        tv_main_title.setTextColor(tabBean.textUnselectColor);
                        tv_main_title.setTextSize(TypedValue.COMPLEX_UNIT_SP,tabBean.textUnselectSize);
                        switch (tabBean.textBold){
                            case TabBean.TextBold.TEXT_BOLD_NONE:
                            case TabBean.TextBold.TEXT_BOLD_WHEN_SELECT:
                                tv_main_title.getPaint().setFakeBoldText(false);
                                break;
                            case TabBean.TextBold.TEXT_BOLD_BOTH:
                                tv_main_title.getPaint().setFakeBoldText(true);
                                break;
                        }
                        tv_sub_title.setTextColor(tabBean.subTextUnselectColor);
                        tv_sub_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, tabBean.subTextUnselectSize);
                        switch (tabBean.subTextBold){
                            case TabBean.TextBold.TEXT_BOLD_NONE:
                            case TabBean.TextBold.TEXT_BOLD_WHEN_SELECT:
                                tv_sub_title.getPaint().setFakeBoldText(false);
                                break;
                            case TabBean.TextBold.TEXT_BOLD_BOTH:
                                tv_sub_title.getPaint().setFakeBoldText(true);
                                break;
                        }
                        // A flat color replaces the gradient set in onSelected.
                        tv_sub_title.setBackgroundColor(tabBean.subUnselectBgColor);
                    }

                    // Swipe progress is ignored, so styles switch all at once on select and
                    // deselect rather than blending during a drag.
                    @Override
                    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
                    }

                    @Override
                    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
                    }

                });
                commonPagerTitleView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Changing the page reaches the indicator through the bind below, which
                        // fires onSelected for this tab and onDeselected for the old one.
                        viewPager.setCurrentItem(index);
                    }
                });
                return commonPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // No indicator is drawn, so the selected tab shows only through its title styling.
                return null;
            }
        });
        setNavigator(commonNavigator);
        // The bind comes after setNavigator so pager events reach the navigator just installed.
        ViewPagerHelper.bind(this, viewPager);
    }



    /**
     * Converts dp to pixels, rounded to the nearest whole number. For example, 10 dp at density
     * 2.75 gives 27.5 + 0.5 = 28.
     */
    protected int dp2px(float dp) {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Uses scaledDensity, so the result follows the user's font scale. For example, 14 sp at 1.5
     * gives 21 + 0.5 = 21.5, which becomes 21.
     */
    protected int sp2px(float sp) {
        final float scale = getContext().getResources().getDisplayMetrics().scaledDensity;
        return (int) (sp * scale + 0.5f);
    }

    /**
     * Holds the style for one tab, read when that tab is selected or deselected. Fields left unset
     * stay 0, which means a transparent color and a zero text size.
     */
    public static class TabBean {

        public String text;
        /**
         * One of the TextBold constants; subTextBold takes the same values.
         */
        public int textBold;
        public float textSelectSize;
        public float textUnselectSize;
        public int textSelectColor;
        public int textUnselectColor;

        public String subText;
        public int subTextBold;
        public int subSelectBgStartColor;
        public int subSelectBgEndColor;
        /**
         * Used as a flat background only while the tab is not selected.
         */
        public int subUnselectBgColor;
        public float subTextSelectSize;
        public float subTextUnselectSize;
        public int subTextSelectColor;
        public int subTextUnselectColor;



        /**
         * Bold modes: NONE is never bold, WHEN_SELECT is bold only while selected, and BOTH is
         * bold in either state.
         */
        public static class TextBold{

            public static final int TEXT_BOLD_NONE = 0;
            public static final int TEXT_BOLD_WHEN_SELECT = 1;
            public static final int TEXT_BOLD_BOTH = 2;

        }
    }

}
