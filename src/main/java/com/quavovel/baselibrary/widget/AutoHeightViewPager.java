/*
 * Sizes a ViewPager to one registered view per page. onMeasure measures the current page's view at
 * its natural height and then forces that height, plus padding, on the pager. Page changes and new
 * registrations request layout so the height follows.
 */
package com.quavovel.baselibrary.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager whose height follows the view registered for the current page. Pages without a
 * registered view leave the height to the ViewPager.
 */
public class AutoHeightViewPager extends ViewPager {
    /**
     * Keyed by page position; one view per position, replaced by a later registration.
     */
    private final SparseArray<View> mPageViews = new SparseArray<>();

    public AutoHeightViewPager(Context context) {
        this(context, null);
    }

    public AutoHeightViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Measuring again after a page change picks up the new page's view height.
                requestLayout();
            }
        });
    }

    public void setObjectForPosition(View view, int position) {
        mPageViews.put(position, view);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View view = mPageViews.get(getCurrentItem());
        if (view != null) {
            // An UNSPECIFIED height lets the view report its full content height instead of being
            // limited by the pager.
            view.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            // EXACTLY fixes the pager's height so super.onMeasure sizes the pager and its pages to
            // this height.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(
                    view.getMeasuredHeight() + getPaddingTop() + getPaddingBottom(), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
