/*
 * Builds a page whose layout is described by the server: it requests the page's module list with
 * NetClient, turns each module bean into a holder view, and stacks those views in a LinearLayout.
 * The last module decides the page shape. A tab module (type 60) becomes a ViewPager of
 * TabModuleFragment pages under a collapsing AppBarLayout with a MagicIndicator footer. A goods
 * list (50) or activity list (71) becomes a paged RecyclerView whose header holds the other
 * modules. Every response returns through the NetCallback methods, keyed by request code and load
 * type (1 normal, 2 pull refresh, 3 load more), and mPageIndex is shared between load-more
 * requests and their failure paths. When hosted by MainActivity, the fragment also drives
 * HomeFragment's header background, search bar alpha and a floating spell-group holder.
 */
package com.veldetix.wangdeduo.module.mirco;

import android.animation.ArgbEvaluator;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.android.material.appbar.AppBarLayout;
import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.base.WebViewActivity;
import com.veldetix.wangdeduo.domain.event.TypeEvent;
import com.veldetix.wangdeduo.frame.net.NetClient;
import com.veldetix.wangdeduo.global.AppApplication;
import com.veldetix.wangdeduo.module.act.spellgroup.HomeSpellGroupFloatingHolder;
import com.veldetix.wangdeduo.module.goods.bean.GoodsBean;
import com.veldetix.wangdeduo.module.goods.goodsdetail.GoodsDetailActivity;
import com.veldetix.wangdeduo.module.main.HomeFragment;
import com.veldetix.wangdeduo.module.main.MainActivity;
import com.veldetix.wangdeduo.module.main.bean.HomeTopTabDataBean;
import com.veldetix.wangdeduo.module.mirco.bean.ActModuleDataBean;
import com.veldetix.wangdeduo.module.mirco.bean.MircoPageDataBean;
import com.veldetix.wangdeduo.module.mirco.bean.ModuleDataBean;
import com.veldetix.wangdeduo.module.mirco.module.act.ActGoodsListModuleAdapter;
import com.veldetix.wangdeduo.module.mirco.module.act.ActGoodsListModuleHolder;
import com.veldetix.wangdeduo.module.mirco.module.act.CountDownModuleHolder;
import com.veldetix.wangdeduo.module.mirco.module.banner.BannerModuleHolder;
import com.veldetix.wangdeduo.module.mirco.module.coupon.CouponModuleHolder;
import com.veldetix.wangdeduo.module.mirco.module.cube.CubeModuleHolder;
import com.veldetix.wangdeduo.module.mirco.module.goodslist.GoodsListModuleAdapter;
import com.veldetix.wangdeduo.module.mirco.module.goodslist.GoodsListModuleHolder;
import com.veldetix.wangdeduo.module.mirco.module.imgnav.ImgNavModuleHolder;
import com.veldetix.wangdeduo.module.mirco.module.tab.TabModuleHolder;
import com.veldetix.wangdeduo.module.mirco.module.tab.TabModuleTitleAdapter;
import com.veldetix.wangdeduo.module.mirco.module.title.TitleModuleHolder;
import com.veldetix.wangdeduo.widget.HomeHeaderTabLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.scwang.smart.refresh.layout.simple.SimpleMultiListener;
import com.quavovel.baselibrary.base.BaseFragment;
import com.quavovel.baselibrary.base.BaseHolder;
import com.quavovel.baselibrary.common.AppBarStateChangeListener;
import com.quavovel.baselibrary.common.VPAdapter;
import com.quavovel.baselibrary.frame.net.exception.ApiException;
import com.quavovel.baselibrary.frame.net.request.NetCallback;
import com.quavovel.baselibrary.frame.net.request.NetResult;
import com.quavovel.baselibrary.utils.ColorUtils;
import com.quavovel.baselibrary.utils.ResourceUtils;
import com.quavovel.baselibrary.utils.SizeUtils;
import com.zchu.rxcache.data.CacheResult;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The inflated layout contains both the collapsing tab layout (smartRefreshLayout) and the list
 * layout (ll_container_list); onLoadSuccess makes one visible and hides the other once the page
 * data arrives.
 */
public class MircoFragment extends BaseFragment implements NetCallback {


    /**
     * Hosting context computed by getWhichPageIn; any activity other than MainActivity, including
     * none, counts as MircoPage.
     */
    public enum Page {
        HomePage,
        MircoPage,
    }

    /**
     * Request ids, passed back to the NetCallback methods as requestCode so each response reaches the
     * right branch.
     */
    private static final int REQUEST_MIRCO_PAGE_DATA = 1;
    /**
     * Paged items of a trailing goods list module (type 50), answered into mAdapter.
     */
    private static final int REQUEST_MODULE_DATA = 2;
    /**
     * Paged items of a trailing activity list module (type 71), answered into
     * mActGoodsListModuleAdapter.
     */
    private static final int REQUEST_ACT_MODULE_DATA = 3;
    private AppBarLayout appBarLayout;
    private SmartRefreshLayout smartRefreshLayout;
    private NetClient mNetClient;
    /**
     * Holds the module views stacked above the tab ViewPager in the collapsing layout.
     */
    private LinearLayout ll_container_module;
    private HomeHeaderTabLayout homeHeaderTabLayout;

    private MagicIndicator magicIndicator_footer;
    private ViewPager viewPager;

