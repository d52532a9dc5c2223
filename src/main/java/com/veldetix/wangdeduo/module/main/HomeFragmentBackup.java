/*
 * Builds a home screen with a collapsing header and a row of tab pages. initEventAndData fills
 * five placeholder titles, creates one page per title in the ViewPager, and binds a MagicIndicator
 * title strip to that pager, so the title list must exist before either step runs. After the first
 * layout pass it reads the app bar's total scroll range and the base margins. It then adds an
 * offset listener that, on every scroll of the app bar, pushes the banner down and moves the
 * search bar in and up in proportion to how far the bar has collapsed.
 */
package com.veldetix.wangdeduo.module.main;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.module.mirco.MircoFragment;
import com.quavovel.baselibrary.base.BaseFragment;
import com.quavovel.baselibrary.common.ColorFlipPagerTitleView;
import com.quavovel.baselibrary.common.VPAdapter;
import com.quavovel.baselibrary.utils.SizeUtils;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

public class HomeFragmentBackup extends BaseFragment {

    private AppBarLayout appBarLayout;
    private RelativeLayout rl_header_one;
    private RelativeLayout rl_header_two;
    private MagicIndicator magicIndicator;
    private ViewPager viewPager;

    private List<String> mTitleDataList;
    private List<Fragment> mFragments;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_backup;
    }

    @Override
    protected void initView(View rootView) {
        appBarLayout = rootView.findViewById(R.id.appBarLayout);
        rl_header_one = rootView.findViewById(R.id.rl_header_one);
        rl_header_two = rootView.findViewById(R.id.rl_header_two);
        magicIndicator = rootView.findViewById(R.id.magic_indicator);
        viewPager = rootView.findViewById(R.id.view_pager);
    }

    @Override
    protected void processClick(View v) {

    }

    @Override
    public void initImmersionBar() {
        //如果不使用状态栏透明，在 initImmersionBar 方法中进行重写，不用调用 super ，直接空着
    }

    @Override
    protected void initEventAndData() {

        // Titles "Tab0" to "Tab4"; the pager's page count and the indicator's getCount both come
        // from this list's size.
        mTitleDataList = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            mTitleDataList.add("Tab" + i);
        }


        // Must run before initMagicIndicator, because ViewPagerHelper.bind there attaches the
        // indicator to this pager.
        initViewPator();

        initMagicIndicator();

        // getTotalScrollRange and the layout params are only meaningful once layout has happened,
        // so the measuring waits for a global layout callback.
        ViewTreeObserver vto = rl_header_one.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ViewTreeObserver obs = rl_header_one.getViewTreeObserver();
                // Removing the listener first makes the setup below run once; otherwise every
                // relayout would add another offset listener.
                obs.removeOnGlobalLayoutListener(this);
                final int totalScrollRange = appBarLayout.getTotalScrollRange();

                //头部banner
                RelativeLayout.LayoutParams headerOneLayoutParams = (RelativeLayout.LayoutParams) rl_header_one.getLayoutParams();
                // Captured once as a base, because the listener mutates this same params object
                // and adding each offset to the live value would accumulate.
                int headerOneTopMargin = headerOneLayoutParams.topMargin;

                //头部搜索栏
                RelativeLayout.LayoutParams headerTwoLayoutParams = (RelativeLayout.LayoutParams) rl_header_two.getLayoutParams();
                // The search bar's base right and top margins are fixed values here, not read from
                // its layout params.
                int headerTwoRightMargin = SizeUtils.dp2px(14);
                int headerTwoTopMargin = SizeUtils.dp2px(40);

                //头部magicIndicator
                RelativeLayout.LayoutParams  magicIndicatorLayoutParams = (RelativeLayout.LayoutParams) magicIndicator.getLayoutParams();
                int headerThreeTopMarginEnd = SizeUtils.dp2px(72 + 4);

                // verticalOffset is 0 when fully expanded and -totalScrollRange when fully
                // collapsed, so scrollPercentage below runs from 0 to 1.
                appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {

                    //滚动距离
                    private int tempScrollDistance;
                    //搜索框滚动百分比
                    private float tempHeaderTwoScrollPercentage;
                    //搜索框滚动距离
                    private float tempHeaderTwoScrollDistance;
                    //Indicator topMargin
                    private int tempHeaderThreeTopMargin;

                    @Override
                    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                        Log.d("HomeFragment", "verticalOffset=" + verticalOffset);

                        //滑动百分比
                        int absVerticalOffset = Math.abs(verticalOffset);
                        float scrollPercentage = ((float) absVerticalOffset) / totalScrollRange;

                        //处理头部banner
                        headerOneLayoutParams.topMargin = headerOneTopMargin + absVerticalOffset;
                        // Adding the offset to the banner's top margin moves it down by exactly as
                        // much as the app bar has scrolled.
                        rl_header_one.setLayoutParams(headerOneLayoutParams);

                        //处理头部搜索栏
                        headerTwoLayoutParams.rightMargin = (int) (headerTwoRightMargin + Math.pow(scrollPercentage, 0.4) * SizeUtils.dp2px(72) + 0.5);

                        // The right margin grows as pow(p, 0.4) times 72dp on top of 14dp, so it
                        // rises fast early: it passes 72dp at roughly p = 0.58, and reaches 86dp
                        // at p = 1.
                        if (headerTwoLayoutParams.rightMargin < SizeUtils.dp2px(72)) {
                            // Below the threshold the search bar follows the offset one for one,
                            // and the percentage reached is remembered as the start of the second
                            // phase.
                            headerTwoLayoutParams.topMargin = headerTwoTopMargin + absVerticalOffset;
                            tempScrollDistance = absVerticalOffset;
                            tempHeaderTwoScrollPercentage = scrollPercentage;
                        } else {

                            // Past the threshold the bar pulls back up by a share of 38dp that
                            // goes from 0 at the remembered percentage p0 to 1 at full collapse;
                            // with p0 = 0.6 and p = 0.8 it is half, so the top margin is 40dp +
                            // offset - 19dp.
                            headerTwoLayoutParams.topMargin = (int) (headerTwoTopMargin + absVerticalOffset - (scrollPercentage - tempHeaderTwoScrollPercentage) / (1 - tempHeaderTwoScrollPercentage) * SizeUtils.dp2px(38) + 0.5f);
                        }

                        rl_header_two.setLayoutParams(headerTwoLayoutParams);
                    }
                });


            }
        });
    }

    /**
     * One new page fragment per title, in title order, handed to VPAdapter with the child fragment
     * manager so the pages belong to this fragment.
     */
    private void initViewPator() {
        mFragments = new ArrayList<>();
        for (int i = 0; i < mTitleDataList.size(); i++) {
            MircoFragment docFragment = new MircoFragment();

            mFragments.add(docFragment);
        }

        viewPager.setAdapter(new VPAdapter(getChildFragmentManager(),mFragments));
    }

    private void initMagicIndicator() {
        //魔术指示器
        CommonNavigator commonNavigator = new CommonNavigator(mActivity);
        // Adjust mode spreads the titles across the full width, each taking the equal weight of 1
        // from getTitleWeight.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setScrollPivotX(0.65f);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return mTitleDataList == null ? 0 : mTitleDataList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorFlipPagerTitleView colorFlipPagerTitleView = new ColorFlipPagerTitleView(context);
                colorFlipPagerTitleView.setText(mTitleDataList.get(index));
                // Normal and selected colours are the same white, so only the line indicator shows
                // which tab is current.
                colorFlipPagerTitleView.setNormalColor(Color.parseColor("#FFFFFF"));
                colorFlipPagerTitleView.setSelectedColor(Color.parseColor("#FFFFFF"));
                colorFlipPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // index is final so this click handler selects the page for the title it
                        // was built for.
                        viewPager.setCurrentItem(index);
                    }
                });

                return colorFlipPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY keeps the line at the fixed 10dp width; with 6dp height and 3dp
                // radius it is drawn as a short rounded pill.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(SizeUtils.dp2px(6f));
                indicator.setLineWidth(SizeUtils.dp2px(10f));
                indicator.setRoundRadius(SizeUtils.dp2px(3f));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2f));
                indicator.setColors(Color.parseColor("#00c853"));
                return indicator;
            }

            @Override
            public float getTitleWeight(Context context, int index) {
                return 1f;
            }
        });


        magicIndicator.setNavigator(commonNavigator);
        // Binding relays the pager's scroll and selection to the indicator so the line follows
        // swipes.
        ViewPagerHelper.bind(magicIndicator, viewPager);


    }
}
