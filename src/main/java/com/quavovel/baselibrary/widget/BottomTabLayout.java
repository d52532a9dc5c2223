/*
 * Hosts the tab fragments and the tab bar inflated from bl_layout_bottom_tab. setTabViewChild must
 * run first: it stores the items and FragmentManager, clears earlier fragments, builds the tab
 * views and selects the default tab. setCurrentItem then shows one fragment and hides the others,
 * and refreshTabs paints titles and icons to match. mTabViews and mItems are parallel lists
 * indexed by tab position.
 */
package com.quavovel.baselibrary.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.quavovel.baselibrary.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen's frame: a fragment area above a bar of tabs, one per {@link BottomTabItem}.
 * Tapping a tab shows its fragment and reports the tap, also when the tab is already current.
 */
public class BottomTabLayout extends LinearLayout {
    /**
     * Tag prefix that marks fragments owned by this layout; the tab index is appended, so tab 2
     * uses the prefix plus "2".
     */
    private static final String FRAGMENT_TAG_PREFIX = "bl_bottom_tab_";

    private final LinearLayout ll_bl_tab_bar;
    private final List<View> mTabViews = new ArrayList<>();
    private List<BottomTabItem> mItems = new ArrayList<>();
    private FragmentManager mFragmentManager;
    private int mSelectedColor = Color.BLACK;
    private int mUnSelectedColor = Color.GRAY;
    private int mDefaultPosition;
    /**
     * -1 means no tab selected yet, so every tab is drawn in the unselected state.
     */
    private int mCurrentPosition = -1;
    private OnTabChildClickListener mOnTabChildClickListener;

    public BottomTabLayout(Context context) {
        this(context, null);
    }

    public BottomTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.bl_layout_bottom_tab, this, true);
        ll_bl_tab_bar = findViewById(R.id.ll_bl_tab_bar);
    }

    public void setTextViewSelectedColor(int color) {
        mSelectedColor = color;
        // Repaints at once; before setTabViewChild there are no tab views, so nothing changes.
        refreshTabs();
    }

    public void setTextViewUnSelectedColor(int color) {
        mUnSelectedColor = color;
        refreshTabs();
    }

    /**
     * The tab selected when setTabViewChild builds the tabs.
     */
    public void setTabViewDefaultPosition(int position) {
        // Read only by setTabViewChild, so it must be set before that call. An out-of-range value
        // leaves no tab selected and no fragment shown.
        mDefaultPosition = position;
    }

    /**
     * Builds one tab per item and shows the default tab's fragment. Fragments that the manager
     * brought back from savedInstanceState under this layout's tags are dropped first, so only
     * the given items' fragments are shown.
     */
    public void setTabViewChild(List<BottomTabItem> items, FragmentManager fragmentManager, Bundle savedInstanceState) {
        mItems = items;
        mFragmentManager = fragmentManager;
        // Resetting the position keeps the equality check in setCurrentItem from skipping the
        // default tab when it matches the old position.
        mCurrentPosition = -1;
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (Fragment fragment : fragmentManager.getFragments()) {
            String tag = fragment.getTag();
            if (tag != null && tag.startsWith(FRAGMENT_TAG_PREFIX)) {
                // Restored or earlier fragments under these tags would remain beside the new
                // items' fragments, which are added under the same tags.
                transaction.remove(fragment);
            }
        }
        // Committed immediately, so the removals are finished before setCurrentItem adds fragments
        // under the same tags.
        transaction.commitNowAllowingStateLoss();

        ll_bl_tab_bar.removeAllViews();
        mTabViews.clear();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < items.size(); i++) {
            View tabView = inflater.inflate(R.layout.bl_item_bottom_tab, ll_bl_tab_bar, false);
            ((TextView) tabView.findViewById(R.id.tv_bl_tab_title)).setText(items.get(i).title);
            final int position = i;
            tabView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Re-tapping the current tab returns early inside setCurrentItem, but the
                    // listener below still runs.
                    setCurrentItem(position);
                    if (mOnTabChildClickListener != null) {
                        View tab = mTabViews.get(position);
                        mOnTabChildClickListener.onTabChildClick(position,
                                (ImageView) tab.findViewById(R.id.iv_bl_tab_icon),
                                (TextView) tab.findViewById(R.id.tv_bl_tab_title));
                    }
                }
            });
            ll_bl_tab_bar.addView(tabView);
            mTabViews.add(tabView);
        }
        setCurrentItem(mDefaultPosition);
    }

    public void setOnTabChildClickListener(OnTabChildClickListener onTabChildClickListener) {
        mOnTabChildClickListener = onTabChildClickListener;
    }

    /**
     * Selects a tab and shows its fragment, without reporting a click.
     */
    public void setCurrentItem(int position) {
        // Guards against calls before setTabViewChild, when mItems is empty and mFragmentManager
        // is still null.
        if (position < 0 || position >= mItems.size() || position == mCurrentPosition) {
            return;
        }
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        for (int i = 0; i < mItems.size(); i++) {
            Fragment fragment = mItems.get(i).fragment;
            if (i == position) {
                // A fragment is added only the first time its tab is selected; after that it is
                // shown or hidden, so its views and state survive tab switches.
                if (fragment.isAdded()) {
                    transaction.show(fragment);
                } else {
                    transaction.add(R.id.fl_bl_tab_content, fragment, FRAGMENT_TAG_PREFIX + i);
                }
            } else if (fragment.isAdded()) {
                transaction.hide(fragment);
            }
        }
        // A synchronous commit means the chosen fragment is visible when this returns; the
        // state-loss variant does not throw after the activity state is saved.
        transaction.commitNowAllowingStateLoss();
        mCurrentPosition = position;
        refreshTabs();
    }

    private void refreshTabs() {
        for (int i = 0; i < mTabViews.size(); i++) {
            View tab = mTabViews.get(i);
            // Relies on mItems and mTabViews having the same length, which setTabViewChild
            // establishes.
            BottomTabItem item = mItems.get(i);
            boolean selected = i == mCurrentPosition;
            ((TextView) tab.findViewById(R.id.tv_bl_tab_title)).setTextColor(selected ? mSelectedColor : mUnSelectedColor);
            // Glide.with(this) ties each load to this view's lifecycle; every tab is reloaded on
            // each refresh.
            Glide.with(this).load(selected ? item.selectedImgUrl : item.imgUrl)
                    .into((ImageView) tab.findViewById(R.id.iv_bl_tab_icon));
        }
    }

    public interface OnTabChildClickListener {
        void onTabChildClick(int position, ImageView icon, TextView title);
    }
}
