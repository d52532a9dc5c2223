/*
 * Builds tab views into one LinearLayout inside a horizontal scroller. setTabData inflates one
 * view per bean and selects tab 0, click handlers decide between reselect and select, and
 * setCurrentItem updates mCurrentTab and restyles every tab through updateTabs before scrolling
 * the chosen tab into the middle. mTabViews and mTabBeans share indices.
 */
package com.quavovel.baselibrary.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavovel.baselibrary.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A strip of tabs, each a title with an optional icon (R.id.iv_bl_icon in the tab view). Tapping a
 * tab selects it and reports onTabSelect; tapping the selected tab reports onTabReselect.
 */
public class CommonTabLayout extends HorizontalScrollView {
    private static final int COLOR_SELECTED = Color.parseColor("#FF0033");
    private static final int COLOR_UNSELECTED = Color.parseColor("#333333");

    private final LinearLayout mTabsContainer;
    private final List<View> mTabViews = new ArrayList<>();
    private List<CommonTabBean> mTabBeans = new ArrayList<>();
    private int mCurrentTab;
    private OnTabSelectListener mOnTabSelectListener;

    public CommonTabLayout(Context context) {
        this(context, null);
    }

    public CommonTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fill-viewport stretches the container to the scroller's width, so weighted tabs can
        // share that width when they fit.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        mTabsContainer = new LinearLayout(context);
        addView(mTabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setTabData(List<CommonTabBean> tabBeans) {
        setTabData(tabBeans, true);
    }

    /**
     * @param tabSpaceEqual true shares the width equally among the tabs; false lets each tab take
     *                      its own width, and the strip scrolls when they do not fit
     */
    public void setTabData(List<CommonTabBean> tabBeans, boolean tabSpaceEqual) {
        mTabBeans = tabBeans;
        // The first tab becomes current without a callback; an empty list leaves index 0 pointing
        // at no tab.
        mCurrentTab = 0;
        mTabsContainer.removeAllViews();
        mTabViews.clear();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < tabBeans.size(); i++) {
            View tabView = inflater.inflate(R.layout.bl_item_common_tab, mTabsContainer, false);
            ((TextView) tabView.findViewById(R.id.tv_bl_tab_title)).setText(tabBeans.get(i).title);
            final int position = i;
            tabView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (position == mCurrentTab) {
                        if (mOnTabSelectListener != null) {
                            mOnTabSelectListener.onTabReselect(v, position);
                        }
                    } else {
                        // State changes before onTabSelect, so the listener sees the new current
                        // tab.
                        setCurrentItem(position);
                        if (mOnTabSelectListener != null) {
                            mOnTabSelectListener.onTabSelect(v, position);
                        }
                    }
                }
            });
            // Width 0 with weight 1 splits the width equally; WRAP_CONTENT tabs keep their natural
            // width, and the strip scrolls once their sum exceeds the view.
            LinearLayout.LayoutParams lp = tabSpaceEqual
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            mTabsContainer.addView(tabView, lp);
            mTabViews.add(tabView);
        }
        updateTabs();
    }

    public void setOnTabSelectListener(OnTabSelectListener onTabSelectListener) {
        mOnTabSelectListener = onTabSelectListener;
    }

    /**
     * Selects a tab without reporting it to the listener.
     */
    public void setCurrentItem(int position) {
        if (position < 0 || position >= mTabViews.size() || position == mCurrentTab) {
            return;
        }
        mCurrentTab = position;
        updateTabs();
        View tabView = mTabViews.get(position);
        // Scrolls so the tab's center meets the view's center: with a 400 px view and a tab at
        // left 500 that is 100 px wide, the target is 500 - 150 = 350. smoothScrollTo clamps
        // targets past either end.
        smoothScrollTo(tabView.getLeft() - (getWidth() - tabView.getWidth()) / 2, 0);
    }

    private void updateTabs() {
        for (int i = 0; i < mTabViews.size(); i++) {
            View tabView = mTabViews.get(i);
            CommonTabBean bean = mTabBeans.get(i);
            boolean selected = i == mCurrentTab;
            TextView title = tabView.findViewById(R.id.tv_bl_tab_title);
            title.setTextColor(selected ? COLOR_SELECTED : COLOR_UNSELECTED);
            title.setTypeface(selected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            // INVISIBLE rather than GONE keeps the indicator's space, so switching tabs does not
            // shift the title.
            tabView.findViewById(R.id.view_bl_tab_indicator).setVisibility(selected ? VISIBLE : INVISIBLE);
            ImageView icon = tabView.findViewById(R.id.iv_bl_icon);
            int iconRes = selected ? bean.selectedIconRes : bean.unselectedIconRes;
            // An icon shows only when the bean allows icons and the id for the current state is
            // not -1; otherwise it is GONE and takes no space.
            if (bean.showIcon && iconRes != -1) {
                icon.setVisibility(VISIBLE);
                icon.setImageResource(iconRes);
            } else {
                icon.setVisibility(GONE);
            }
        }
    }

    public interface OnTabSelectListener {
        void onTabSelect(View tabView, int position);

        void onTabReselect(View tabView, int position);
    }
}