    /**
     * Root of the list layout, shown instead of smartRefreshLayout when the last module is not a
     * tab module.
     */
    private LinearLayout ll_container_list;
    private HomeHeaderTabLayout homeHeaderTabLayout_list;
    private SmartRefreshLayout smartRefreshLayout_list;
    private RecyclerView recyclerView;
    /**
     * Not found in initView; getHeaderView points it at the module container inside the newly
     * inflated RecyclerView header, so it changes each time a header is created.
     */
    private LinearLayout ll_container_module_list;

    private ImageView iv_go_top;

    private HomeTopTabDataBean.DataBean mHeaderTabDataBean;
    /**
     * Defaults to an empty string when the argument is missing; sent as the page id of every page
     * request.
     */
    private String mHeaderTabId;
    /**
     * Bundle.getInt returns 0 when absent, so the single-argument factory behaves like the first
     * home tab for the checks on this index.
     */
    private int mHeaderTabIndex;

    /**
     * Created in initFooterMagicIndicator and null until a tab module is shown, which the AppBar
     * state listener checks before touching it.
     */
    private CommonNavigator mFooterCommonNavigator;
    /**
     * 1-based page of the trailing list module. It is incremented before a load-more request,
     * decremented when that request fails, and reset to 1 on pull refresh.
     */
    private int mPageIndex = 1;
    private int mPageSize = 10;
    /**
     * Trailing list module whose items are paged; while it is null, load-more sends no request.
     */
    private MircoPageDataBean.ModuleBean mLastModuleBean;
    private GoodsListModuleAdapter mAdapter;
    private ActGoodsListModuleAdapter mActGoodsListModuleAdapter;

    /**
     * Results of getLastModuleStyle, chosen from the last module's type and module_style.
     */
    private static final int LAST_MODULE_STYLE_NOT = 0;
    private static final int LAST_MODULE_STYLE_DAN_BIG = 1;
    private static final int LAST_MODULE_STYLE_DAN_SMALL = 2;
    private static final int LAST_MODULE_STYLE_SHUANG = 3;
    private static final int LAST_MODULE_STYLE_SHUANG_STAGGERED = 4;
    private int mLastModuleType = LAST_MODULE_STYLE_SHUANG;
    /**
     * Countdown holders that must be released before their views are discarded; filled by
     * addModule and addCountdownModule, emptied by releaseCountDownModuleResource.
     */
    private List<CountDownModuleHolder> mCountDownModuleHolders = new ArrayList<>();
    /**
     * Mirrors whether the footer titles show subtitles (module_style 1); when false, the collapse
     * listener leaves the indicator and title children as they are.
     */
    private boolean mIsShowSubTitle = true;
    private LinearLayout ll_container_bottom_go_top;
    private HomeSpellGroupFloatingHolder mHomeSpellGroupFloatingHolder;
    /**
     * Running sum of the RecyclerView's dy values in pixels, used as its distance from the top for
     * the header effects and the go-top button.
     */
    private int mRvVerticalOffset;

    /**
     * Factory for a home tab: passes the header tab data shown by HomeHeaderTabLayout, the page id
     * and the tab's position.
     */
    public static MircoFragment newInstance(HomeTopTabDataBean.DataBean dataBean, String id, int index) {
        MircoFragment mircoFragment = new MircoFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("key_bundle_header_tab_data", dataBean);
        bundle.putString("key_bundle_header_tab_id", id);
        bundle.putInt("key_bundle_header_tab_index", index);
        mircoFragment.setArguments(bundle);
        return mircoFragment;
    }

    /**
     * Factory for a page opened by id alone; mHeaderTabDataBean then reads as null and
     * mHeaderTabIndex as 0.
     */
    public static MircoFragment newInstance(String id) {
        MircoFragment mircoFragment = new MircoFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key_bundle_header_tab_id", id);
        mircoFragment.setArguments(bundle);
        return mircoFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mirco;
    }

    @Override
    protected void initView(View view) {
        smartRefreshLayout = view.findViewById(R.id.smartRefreshLayout);
        appBarLayout = view.findViewById(R.id.appBarLayout);
        ll_container_module = view.findViewById(R.id.ll_container_module);
        homeHeaderTabLayout = view.findViewById(R.id.homeHeaderTabLayout);

        magicIndicator_footer = view.findViewById(R.id.magicIndicator_footer);
        viewPager = view.findViewById(R.id.viewPager);

        ll_container_list = view.findViewById(R.id.ll_container_list);
        homeHeaderTabLayout_list = view.findViewById(R.id.homeHeaderTabLayout_list);
        smartRefreshLayout_list = view.findViewById(R.id.smartRefreshLayout_list);
        recyclerView = view.findViewById(R.id.recyclerView);

        ll_container_bottom_go_top = view.findViewById(R.id.ll_container_bottom_go_top);
        iv_go_top = view.findViewById(R.id.iv_go_top);
    }

    @Override
    protected void initEventAndData() {
        EventBus.getDefault().register(this);
        getIntentData();

        initEvent();

        // The list layout's header tab is set up here; the collapsing layout's tab is set up
        // later, only if the response turns out to end with a tab module.
        initHomeHeaderTabLayout(homeHeaderTabLayout_list);

        mNetClient = new NetClient(mActivity, this);
        // 加载类型: 1 普通, 2 下拉刷新, 3 上拉加载更多
        mNetClient.requestMircoPageData(REQUEST_MIRCO_PAGE_DATA, 1, mHeaderTabId);

        initHomeSpellGroupFloatingHolder();
    }

