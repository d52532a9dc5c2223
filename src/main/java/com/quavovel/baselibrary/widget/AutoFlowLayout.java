/*
 * A ViewGroup that flows children into rows and keeps single selection among them. onMeasure and
 * onLayout walk the visible children in the same order with the same wrap rule and a 10 dp gap
 * both between items and between rows, so the positions placed in layout match the size measured.
 * setAdapter builds the children and routes their clicks into onChildClick, which updates
 * mSelectedView and then notifies the listener. The layout-params overrides give every child
 * MarginLayoutParams, which both passes cast to.
 */
package com.quavovel.baselibrary.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.quavovel.baselibrary.utils.SizeUtils;

/**
 * Lays its item views out left to right, wrapping into a new row when one is full. One item at a
 * time is selected (View selected state, which reaches the item's children too).
 */
public class AutoFlowLayout extends ViewGroup {
    /**
     * Gap in px between neighboring items in a row and between rows, converted once from 10 dp.
     */
    private final int mSpacing;
    private boolean mCanCancelChecked = true;
    private View mSelectedView;
    private OnItemClickListener mOnItemClickListener;

    public AutoFlowLayout(Context context) {
        this(context, null);
    }

    public AutoFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSpacing = SizeUtils.dp2px(10);
    }

    /**
     * Replaces the items with the adapter's views. Nothing is selected afterwards.
     */
    public void setAdapter(FlowAdapter adapter) {
        removeAllViews();
        // The old views are gone, so the reference is dropped to avoid deselecting a detached view
        // later.
        mSelectedView = null;
        for (int i = 0; i < adapter.getCount(); i++) {
            final View child = adapter.getView(i);
            final int position = i;
            // This replaces any click listener the adapter set on the item view, because a view
            // holds only one OnClickListener.
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onChildClick(position, v);
                }
            });
            addView(child);
        }
    }

    /**
     * When false, tapping the selected item keeps it selected instead of clearing it.
     */
    public void setCanCancelChecked(boolean canCancelChecked) {
        mCanCancelChecked = canCancelChecked;
    }

    public void setSelected(int position) {
        if (position < 0 || position >= getChildCount()) {
            return;
        }
        select(getChildAt(position));
    }

    /**
     * The selected item view, or null when nothing is selected.
     */
    public View getSelectedView() {
        return mSelectedView;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    private void onChildClick(int position, View view) {
        // Tapping the current item either clears it or, when cancelling is off, changes nothing;
        // the listener is still called in both cases.
        if (view == mSelectedView) {
            if (mCanCancelChecked) {
                view.setSelected(false);
                mSelectedView = null;
            }
        } else {
            select(view);
        }
        // Selection is updated before the callback, so getSelectedView inside onItemClick already
        // reflects this tap.
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(position, view);
        }
    }

    private void select(View view) {
        // Clearing the previous item first keeps at most one item selected; re-selecting the same
        // view clears it and sets it again.
        if (mSelectedView != null) {
            mSelectedView.setSelected(false);
        }
        view.setSelected(true);
        mSelectedView = view;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // With UNSPECIFIED width there is no limit, so every item stays on one row.
        int maxLineWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE : widthSize - getPaddingLeft() - getPaddingRight();
        int lineWidth = 0;
        int lineHeight = 0;
        int usedWidth = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // widthUsed of 0 lets each child be as wide as the full content width, minus its own
            // margins.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // The lineWidth > 0 test places an item wider than the row on a row of its own instead
            // of first closing an empty row. Example with a 300 px limit and 10 px spacing: items
            // of 120, 120 and 100 give 120, then 250, then 360 > 300, so the third item wraps.
            if (lineWidth > 0 && lineWidth + mSpacing + childWidth > maxLineWidth) {
                height += lineHeight + mSpacing;
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += (lineWidth > 0 ? mSpacing : 0) + childWidth;
            lineHeight = Math.max(lineHeight, childHeight);
            // usedWidth tracks the widest row, 250 in that example, so a wrap_content width
            // shrinks to the content rather than the limit.
            usedWidth = Math.max(usedWidth, lineWidth);
        }
        // Adds the last row, which the loop leaves open; a row is added to height only when it
        // closes.
        height += lineHeight;
        // resolveSize caps the wanted size at an AT_MOST limit and applies an EXACTLY size as
        // given.
        setMeasuredDimension(
                resolveSize(usedWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Right edge of the content area in the layout's own coordinates, because l and r are
        // relative to the parent.
        int maxRight = r - l - getPaddingRight();
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // left already includes the trailing spacing of the previous item, so this test equals
            // the measure test of lineWidth + spacing + childWidth against the content width.
            if (left > getPaddingLeft() && left + childWidth > maxRight) {
                left = getPaddingLeft();
                top += lineHeight + mSpacing;
                lineHeight = 0;
            }
            // The margins are inside childWidth and childHeight, so each child is offset by its
            // own leading margins within its slot.
            int childLeft = left + lp.leftMargin;
            int childTop = top + lp.topMargin;
            child.layout(childLeft, childTop, childLeft + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());
            left += childWidth + mSpacing;
            lineHeight = Math.max(lineHeight, childHeight);
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // When this returns false, addView converts foreign params through
        // generateLayoutParams(LayoutParams) instead of storing them, which keeps the casts above
        // valid.
        return p instanceof MarginLayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Used for children inflated from XML, so their layout_margin attributes are read.
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        // Copies the margins when present; plain params keep only width and height, with zero
        // margins.
        return p instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) p) : new MarginLayoutParams(p);
    }

    public interface OnItemClickListener {
        void onItemClick(int position, View view);
    }
}
