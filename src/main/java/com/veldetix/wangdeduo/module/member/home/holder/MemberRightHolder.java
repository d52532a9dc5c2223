/*
 * Inflates a static member-rights layout with no data binding; RefreshHolderView leaves the view
 * exactly as inflated, whatever String it receives.
 */
package com.veldetix.wangdeduo.module.member.home.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.veldetix.wangdeduo.R;
import com.quavovel.baselibrary.base.BaseHolder;

/**
 * 用户权益
 */

public class MemberRightHolder extends BaseHolder<String> {
    public MemberRightHolder(Context context) {
        super(context);
    }

    @Override
    public View initHolderView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.holder_member_right, null);
        return view;
    }

    /**
     * Refreshing changes nothing, so the section stays visible even for null data.
     */
    @Override
    public void RefreshHolderView(String beans) {

    }
}