    private void initHomeSpellGroupFloatingHolder() {
        // Created only on the first tab of the home page; its view is inserted at index 0 so it
        // sits before the go-top button in ll_container_bottom_go_top.
        if (isInHomeFragment() && mHeaderTabIndex == 0) {
            mHomeSpellGroupFloatingHolder = new HomeSpellGroupFloatingHolder(mActivity);
            ll_container_bottom_go_top.addView(mHomeSpellGroupFloatingHolder.mHolderView, 0);
        }
    }

    @Override
    public void onVisible() {
        if (isInHomeFragment() && mHeaderTabIndex == 0 && mHomeSpellGroupFloatingHolder != null
                && AppApplication.mIsClickHideHomeSpellGroupDialog) {
            final String content = "添加拼团悬浮小窗口";
            mHomeSpellGroupFloatingHolder.setDataAndRefreshHolderView(content);
        }
    }

    private void getIntentData() {
        // Both factories set arguments, so the bundle is expected to be non-null here.
        Bundle bundle = getArguments();
        mHeaderTabDataBean = (HomeTopTabDataBean.DataBean) bundle.getSerializable("key_bundle_header_tab_data");
        mHeaderTabId = bundle.getString("key_bundle_header_tab_id", "");
        mHeaderTabIndex = bundle.getInt("key_bundle_header_tab_index");
    }

    private void initEvent() {
        //状态监听,比如关闭,展开
        appBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state, int offSet) {
                Log.d("STATE", state.name());
                // When the bar collapses, the footer gets a white background, the indicator line
                // appears and each title's subtitle is hidden; any other state reverses this. The
                // casts expect every title view's first child to be a LinearLayout whose child at
                // index 1 is the subtitle TextView.
                if (state == State.COLLAPSED) {
                    magicIndicator_footer.setBackgroundColor(Color.WHITE);
                    if (mFooterCommonNavigator != null && mIsShowSubTitle) {
                        View pagerIndicator = (View) mFooterCommonNavigator.getPagerIndicator();
                        pagerIndicator.setVisibility(View.VISIBLE);
                        LinearLayout titleContainer = mFooterCommonNavigator.getTitleContainer();
                        for (int i = 0; i < titleContainer.getChildCount(); i++) {
                            LinearLayout containView = (LinearLayout) (((CommonPagerTitleView) titleContainer.getChildAt(i)).getChildAt(0));
                            TextView textView = (TextView) containView.getChildAt(1);
                            textView.setVisibility(View.INVISIBLE);
                        }
                    }
                } else {
                    magicIndicator_footer.setBackgroundColor(ResourceUtils.getColor(R.color.colorPageBackground));
                    if (mFooterCommonNavigator != null && mIsShowSubTitle) {
                        View pagerIndicator = (View) mFooterCommonNavigator.getPagerIndicator();
                        pagerIndicator.setVisibility(View.GONE);
                        LinearLayout titleContainer = mFooterCommonNavigator.getTitleContainer();
                        for (int i = 0; i < titleContainer.getChildCount(); i++) {
                            LinearLayout containView = (LinearLayout) (((CommonPagerTitleView) titleContainer.getChildAt(i)).getChildAt(0));
                            TextView textView = (TextView) containView.getChildAt(1);
                            textView.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });

        // offSet is 0 when the bar is fully expanded and grows negative as it collapses, so
        // -offSet is the collapsed distance in pixels.
        appBarLayout.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLayout, offSet) -> {
            Log.d("OffsetChanged", "===========>" + offSet);
            //移动Home顶部状态栏背景
            if (isInHomeFragment()) {
                HomeFragment homeFragment = getHomeFragment();
                if (homeFragment != null) {
                    homeFragment.moveHomeHeaderBg(offSet);
                }
            }

            // The go-top button appears once the bar has collapsed more than 100dp; checking the
            // current visibility first avoids repeating the same setVisibility call on every
            // offset change.
            if (-offSet > SizeUtils.dp2px(100)) {
                if (iv_go_top.getVisibility() == View.GONE) {
                    iv_go_top.setVisibility(View.VISIBLE);
                }
            } else {
                if (iv_go_top.getVisibility() == View.VISIBLE) {
                    iv_go_top.setVisibility(View.GONE);
                }
            }
        });

        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The accumulated dy gives the list's distance from the top, since it starts at 0
                // and scrolling back subtracts.
                mRvVerticalOffset += dy;
                //移动Home顶部状态栏背景
                if (isInHomeFragment()) {
                    HomeFragment homeFragment = getHomeFragment();
                    if (homeFragment != null) {
                        // The header background is moved by the negated distance, matching the
                        // negative offsets the AppBar listener passes for the same effect.
                        homeFragment.moveHomeHeaderBg(-mRvVerticalOffset);
                    }

                    // The tint fades in over the first 200px of scrolling: at 50px progress is
                    // 0.25, giving alpha (int) 63.75 = 63. Anything past 200px is clamped to 1,
                    // and negative values fail the range check and leave the colour unchanged.
                    float progress = (1.0f * mRvVerticalOffset) / 200;
                    if (progress > 1.0) {
                        progress = 1.0f;
                    }
                    if (progress >= 0 && progress <= 1) {
                        homeHeaderTabLayout_list.setBackgroundColor(Color.argb((int) (255 * progress), 255, 43, 83));
                        ArgbEvaluator evaluator = new ArgbEvaluator();
                        int start = Color.WHITE;
                        int end = Color.parseColor("#333333");
                        int value = (int) evaluator.evaluate(progress, start, end);
                        int start1 = Color.WHITE;
                        int end1 = ColorUtils.getColor(R.color.colorAppTheme);
                        int value1 = (int) evaluator.evaluate(progress, start1, end1);
                    }
                }

