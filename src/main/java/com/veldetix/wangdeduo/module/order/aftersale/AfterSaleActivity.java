/*
 * Hosts the after-sale list screen: a title bar, a tab strip and a pager with one
 * AfterSaleFragment per tab. initView finds the views in the layout. initEventAndData then builds
 * the navigator from mTabTitles, binds it to the pager, and attaches a pager adapter with one
 * fragment per title. Both are built from the same array, so tabs and pages always have the same
 * count.
 */
package com.veldetix.wangdeduo.module.order.aftersale;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.veldetix.wangdeduo.R;
import com.quavovel.baselibrary.base.BaseActivity;
import com.quavovel.baselibrary.common.SlidingTabLayoutMagicAdapter;
import com.quavovel.baselibrary.common.VPAdapter;
import com.quavovel.baselibrary.widget.DefaultTitleBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

/**
 * 我的售后. Each tab is an AfterSaleFragment, which filters by its position + 1 (1 all, 2 in
 * progress, 3 finished).
 */
public class AfterSaleActivity extends BaseActivity {

    private String[] mTabTitles = new String[]{"全部", "处理中", "已完成"};

    private MagicIndicator magicIndicator;
    private ViewPager viewPager;

    /**
     * Needs only a Context; no extras are passed.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, AfterSaleActivity.class));
    }

    @Override
    protected void initCommonTitleBar(View titleBar) {
        super.initCommonTitleBar(titleBar);
        // The title text is set only when the base class supplies a DefaultTitleBar.
        if (titleBar instanceof DefaultTitleBar) {
            ((DefaultTitleBar) titleBar).setTitleText("我的售后");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_after_sale;
    }

    @Override
    protected void initView() {
        magicIndicator = findViewById(R.id.magicIndicator);
        viewPager = findViewById(R.id.viewPager);
    }

    @Override
    protected void initEventAndData() {
        CommonNavigator commonNavigator = new CommonNavigator(mActivity);
        // The three tabs are spread evenly across the width.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new SlidingTabLayoutMagicAdapter(Arrays.asList(mTabTitles), viewPager));
        magicIndicator.setNavigator(commonNavigator);
        // bind only forwards pager events, so it can come before the pager adapter is set.
        ViewPagerHelper.bind(magicIndicator, viewPager);

        List<Fragment> fragments = new ArrayList<>();
        for (int i = 0; i < mTabTitles.length; i++) {
            // Fragments receive the tab position i, starting at 0.
            fragments.add(AfterSaleFragment.newInstance(i));
        }
        // The limit equals the tab count, so all three lists are kept when switching between tabs.
        viewPager.setOffscreenPageLimit(mTabTitles.length);
        viewPager.setAdapter(new VPAdapter(getSupportFragmentManager(), fragments));
    }

    @Override
    protected void processClick(View v) {

    }
}
