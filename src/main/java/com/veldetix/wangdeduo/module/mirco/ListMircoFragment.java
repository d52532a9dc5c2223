/*
 * Builds a page with an optional horizontal tab strip on top and a two-column grid list whose
 * header holds a vertical stack of module views. initView binds the views, then initEventAndData
 * sets up the tab strip, then the grid, then adds the modules. That order matters because
 * getHeaderView points ll_container_module at the container inside the inflated header, so
 * addModule fills the header and not the layout's own container. Tab clicks pass the index up to
 * the grandparent HomeFragment, which switches pages, while mFragmentContainerHelper keeps this
 * strip's selection in step.
 */
package com.veldetix.wangdeduo.module.mirco;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.module.main.HomeFragment;
import com.veldetix.wangdeduo.module.mirco.module.cube.CubeModuleHolder;
import com.veldetix.wangdeduo.module.mirco.module.goodslist.GoodsListModuleAdapter;
import com.veldetix.wangdeduo.module.mirco.module.imgnav.ImgNavModuleHolder;
import com.veldetix.wangdeduo.module.mirco.module.title.TitleModuleHolder;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.quavovel.baselibrary.base.BaseFragment;
import com.quavovel.baselibrary.base.BaseHolder;
import com.quavovel.baselibrary.common.ScaleTransitionPagerTitleView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.lucode.hackware.magicindicator.FragmentContainerHelper;
import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.BezierPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public class ListMircoFragment extends BaseFragment {

    private LinearLayout ll_container_header_tab;
    private MagicIndicator magicIndicator_header;
    private SmartRefreshLayout smartRefreshLayout;
    private RecyclerView recyclerView;
    private LinearLayout ll_container_module;

    /**
     * Fixed tab titles; Arrays.asList gives a fixed-size list, and its size is the navigator's
     * title count.
     */
    private List<String> mHeaderTabTitleDataList = Arrays.asList("首页", "9.9包邮", "每日上新", "美妆个护", "家具家电", "服饰箱包");
    /**
     * Holds the strip's selected index and pushes it to the MagicIndicator once
     * attachMagicIndicator has been called.
     */
    private FragmentContainerHelper mFragmentContainerHelper = new FragmentContainerHelper();
    private GoodsListModuleAdapter mAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_list_mirco;
    }

    @Override
    protected void initView(View view) {
        ll_container_header_tab = view.findViewById(R.id.ll_container_header_tab);
        magicIndicator_header = view.findViewById(R.id.magicIndicator_header);
        smartRefreshLayout = view.findViewById(R.id.smartRefreshLayout);
        recyclerView = view.findViewById(R.id.recyclerView);
        // This reference is replaced by the header's container when initRecyclerView inflates the
        // header view.
        ll_container_module = view.findViewById(R.id.ll_container_module);
    }

    @Override
    protected void initEventAndData() {
        // The tab strip goes first, and addModule must come after initRecyclerView so that modules
        // land in the list header's container.
        initHeaderMagicIndicator();
        initRecyclerView();

        addModule();
    }

    private void initRecyclerView() {
        // Pull-to-refresh and load-more are both turned off, so the refresh layout only wraps the
        // list.
        smartRefreshLayout.setEnableRefresh(false);
        smartRefreshLayout.setEnableLoadMore(false);

        // Span count 2 lays the grid items out two per row.
        GridLayoutManager layoutManager = new GridLayoutManager(mActivity, 2);
        recyclerView.setLayoutManager(layoutManager);

        mAdapter = new GoodsListModuleAdapter(GoodsListModuleAdapter.MODULE_STYLE_FORE);
        // The header is added before setAdapter, and inflating it also rebinds
        // ll_container_module.
        mAdapter.addHeaderView(getHeaderView());
        recyclerView.setAdapter(mAdapter);

        List<String> goodsList = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            goodsList.add("");
        }

    }

    /**
     * Creates four holders: two image-nav, one title, one cube. Each one gets its data through
     * setDataAndRefreshHolderView before its mHolderView is appended, so the stack order on screen
     * matches the call order.
     */
    private void addModule() {
        BaseHolder moduleHolder = new ImgNavModuleHolder(mActivity);
        moduleHolder.setDataAndRefreshHolderView("");
        ll_container_module.addView(moduleHolder.mHolderView);

        moduleHolder = new ImgNavModuleHolder(mActivity);
        moduleHolder.setDataAndRefreshHolderView("666");
        ll_container_module.addView(moduleHolder.mHolderView);

        moduleHolder = new TitleModuleHolder(mActivity);
        moduleHolder.setDataAndRefreshHolderView("");
        ll_container_module.addView(moduleHolder.mHolderView);

        moduleHolder = new CubeModuleHolder(mActivity);
        moduleHolder.setDataAndRefreshHolderView("");
        ll_container_module.addView(moduleHolder.mHolderView);

    }

    @Override
    protected void processClick(View view) {

    }

    /**
     * The strip is hidden and left unbuilt when the parent is a TabMircoFragment, or when the
     * parent MircoFragment is not on HomePage. It is shown only on the home page.
     */
    private void initHeaderMagicIndicator() {

        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof TabMircoFragment) {
            ll_container_header_tab.setVisibility(View.GONE);
            return;
        }
        // Any parent that is not a TabMircoFragment is cast to MircoFragment here.
        MircoFragment mircoFragment = (MircoFragment) parentFragment;
        if (mircoFragment.getWhichPageIn() != MircoFragment.Page.HomePage) {
            ll_container_header_tab.setVisibility(View.GONE);
            return;
        }

        CommonNavigator commonNavigator = new CommonNavigator(mActivity);

        // With adjust mode off, titles keep their natural width and the strip scrolls. A pivot of
        // 0.5 scrolls the selected title toward the horizontal centre.
        commonNavigator.setAdjustMode(false);   //title自适应长度
        commonNavigator.setScrollPivotX(0.5f);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // A null list yields zero titles, so getTitleView is never asked for an index.
                if (mHeaderTabTitleDataList == null) {
                    return 0;
                }
                return mHeaderTabTitleDataList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new ScaleTransitionPagerTitleView(context);
                simplePagerTitleView.setText(mHeaderTabTitleDataList.get(index));
                simplePagerTitleView.setTextSize(16);
                simplePagerTitleView.getPaint().setFakeBoldText(true);
                // Normal and selected colours are both opaque white (0xffffffff), so colour alone
                // does not mark the selected title.
                simplePagerTitleView.setNormalColor(0xffffffff);
                simplePagerTitleView.setSelectedColor(0xffffffff);
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The captured index updates this strip, then the HomeFragment's own
                        // strip, then switches the home page, so both strips and the content show
                        // the same tab. For example, tapping the third title passes 2 to all three
                        // calls.
                        mFragmentContainerHelper.handlePageSelected(index);

                        // Assumes a parent chain of this fragment, then MircoFragment, then
                        // HomeFragment.
                        HomeFragment homeFragment = (HomeFragment) getParentFragment().getParentFragment();
                        homeFragment.getHomeFragmentContainerHelper().handlePageSelected(index);
                        homeFragment.switchPages(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                BezierPagerIndicator indicator = new BezierPagerIndicator(context);
                indicator.setColors(
                        Color.parseColor("#ff4a42"),
                        Color.parseColor("#fcde64"),
                        Color.parseColor("#73e8f4"),
                        Color.parseColor("#76b0ff"),
                        Color.parseColor("#c683fe"));
                return null;
            }

            @Override
            public float getTitleWeight(Context context, int index) {
                return 1;
            }
        });
        // The helper is attached after setNavigator so that handlePageSelected can reach the
        // navigator that has been set.
        magicIndicator_header.setNavigator(commonNavigator);
        mFragmentContainerHelper.attachMagicIndicator(magicIndicator_header);

        HomeFragment homeFragment = (HomeFragment) getParentFragment().getParentFragment();
        // Opens on the tab HomeFragment already has selected; false jumps there without a smooth
        // scroll.
        mFragmentContainerHelper.handlePageSelected(homeFragment.getHomeSelectedTabIndex(),false);
    }

    private View getHeaderView() {
        // Inflated with a null parent, so the header's root layout_ attributes are not applied
        // from a parent.
        View view = LayoutInflater.from(mActivity).inflate(R.layout.layout_list_mirco_header, null);
        ll_container_module = view.findViewById(R.id.ll_container_module);
        return view;
    }

}