                // Same 100dp threshold as the AppBar listener, measured here by list scroll
                // instead of bar collapse.
                if (mRvVerticalOffset > SizeUtils.dp2px(100)) {
                    if (iv_go_top.getVisibility() == View.GONE) {
                        iv_go_top.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (iv_go_top.getVisibility() == View.VISIBLE) {
                        iv_go_top.setVisibility(View.GONE);
                    }
                }
            }
        });

        smartRefreshLayout.setOnMultiListener(new SimpleMultiListener() {
            @Override
            public void onHeaderMoving(RefreshHeader header, boolean isDragging, float percent, int offset, int headerHeight, int maxDragHeight) {
                HomeFragment homeFragment = getHomeFragment();
                if (homeFragment != null) {
                    float alpha = 1 - offset * 1.0f / headerHeight;
                    if (alpha < 0 || alpha > 1) {
                        return;
                    }
                    homeFragment.setSearchBarAlpha(alpha);
                }
            }
        });

        //下拉刷新
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A pull refresh restarts paging and reloads the whole page with load type 2;
                // onLoadSuccess then rebuilds every module and onLoadComplete ends the refresh
                // animation.
                mPageIndex = 1;
                smartRefreshLayout.resetNoMoreData();
                mNetClient.requestMircoPageData(REQUEST_MIRCO_PAGE_DATA, 2, mHeaderTabId);
            }
        });

        // Nothing in this class enables load more for the collapsing layout, so it only offers
        // pull refresh.
        smartRefreshLayout.setEnableLoadMore(false);
        if (isInHomeFragment()) {
            // On the home page the refresh header gets a transparent background with white
            // accents.
            smartRefreshLayout.setPrimaryColors(Color.TRANSPARENT, Color.WHITE);
        }

        smartRefreshLayout_list.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                mPageIndex = 1;
                smartRefreshLayout_list.resetNoMoreData();
                mNetClient.requestMircoPageData(REQUEST_MIRCO_PAGE_DATA, 2, mHeaderTabId);
            }
        });
        // Disabled until onLoadSuccess finds a trailing list module with a pageable style.
        smartRefreshLayout_list.setEnableLoadMore(false);
        smartRefreshLayout_list.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page is bumped before the request; the failure callbacks undo it for load
                // type 3, so the next attempt asks for the same page.
                mPageIndex++;
                if (mLastModuleBean != null) {
                    // The endpoint is chosen from the trailing module's type: goods lists go to
                    // requestModuleData and activity lists to requestActModuleData.
                    switch (mLastModuleBean.module_type) {
                        // ① 商品列表模块;
                        case 50:
                            mNetClient.requestModuleData(REQUEST_MODULE_DATA, 3,
                                    mLastModuleBean.module_id, mPageIndex, mPageSize);
                            break;
                        // ⑪ 活动列表模块;
                        case 71:
                            mNetClient.requestActModuleData(REQUEST_ACT_MODULE_DATA, 3,
                                    mLastModuleBean.module_id, mPageIndex, mPageSize);
                            break;
                        default:
                            break;
                    }
                }
            }
        });

        if (isInHomeFragment()) {
            smartRefreshLayout_list.setPrimaryColors(Color.TRANSPARENT, Color.WHITE);
        }

        iv_go_top.setOnClickListener(this);
    }

    private void initHomeHeaderTabLayout(HomeHeaderTabLayout homeHeaderTabLayout) {
        // Outside the home page the tab strip is hidden. Otherwise it shows the home tabs,
        // forwards clicks to HomeFragment to switch pages, and starts on the tab HomeFragment has
        // selected.
        if (!isInHomeFragment()) {
            homeHeaderTabLayout.setVisibility(View.GONE);
        } else {
            homeHeaderTabLayout.setData(mHeaderTabDataBean);
            homeHeaderTabLayout.setOnTabClickListener(new HomeHeaderTabLayout.OnTabClickListener() {
                @Override
                public void OnTabClick(View v, int position) {
                    HomeFragment homeFragment = getHomeFragment();
                    if (homeFragment != null) {
                        homeFragment.getHomeFragmentContainerHelper().handlePageSelected(position);
                        homeFragment.switchPages(position);
                    }
                }
            });
            HomeFragment homeFragment = getHomeFragment();
            if (homeFragment != null) {
                homeHeaderTabLayout.setSelectedTab(homeFragment.getHomeSelectedTabIndex());
            }
        }
    }

    private void addModule(LinearLayout container, List<MircoPageDataBean.ModuleBean> moduleBeans) {
        // Clearing the container and releasing countdowns first lets a refresh rebuild the modules
        // without stacking duplicate views or leaving old timers running.
        container.removeAllViews();
        releaseCountDownModuleResource();
        // An empty list leaves the container empty.
        if (moduleBeans.size() == 0) return;
        for (int i = 0; i < moduleBeans.size(); i++) {
            MircoPageDataBean.ModuleBean moduleBean = moduleBeans.get(i);
            if (moduleBean == null) continue;
            // number records the module's index in the list, with null entries still counted, so
            // index 0 identifies the page's first module.
            moduleBean.number = i;
            BaseHolder holder = null;
            switch (moduleBean.module_type) {
                //轮播图
                case 10:
                    BannerModuleHolder bannerModuleHolder = new BannerModuleHolder(mActivity);
                    bannerModuleHolder.setDataAndRefreshHolderView(moduleBean);
                    // Only a banner that is the page's first module, shown on the home page, is
                    // tied to the home header background.
                    if (moduleBean.number == 0 && isInHomeFragment()) {
                        bannerModuleHolder.bindHomeHeaderBg(getHomeFragment());
                    }
                    holder = bannerModuleHolder;
                    break;
                //魔方/多图
                case 20:
                    holder = new CubeModuleHolder(mActivity);
                    break;
                //标题
                case 30:
                    holder = new TitleModuleHolder(mActivity);
                    break;
                //图文导航
                case 40:
                    holder = new ImgNavModuleHolder(mActivity);
                    break;
                //商品列表模块
                case 50:
                    holder = new GoodsListModuleHolder(mActivity);
                    break;
                //Tab滑动切换
                case 60:
                    // Tab modules in the middle of a page get their own pager, using the child
                    // fragment manager so the pages are nested in this fragment.
                    holder = new TabModuleHolder(mActivity, getChildFragmentManager());
                    break;
                //优惠券
                case 70:
                    holder = new CouponModuleHolder(mActivity);
                    break;
                //活动列表模块
                case 71:
                    holder = new ActGoodsListModuleHolder(mActivity);
                    // The activity list's inner countdown is registered so the next rebuild or
                    // onDestroy releases it.
                    mCountDownModuleHolders.add(((ActGoodsListModuleHolder) holder).getCountDownModuleHolder());
                    break;
            }
            // Module types without a case produce no holder and are skipped silently.
            if (holder != null) {
                holder.setDataAndRefreshHolderView(moduleBean);
                container.addView(holder.mHolderView);
            }
            Log.d("childCount", "===========================>" + container.getChildCount());
        }
    }

    private void addCountdownModule(LinearLayout container, MircoPageDataBean.ModuleBean moduleBean) {
        // Appends a countdown for the given module and registers it for release like those created
        // in addModule.
        CountDownModuleHolder holder = new CountDownModuleHolder(mActivity);
        holder.setDataAndRefreshHolderView(moduleBean);
        container.addView(holder.mHolderView);
        mCountDownModuleHolders.add(holder);
    }

    private void releaseCountDownModuleResource() {
        // Releases each non-null holder and empties the list, so the same holder is never released
        // twice by a later rebuild.
        if (mCountDownModuleHolders != null && mCountDownModuleHolders.size() > 0) {
            for (int i = 0; i < mCountDownModuleHolders.size(); i++) {
                CountDownModuleHolder countDownModuleHolder = mCountDownModuleHolders.get(i);
                if (countDownModuleHolder != null) {
                    countDownModuleHolder.release();
                }
            }
            mCountDownModuleHolders.clear();
        }
    }

    private void initFooterMagicIndicator(MircoPageDataBean.ModuleBean tabModuleMircoData) {
        mFooterCommonNavigator = new CommonNavigator(mActivity);
        // Up to four tabs share the width in adjust mode; with more, the titles keep their own
        // widths and the strip scrolls.
        mFooterCommonNavigator.setAdjustMode(tabModuleMircoData.module_data.size() <= 4);
        List<String> titleList = new ArrayList<>();
        List<String> subTitleList = new ArrayList<>();
        List<MircoPageDataBean.ModuleItemBean> module_data = tabModuleMircoData.module_data;
        for (int i = 0; i < module_data.size(); i++) {
            MircoPageDataBean.ModuleItemBean tabModuleMircoItemData = module_data.get(i);
            // Null items are skipped here just as in initViewPager, which keeps title i matched to
            // page i.
            if (tabModuleMircoItemData == null) continue;
            titleList.add(tabModuleMircoItemData.title);
            subTitleList.add(tabModuleMircoItemData.sub_title);
        }
        TabModuleTitleAdapter adapter = new TabModuleTitleAdapter(titleList, subTitleList, viewPager);
        // Subtitles appear only for module_style 1; mIsShowSubTitle keeps the same flag for the
        // collapse listener.
        adapter.enableSubTitle(tabModuleMircoData.module_style == 1);
        mIsShowSubTitle = tabModuleMircoData.module_style == 1;
        mFooterCommonNavigator.setAdapter(adapter);
        magicIndicator_footer.setNavigator(mFooterCommonNavigator);
        // Binds the indicator to the pager so page scrolls and selections move the footer
        // indicator.
        ViewPagerHelper.bind(magicIndicator_footer, viewPager);
    }

    private void initViewPager(MircoPageDataBean.ModuleBean tabModuleMircoData) {
        List<Fragment> fragmentList = new ArrayList<>();
        List<MircoPageDataBean.ModuleItemBean> module_data = tabModuleMircoData.module_data;
        for (int i = 0; i < module_data.size(); i++) {
            MircoPageDataBean.ModuleItemBean tabModuleMircoItemData = module_data.get(i);
            if (tabModuleMircoItemData == null) continue;
            // Each page loads its own content by the item's page_id and receives its position in
            // module_data.
            fragmentList.add(TabModuleFragment.newInstance(tabModuleMircoItemData.page_id, i, false));
        }
        VPAdapter vpAdapter = new VPAdapter(getChildFragmentManager(), fragmentList);
        viewPager.setAdapter(vpAdapter);
    }

    private void initRecyclerView() {
        // The grid is a default; onLoadSuccess replaces the layout manager to match the trailing
        // module's style.
        recyclerView.setLayoutManager(new GridLayoutManager(mActivity, 2));
        mAdapter = new GoodsListModuleAdapter();
        // getHeaderView also repoints ll_container_module_list, so this must run before modules
        // are added to that container.
        mAdapter.addHeaderView(getHeaderView());
        recyclerView.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // Opens the native goods detail for the clicked product.
                GoodsBean goodsBean = mAdapter.getData().get(position);
                GoodsDetailActivity.start(mActivity, goodsBean.product_id);
            }
        });
    }

    private void initActRecyclerView() {
        // Activity lists use a single column.
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mActGoodsListModuleAdapter = new ActGoodsListModuleAdapter();
        mActGoodsListModuleAdapter.addHeaderView(getHeaderView());
        recyclerView.setAdapter(mActGoodsListModuleAdapter);

        mActGoodsListModuleAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                ActModuleDataBean.ItemBean goodsBean = mActGoodsListModuleAdapter.getData().get(position);
                // Items of type 5 open a web page built from the product id in WebViewActivity;
                // every other type opens the native goods detail screen.
                if (goodsBean.type == 5) {
                    String url = "https://h5.shop.example/h5/agent/goodsDetail?tymlogin=1&action=agent&agentBuyType=1&goodsId=" + goodsBean.product_id;
                    WebViewActivity.start(mActivity, WebViewActivity.FUNC_TYPE_AGENT_RELATIVE, url);
                } else {
                    GoodsDetailActivity.start(mActivity, goodsBean.product_id);
                }
            }
        });
    }

    private View getHeaderView() {
        // Inflated with no parent; the RecyclerView adapter takes the view as its header.
        View view = LayoutInflater.from(mActivity).inflate(R.layout.layout_list_mirco_header, null);
        ll_container_module_list = view.findViewById(R.id.ll_container_module);
        return view;
    }

    @Override
    protected void processClick(View view) {
        // Go-top expands the app bar and scrolls the list to its first position, which covers
        // whichever layout is visible.
        switch (view.getId()) {
            case R.id.iv_go_top:
                appBarLayout.setExpanded(true);
                recyclerView.smoothScrollToPosition(0);
                break;
        }
    }

    //获取服务器数据成功
    @Override
    public void onLoadSuccess(int requestCode, int loadType, CacheResult<NetResult> result) {
        // Dispatches on requestCode; loadType is the value passed when the request was made.
        switch (requestCode) {
            case REQUEST_MIRCO_PAGE_DATA:
                // The cast expects NetClient to return a MircoPageDataBean for this request code.
                MircoPageDataBean dataBean = (MircoPageDataBean) result.getData();
                MircoPageDataBean.DataBean mircoPageData = dataBean.data;
                // Missing data or empty content return early and leave the views from the previous
                // load in place.
                if (mircoPageData == null) return;
                // Outside the home page, the hosting MircoActivity takes the page title and
                // background gradient colours.
                if (isInMircoActivity()) {
                    MircoActivity activity = (MircoActivity) getActivity();
                    activity.setTitleText(mircoPageData.title);
                    activity.setBackgroundColor(mircoPageData.page_bg_start_color, mircoPageData.page_bg_end_color);
                }
                List<MircoPageDataBean.ModuleBean> content = mircoPageData.content;
                if (content == null || content.size() == 0) return;
                // Example: content [banner 10, title 30, tab 60] stacks the banner and title, and
                // the removed tab module becomes the ViewPager with its footer, so it is never
                // built as a TabModuleHolder.
                if (isLastTabModule(content)) {
                    smartRefreshLayout.setVisibility(View.VISIBLE);
                    ll_container_list.setVisibility(View.GONE);
                    initHomeHeaderTabLayout(homeHeaderTabLayout);
                    MircoPageDataBean.ModuleBean lastModuleData = content.get(content.size() - 1);
                    content.remove(content.size() - 1);
                    addModule(ll_container_module, content);
                    List<MircoPageDataBean.ModuleItemBean> module_data = lastModuleData.module_data;
                    // A tab module with no items hides both the pager and its footer indicator.
                    if (module_data == null || module_data.size() == 0) {
                        viewPager.setVisibility(View.GONE);
                        magicIndicator_footer.setVisibility(View.GONE);
                    } else {
                        viewPager.setVisibility(View.VISIBLE);
                        magicIndicator_footer.setVisibility(View.VISIBLE);
                        initViewPager(lastModuleData);
                        initFooterMagicIndicator(lastModuleData);
                    }
                } else {
                    smartRefreshLayout.setVisibility(View.GONE);
                    ll_container_list.setVisibility(View.VISIBLE);
                    if (isLastActModule(content)) {
                        // The adapter and header are created before addModule, because
                        // getHeaderView sets the container that addModule fills.
                        initActRecyclerView();
                        smartRefreshLayout_list.setEnableLoadMore(true);
                        mLastModuleBean = content.get(content.size() - 1);
                        // The request carries this response's loadType, so a pull refresh (2)
                        // makes the reply replace the list instead of appending to it. mPageIndex
                        // is 1 here on the first load and after a refresh.
                        mNetClient.requestActModuleData(REQUEST_ACT_MODULE_DATA, loadType, mLastModuleBean.module_id, mPageIndex, mPageSize);
                        content.remove(content.size() - 1);
                        addModule(ll_container_module_list, content);

                        // Must follow addModule, because addModule releases and clears every
                        // registered countdown.
                        addCountdownModule(ll_container_module_list, mLastModuleBean);
                    } else {
                        initRecyclerView();
                        int style = getLastModuleStyle(content);
                        switch (style) {
                            case LAST_MODULE_STYLE_SHUANG:
                                smartRefreshLayout_list.setEnableLoadMore(true);
                                GridLayoutManager gridLayoutManager = new GridLayoutManager(mActivity, 2);
                                // Position 0 is the header holding the other modules, so it spans
                                // both columns while each goods item takes one.
                                gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                                    @Override
                                    public int getSpanSize(int position) {
                                        return position == 0 ? 2 : 1;
                                    }
                                });
                                recyclerView.setLayoutManager(gridLayoutManager);
                                mAdapter.setModuleStyle(2);
                                break;
                            case LAST_MODULE_STYLE_DAN_BIG:
                                smartRefreshLayout_list.setEnableLoadMore(true);
                                recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
                                mAdapter.setModuleStyle(0);
                                break;
                            case LAST_MODULE_STYLE_DAN_SMALL:
                                smartRefreshLayout_list.setEnableLoadMore(true);
                                recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
                                mAdapter.setModuleStyle(1);
                                break;
                            case LAST_MODULE_STYLE_SHUANG_STAGGERED:
                                smartRefreshLayout_list.setEnableLoadMore(true);
                                recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
                                mAdapter.setModuleStyle(3);
                                break;
                            case LAST_MODULE_STYLE_NOT:
                                smartRefreshLayout_list.setEnableLoadMore(false);
                                mAdapter.setModuleStyle(3);
                                break;
                        }
                        // Example: last module type 50 with module_style 2 maps to DAN_SMALL, a
                        // linear layout and adapter style 1. That module is then removed from
                        // content and paged. When no trailing list module exists, the adapter is
                        // emptied and every module stays in the header.
                        if (style != LAST_MODULE_STYLE_NOT) {
                            mLastModuleBean = content.get(content.size() - 1);
                            mAdapter.setModuleBean(mLastModuleBean);
                            mNetClient.requestModuleData(REQUEST_MODULE_DATA, loadType, mLastModuleBean.module_id, mPageIndex, mPageSize);
                            content.remove(content.size() - 1);
                        } else {
                            mAdapter.setNewInstance(null);
                        }

                        addModule(ll_container_module_list, content);
                    }
                }
                break;
            case REQUEST_MODULE_DATA:
                ModuleDataBean moduleDataBean = (ModuleDataBean) result.getData();
                ModuleDataBean.DataBean listDataBean = moduleDataBean.data;
                // An empty reply clears the list on a first load or refresh, but keeps the items
                // already shown when it answers a load-more.
                if (listDataBean == null || listDataBean.lists == null || listDataBean.lists.size() == 0) {
                    if (loadType != 3) {
                        mAdapter.setNewInstance(null);
                    }
                    return;
                }
                // Example: count 25 with page size 10 gives ceil(2.5) = 3 pages. Load-more for
                // page 3 appends and marks no more data; a request for page 4 appends nothing and
                // marks no more data.
                int pageCount = (int) Math.ceil(listDataBean.count * 1.0 / mPageSize);
                if (loadType == 3) {
                    if (mPageIndex <= pageCount) {
                        mAdapter.addData(listDataBean.lists);
                    }
                    if (mPageIndex >= pageCount) {//已经到底没有更多了
                        smartRefreshLayout_list.setNoMoreData(true);
                    }
                } else {
                    // When the first page already covers count, for example 8 items in one page,
                    // no more data is marked at once and load more stops.
                    mAdapter.setNewInstance(listDataBean.lists);
                    if (mPageIndex >= pageCount) {//已经到底没有更多了
                        smartRefreshLayout_list.setNoMoreData(true);
                    }
                }

                break;
            case REQUEST_ACT_MODULE_DATA:
                // Same paging rules as the goods list, applied to the activity list adapter.
                ActModuleDataBean actModuleDataBean = (ActModuleDataBean) result.getData();
                ActModuleDataBean.DataBean actDataBean = actModuleDataBean.data;
                if (actDataBean == null || actDataBean.lists == null || actDataBean.lists.size() == 0) {
                    if (loadType != 3) {
                        mActGoodsListModuleAdapter.setNewInstance(null);
                    }
                    return;
                }
                int actPageCount = (int) Math.ceil(actDataBean.count * 1.0 / mPageSize);
                if (loadType == 3) {
                    if (mPageIndex <= actPageCount) {
                        mActGoodsListModuleAdapter.addData(actDataBean.lists);
                    }
                    if (mPageIndex >= actPageCount) {//已经到底没有更多了
                        smartRefreshLayout_list.setNoMoreData(true);
                    }
                } else {
                    mActGoodsListModuleAdapter.setNewInstance(actDataBean.lists);
                    if (mPageIndex >= actPageCount) {//已经到底没有更多了
                        smartRefreshLayout_list.setNoMoreData(true);
                    }
                }

                break;
        }
    }

    @Override
    public void onLoadFail(int requestCode, int loadType, ApiException e) {
        // Undoes the increment from onLoadMore so the next pull asks for the same page again.
        if ((requestCode == REQUEST_MODULE_DATA || requestCode == REQUEST_ACT_MODULE_DATA) && loadType == 3) {
            mPageIndex--;
        }
    }

    @Override
    public void onNetworkFail(int requestCode, int loadType) {
        // Ends the refresh or load-more animation that is still running and rolls back a failed
        // load-more page; a network toast is shown for every request code.
        switch (requestCode) {
            case REQUEST_MIRCO_PAGE_DATA:
                if (loadType == 2) {
                    smartRefreshLayout.finishRefresh();
                    smartRefreshLayout_list.finishRefresh();
                }
                break;
            case REQUEST_MODULE_DATA:
            case REQUEST_ACT_MODULE_DATA:
                if (loadType == 3) {
                    mPageIndex--;
                    smartRefreshLayout_list.finishLoadMore();
                }
                break;
        }
        showToastNetFail();
    }

    @Override
    public void onServerFail(int requestCode, int loadType, ApiException e) {
        // Same rollback as onLoadFail for a failed load-more page.
        if ((requestCode == REQUEST_MODULE_DATA || requestCode == REQUEST_ACT_MODULE_DATA) && loadType == 3) {
            mPageIndex--;
        }
    }

    @Override
    public void onUnknownError(int requestCode, int loadType, ApiException e) {
        // Same rollback as onLoadFail for a failed load-more page.
        if ((requestCode == REQUEST_MODULE_DATA || requestCode == REQUEST_ACT_MODULE_DATA) && loadType == 3) {
            mPageIndex--;
        }
    }

    @Override
    public void onLoadStart(int requestCode, int loadType) {

    }

    @Override
    public void onLoadComplete(int requestCode, int loadType) {
        // Ends the pull-refresh animation on both layouts, since either one may have started it,
        // and the load-more animation on the list layout.
        switch (requestCode) {
            case REQUEST_MIRCO_PAGE_DATA:
                if (loadType == 2) {
                    smartRefreshLayout.finishRefresh();
                    smartRefreshLayout_list.finishRefresh();
                }
                break;
            case REQUEST_MODULE_DATA:
            case REQUEST_ACT_MODULE_DATA:
                if (loadType == 3) {
                    smartRefreshLayout_list.finishLoadMore();
                }
                break;
        }
    }

    private boolean isLastTabModule(List<MircoPageDataBean.ModuleBean> moduleBeans) {
        // Expects a non-empty list; onLoadSuccess returns before calling this when content is
        // empty. A null last module is not a tab module.
        MircoPageDataBean.ModuleBean moduleBean = moduleBeans.get(moduleBeans.size() - 1);
        if (moduleBean == null) return false;
        return moduleBean.module_type == 60;
    }

    private boolean isLastActModule(List<MircoPageDataBean.ModuleBean> moduleBeans) {
        // Same precondition as isLastTabModule; true when the last module is an activity list
        // (71).
        MircoPageDataBean.ModuleBean moduleBean = moduleBeans.get(moduleBeans.size() - 1);
        if (moduleBean == null) return false;
        return moduleBean.module_type == 71;
    }

    private int getLastModuleStyle(List<MircoPageDataBean.ModuleBean> moduleBeans) {
        int result;
        MircoPageDataBean.ModuleBean moduleBean = moduleBeans.get(moduleBeans.size() - 1);
        if (moduleBean == null) {
            return LAST_MODULE_STYLE_NOT;
        }
        // Only a goods list module (50) with module_style 0 to 3 gives a pageable style; any other
        // type or style gives LAST_MODULE_STYLE_NOT.
        switch (moduleBean.module_type) {
            // ① 商品列表模块;
            case 50:
                switch (moduleBean.module_style) {
                    //① 1行2个
                    case 0:
                        result = LAST_MODULE_STYLE_SHUANG;
                        break;
                    //② 1行1个(大图)
                    case 1:
                        result = LAST_MODULE_STYLE_DAN_BIG;
                        break;
                    //③ 1行1个(小图)
                    case 2:
                        result = LAST_MODULE_STYLE_DAN_SMALL;
                        break;
                    //④ 1行2个(瀑布流模式)
                    case 3:
                        result = LAST_MODULE_STYLE_SHUANG_STAGGERED;
                        break;
                    default:
                        result = LAST_MODULE_STYLE_NOT;
                        break;
                }
                break;
            default:
                result = LAST_MODULE_STYLE_NOT;
                break;
        }
        return result;
    }


    public Page getWhichPageIn() {
        // A fragment not attached to an activity has a null activity, which fails both instanceof
        // tests and counts as MircoPage.
        FragmentActivity activity = getActivity();
        Page whichPage;
        if (activity instanceof MainActivity) {
            whichPage = Page.HomePage;
        } else if (activity instanceof MircoActivity) {
            whichPage = Page.MircoPage;
        } else {
            whichPage = Page.MircoPage;
        }
        return whichPage;
    }

    public boolean isInHomeFragment() {
        return getWhichPageIn() == Page.HomePage;
    }

    public boolean isInMircoActivity() {
        return getWhichPageIn() == Page.MircoPage;
    }

    private HomeFragment getHomeFragment() {
        // Expects the parent fragment to be HomeFragment whenever the host is MainActivity; on any
        // other host this returns null, and every caller checks for that.
        return (getWhichPageIn() == Page.HomePage) ? (HomeFragment) getParentFragment() : null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(TypeEvent event) {
        if (event.type == TypeEvent.NOTIFY_HIDE_HOME_SPELL_GROUP_DIALOG) {//可见
            this.onVisible();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        releaseCountDownModuleResource();
    }
}
