/*
 * Adapts a list to item views: the list is kept only for its size, with null counting as zero, and
 * subclasses build the view for each position from 0 up to getCount() - 1.
 */
package com.quavovel.baselibrary.widget;

import android.view.View;

import java.util.List;

/**
 * Supplies the item views of an {@link AutoFlowLayout}, one per entry of the list it was made with.
 */
public abstract class FlowAdapter {
    private final List<?> mList;

    public FlowAdapter(List<?> data) {
        mList = data;
    }

    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    public abstract View getView(int position);
}
