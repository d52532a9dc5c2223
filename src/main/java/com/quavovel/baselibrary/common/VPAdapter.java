/*
 * FragmentPagerAdapter over a caller-supplied fragment list; getItem returns the list entry
 * itself, and a null list counts as zero pages.
 */
package com.quavovel.baselibrary.common;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * ViewPager的Fragment适配器。只有当前页进入resumed状态，BaseFragment的懒加载在切换到该页时执行
 */
public class VPAdapter extends FragmentPagerAdapter {
    private final List<Fragment> mFragments;

    public VPAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        // The list is used without copying, so later changes to it are seen by this adapter.
        mFragments = fragments;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments == null ? 0 : mFragments.size();
    }
}
