/*
 * Shows two ContributionDetailFragment pages in a ViewPager, with a sliding tab bar and a total
 * label above them. Each fragment gets its tab position as an argument and later reports its total
 * through setTotalContributionValue, which stores it in mTotals at that position. The label always
 * shows the total of the page on screen. It is redrawn on page change and when the current page's
 * total arrives, and it reads 0 for a tab that has not reported yet.
 */
package com.veldetix.wangdeduo.module.member.rightmember.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.module.member.rightmember.fragment.ContributionDetailFragment;
import com.quavovel.baselibrary.base.BaseActivity;
import com.quavovel.baselibrary.common.VPAdapter;
import com.quavovel.baselibrary.utils.FormatUtils;
import com.quavovel.baselibrary.widget.DefaultTitleBar;
import com.quavovel.baselibrary.widget.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 贡献值明细：Tab 0 收益来源（按日期筛选），Tab 1 已结算。每个Tab的列表返回后回传它的合计贡献值
 */
public class ContributionDetailActivity extends BaseActivity {

    private static final String[] TAB_TITLES = {"收益来源", "已结算"};

    private SlidingTabLayout slidingTabLayout;
    private TextView tv_total_contribution;
    private ViewPager viewPager;

    /**
     * 各Tab的合计贡献值，列表返回前为0
     */
    private final float[] mTotals = new float[TAB_TITLES.length];

    public static void start(Context context) {
        context.startActivity(new Intent(context, ContributionDetailActivity.class));
    }

    @Override
    protected void initCommonTitleBar(View titleBar) {
        super.initCommonTitleBar(titleBar);
        if (titleBar instanceof DefaultTitleBar) {
            ((DefaultTitleBar) titleBar).setTitleText("贡献值明细");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_contribution_detail;
    }

    @Override
    protected void initView() {
        slidingTabLayout = findViewById(R.id.slidingTabLayout);
        tv_total_contribution = findViewById(R.id.tv_total_contribution);
        viewPager = findViewById(R.id.viewPager);
    }

    @Override
    protected void initEventAndData() {
        List<Fragment> fragments = new ArrayList<>();
        for (int index = 0; index < TAB_TITLES.length; index++) {
            ContributionDetailFragment fragment = new ContributionDetailFragment();
            Bundle bundle = new Bundle();
            // The same index is the slot in mTotals that setTotalContributionValue expects for
            // this page.
            bundle.putInt("key_fragment_tab_pos", index);
            fragment.setArguments(bundle);
            fragments.add(fragment);
        }
        // The offscreen limit equals the tab count, so no page is destroyed when the user swipes
        // between them.
        viewPager.setOffscreenPageLimit(TAB_TITLES.length);
        viewPager.setAdapter(new VPAdapter(getSupportFragmentManager(), fragments));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showTotal(position);
            }
        });
        slidingTabLayout.setTabData(TAB_TITLES, viewPager);
        // Shows the first tab's label with a total of 0 before any page reports.
        showTotal(0);
    }

    /**
     * 由ContributionDetailFragment在列表返回后调用
     */
    public void setTotalContributionValue(int tabPos, float total) {
        mTotals[tabPos] = total;
        // The value is always stored but shown only for the current page. A total for the other
        // page appears when onPageSelected redraws the label.
        if (tabPos == viewPager.getCurrentItem()) {
            showTotal(tabPos);
        }
    }

    private void showTotal(int tabPos) {
        // The float first becomes text through Java's float-to-string, e.g. 3.0f as "3.0" and
        // 12.5f as "12.5", and that text is what formatDecimalsWithoutZero receives.
        tv_total_contribution.setText(TAB_TITLES[tabPos] + "合计：" + FormatUtils.formatDecimalsWithoutZero("" + mTotals[tabPos]));
    }

    @Override
    protected void processClick(View v) {

    }
}
