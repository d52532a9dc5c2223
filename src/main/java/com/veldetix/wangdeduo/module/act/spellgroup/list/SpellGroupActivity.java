/*
 * Shows the user's spell-group orders on four tabs (all, in progress, succeeded, failed), each one
 * a `SpellGroupFragment` built with its tab index. `start` puts the first tab to show in the
 * intent, and `initEventAndData` reads it, binds the indicator to the pager, and then fills the
 * pager and selects that tab.
 */
package com.veldetix.wangdeduo.module.act.spellgroup.list;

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
 * 我的拼团列表
 *
 */
public class SpellGroupActivity extends BaseActivity {
    /**
     * The array order sets each tab's index, and that index is both the fragment argument and the
     * value callers pass to `start`.
     */
    private String[] mTabTitles = {
            "全部"
            , "拼团中"
            , "拼团成功"
            , "拼团失败"


    };
    private int mTabType;


    /**
     * `tabType` is the tab index selected on open: 0 is "全部", up to 3 for "拼团失败";
     * `SpellGroupPaySuccessHeaderHolder` passes 0.
     */
    public static void start(Context context, int tabType) {
        Intent intent = new Intent(context, SpellGroupActivity.class);
        intent.putExtra("key_intent_tab_type", tabType);
        context.startActivity(intent);
    }


    private MagicIndicator magicIndicator;
    private ViewPager viewPager;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_spell_group;
    }

    @Override
    protected void initCommonTitleBar(View headView) {
        super.initCommonTitleBar(headView);
        if (headView instanceof DefaultTitleBar) {
            ((DefaultTitleBar) headView).setTitleText("我的拼团");

        }
    }


    @Override
    protected void initView() {
        magicIndicator = findViewById(R.id.magicIndicator);
        viewPager = findViewById(R.id.viewPager);
    }

    @Override
    protected void processClick(View view) {

    }

    @Override
    protected void initEventAndData() {
        getIntentData();
        initMagicIndicator();
        initViewPager();

    }

    private void getIntentData() {
        // Defaults to 0 when the extra is missing, so the first tab opens.
        mTabType = getIntent().getIntExtra("key_intent_tab_type", 0);
    }

    private void initMagicIndicator() {
        CommonNavigator commonNavigator = new CommonNavigator(mActivity);
        commonNavigator.setAdjustMode(true);
        // The adapter gets the pager so that tapping a tab title can switch pages; adjust mode
        // spreads the four titles over the width.
        commonNavigator.setAdapter(new SlidingTabLayoutMagicAdapter(Arrays.asList(mTabTitles), viewPager));
        magicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    private void initViewPager() {
        List<Fragment> fragmentList = new ArrayList<>();
        for (int i = 0; i < mTabTitles.length; i++) {
            // Fragment i is built with index i, so each page's position matches its title.
            fragmentList.add(SpellGroupFragment.newInstance(i));
        }
        // The limit equals the tab count, so all four fragments stay alive while the user switches
        // tabs.
        viewPager.setOffscreenPageLimit(mTabTitles.length);
        VPAdapter vpAdapter = new VPAdapter(getSupportFragmentManager(), fragmentList);
        viewPager.setAdapter(vpAdapter);
        // Runs after the adapter is set so that the requested index exists.
        viewPager.setCurrentItem(mTabType);
    }
}
