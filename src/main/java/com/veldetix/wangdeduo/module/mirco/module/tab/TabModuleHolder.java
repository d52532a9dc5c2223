/*
 * Builds a tab strip over a pager of TabModuleFragment pages for one page module. initHolderView
 * creates a vertical container with a MagicIndicator fixed at 56dp above an AutoHeightViewPager.
 * RefreshHolderView builds three parallel lists (fragments, titles and subtitles) from the module
 * items. It then sets a new VPAdapter and a new navigator, and binds the indicator to the pager so
 * that swipes and title taps stay in step. The fragment manager given to the constructor owns
 * every tab page.
 */
package com.veldetix.wangdeduo.module.mirco.module.tab;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.veldetix.wangdeduo.module.mirco.TabModuleFragment;
import com.veldetix.wangdeduo.module.mirco.bean.MircoPageDataBean;
import com.quavovel.baselibrary.base.BaseHolder;
import com.quavovel.baselibrary.common.VPAdapter;
import com.quavovel.baselibrary.utils.SizeUtils;
import com.quavovel.baselibrary.widget.AutoHeightViewPager;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

import java.util.ArrayList;
import java.util.List;

/**
 * ------------- Description -------------
 * 微页面 Tab滑动切换模块(module_type 60)，不是页面最后一个模块时使用：标题栏加高度随当前页变化的
 * ViewPager，每个标签页是一个在中间位置的TabModuleFragment
 * ---------------------------------------
 */
public class TabModuleHolder extends BaseHolder<MircoPageDataBean.ModuleBean> {

    private MagicIndicator magicIndicator;
    private AutoHeightViewPager viewPager;
    /**
     * 在initHolderView之后赋值，只在RefreshHolderView中使用
     */
    private final FragmentManager mFragmentManager;

    public TabModuleHolder(Context context, FragmentManager fragmentManager) {
        super(context);
        mFragmentManager = fragmentManager;
    }

    @Override
    public View initHolderView() {
        LinearLayout container = new LinearLayout(mContext);
        container.setOrientation(LinearLayout.VERTICAL);
        magicIndicator = new MagicIndicator(mContext);
        container.addView(magicIndicator, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, SizeUtils.dp2px(56)));
        viewPager = new AutoHeightViewPager(mContext);
        // The pager hosts fragments, so it needs an id of its own.
        viewPager.setId(View.generateViewId());
        container.addView(viewPager, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return container;
    }

    @Override
    public void RefreshHolderView(MircoPageDataBean.ModuleBean moduleBean) {
        // Missing or empty data hides the module and returns early, leaving any earlier pager
        // adapter in place.
        if (moduleBean == null || moduleBean.module_data == null || moduleBean.module_data.size() == 0) {
            mHolderView.setVisibility(View.GONE);
            return;
        }
        mHolderView.setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Only the top and bottom margins are applied; the module spans the full width.
        params.topMargin = SizeUtils.dp2px(moduleBean.margin_top / 2);
        params.bottomMargin = SizeUtils.dp2px(moduleBean.margin_bottom / 2);
        mHolderView.setLayoutParams(params);

        List<String> titleList = new ArrayList<>();
        List<String> subTitleList = new ArrayList<>();
        List<Fragment> fragmentList = new ArrayList<>();
        for (MircoPageDataBean.ModuleItemBean itemBean : moduleBean.module_data) {
            // A null item is skipped in all three lists together, so fragments, titles and
            // subtitles stay aligned by index.
            if (itemBean == null) continue;
            // The tab index must be the page's position in the pager, where the fragment registers
            // its view for the pager height.
            fragmentList.add(TabModuleFragment.newInstance(itemBean.page_id, fragmentList.size(), true));
            titleList.add(itemBean.title);
            subTitleList.add(itemBean.sub_title);
        }
        // Every refresh replaces the adapter with freshly created fragments.
        viewPager.setAdapter(new VPAdapter(mFragmentManager, fragmentList));

        CommonNavigator commonNavigator = new CommonNavigator(mContext);
        // Up to four tabs share the width evenly; with five or more, each title keeps its own
        // width and the strip scrolls.
        commonNavigator.setAdjustMode(fragmentList.size() <= 4);
        TabModuleTitleAdapter adapter = new TabModuleTitleAdapter(titleList, subTitleList, viewPager);
        // Set before the navigator is attached, so the first build of the titles and the indicator
        // already reflects module_style; style 1 shows subtitles.
        adapter.enableSubTitle(moduleBean.module_style == 1);
        commonNavigator.setAdapter(adapter);
        magicIndicator.setNavigator(commonNavigator);
        // bind forwards the pager's scroll and selection events to the indicator; title taps move
        // the pager through the adapter's own click listener.
        ViewPagerHelper.bind(magicIndicator, viewPager);

        // Index 0 is the pager's default, so only a later tab needs setting, and an out-of-range
        // select_index is ignored. Jumping without animation avoids scrolling through the tabs on
        // first show.
        if (moduleBean.select_index > 0 && moduleBean.select_index < fragmentList.size()) {
            viewPager.setCurrentItem(moduleBean.select_index, false);
        }
    }
}
