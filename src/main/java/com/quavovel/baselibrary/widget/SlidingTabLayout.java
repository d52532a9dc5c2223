/*
 * Makes a row of tab titles tied to a ViewPager. setTabData rebuilds the title views and registers
 * a page listener. While the pager scrolls, the listener stores the page and offset and redraws;
 * when a page is selected, it recolors the titles. dispatchDraw draws the indicator below the
 * titles, moved between two tab centers by the scroll offset. Tapping a title only calls
 * setCurrentItem on the pager, and the pager's callbacks then update the tabs.
 */
package com.quavovel.baselibrary.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.quavovel.baselibrary.utils.SizeUtils;

/**
 * Equal-width title tabs for a ViewPager, with an indicator line that slides with the pages.
 * Tapping a title turns the pager to that page.
 */
public class SlidingTabLayout extends LinearLayout {
    private static final int COLOR_SELECTED = Color.parseColor("#FF0033");
    private static final int COLOR_UNSELECTED = Color.parseColor("#333333");

    private final Paint mIndicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mIndicatorWidth;
    private final int mIndicatorHeight;
    private ViewPager mViewPager;
    /**
     * The page at the left during a scroll, from onPageScrolled.
     */
    private int mCurrentTab;
    /**
     * Fraction from 0 to 1 of the way toward the next page.
     */
    private float mOffset;

    private final ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            mCurrentTab = position;
            mOffset = positionOffset;
            invalidate();
        }

        @Override
        public void onPageSelected(int position) {
            updateTitles(position);
        }
    };

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        mIndicatorWidth = SizeUtils.dp2px(20);
        mIndicatorHeight = SizeUtils.dp2px(2);
        mIndicatorPaint.setColor(COLOR_SELECTED);
    }

    public void setTabData(String[] titles, final ViewPager viewPager) {
        // The listener is taken off the old pager, so a pager from an earlier call can no longer
        // move this indicator.
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(mPageChangeListener);
        }
        mViewPager = viewPager;
        viewPager.addOnPageChangeListener(mPageChangeListener);
        // Old titles are removed, so calling this again replaces the tabs instead of adding more.
        removeAllViews();
        for (int i = 0; i < titles.length; i++) {
            TextView title = new TextView(getContext());
            title.setText(titles[i]);
            title.setGravity(Gravity.CENTER);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            // Each click listener keeps its own copy of the index, so a tap always opens the page
            // with the same position.
            final int position = i;
            title.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            // Width 0 with weight 1 gives every tab an equal share of the row.
            addView(title, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        // Starting from the pager's current page makes the indicator and colors match a pager that
        // is not on page 0.
        mCurrentTab = viewPager.getCurrentItem();
        mOffset = 0;
        updateTitles(mCurrentTab);
    }

    private void updateTitles(int selected) {
        for (int i = 0; i < getChildCount(); i++) {
            TextView title = (TextView) getChildAt(i);
            // Selected and unselected titles differ in both color and boldness.
            title.setTextColor(i == selected ? COLOR_SELECTED : COLOR_UNSELECTED);
            title.setTypeface(i == selected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The indicator is drawn after the children, so it sits on top of the titles.
        super.dispatchDraw(canvas);
        // Nothing is drawn when there are no tabs or the pager position is past the last title.
        if (mCurrentTab < 0 || mCurrentTab >= getChildCount()) {
            return;
        }
        View tab = getChildAt(mCurrentTab);
        float center = (tab.getLeft() + tab.getRight()) / 2f;
        if (mOffset > 0 && mCurrentTab + 1 < getChildCount()) {
            View next = getChildAt(mCurrentTab + 1);
            // The center moves by linear interpolation. With centers 50 and 150 and an offset of
            // 0.3, it lands at 80. The last tab has no next tab, so it stays put.
            center += ((next.getLeft() + next.getRight()) / 2f - center) * mOffset;
        }
        float bottom = getHeight() - getPaddingBottom();
        // A fixed-width bar sits on the bottom padding edge, centered on the computed point.
        canvas.drawRect(center - mIndicatorWidth / 2f, bottom - mIndicatorHeight, center + mIndicatorWidth / 2f, bottom, mIndicatorPaint);
    }
}
