/*
 * Builds a store-detail screen with a collapsing header, a horizontal group-buy strip, and a tab
 * strip over a ViewPager holding one child fragment per tab. Subclasses supply each tab's
 * fragment, each tab's label bean and a colour for the title bar. The final initView finds the
 * shared header views and calls the initExtraView hook. The final initEventAndData then runs a
 * fixed sequence: read arguments, wire header events, build tabs and pages, bind the header, run
 * the parent setup, and finally the initExtraEventAndData hook. Group-buy data arrives through
 * getCommunityGroupBuyData, which fills the strip and shows it only when there are items.
 */
package com.veldetix.wangdeduo.module.community.storedetail.base;

import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.gyf.immersionbar.ImmersionBar;
import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.module.community.common.CommunityStoreTabLayout;
import com.veldetix.wangdeduo.module.community.goodsdetail.CommunityGoodsDetailActivity;
import com.veldetix.wangdeduo.module.community.groupBuy.CommunityStoreGroupBuyAdapter;
import com.veldetix.wangdeduo.module.community.groupBuy.list.CommunityGroupBuyListActivity;
import com.veldetix.wangdeduo.module.community.groupBuy.list.GroupBuyGoodsListBean;
import com.quavovel.baselibrary.common.VPAdapter;
import com.quavovel.baselibrary.utils.SizeUtils;
import com.quavovel.baselibrary.widget.DefaultTitleBar;

import java.util.ArrayList;
import java.util.List;

public abstract class CommunityStoreTabBaseFragment extends CommunityStoreBaseFragment {
    //根view
    private RelativeLayout rl_root;
    protected CommunityStoreTabLayout communityStoreTabLayout;
    private ViewPager viewPager;
    private AppBarLayout appBarLayout;
    private NestedScrollView nestedScrollView_header;
    //顶部标题栏
    private DefaultTitleBar defaultTitleBar;

    /**
     * The length of this array sets how many tabs and pages are built. Both initSlidingTabLayout
     * and initViewPager loop over it, so with three titles, indices 0 to 2 are passed to the
     * subclass factories.
     */
    protected String[] mTabMainTitles = {"淘店聚划算", "专区商品", "社群推荐"};
    protected String[] mTabSubTitles = {"平台推荐", "性价比高", "优惠折扣"};

    /**
     * Passed to setCurrentItem in initViewPager to choose the page shown first.
     */
    private int mSelectedTabIndex;

    //拼团
    private ConstraintLayout layoutGroupBuy;
    private RecyclerView recyclerView;
    private TextView tvViewMore;
    private CommunityStoreGroupBuyAdapter mAdapter;

    @Override
    protected final void initView(View view) {
        communityStoreTabLayout=view.findViewById(R.id.communityStoreTabLayout);
        viewPager = view.findViewById(R.id.viewPager);

        ll_container_ad = view.findViewById(R.id.ll_container_ad);
        iv_store_logo = view.findViewById(R.id.iv_store_logo);
        tv_store_name = view.findViewById(R.id.tv_store_name);
        ll_store_level = view.findViewById(R.id.ll_store_level);
        tv_member_count = view.findViewById(R.id.tv_member_count);
        tv_fans_count = view.findViewById(R.id.tv_fans_count);
        tv_store_wealth = view.findViewById(R.id.tv_store_wealth);
        tv_store_profile = view.findViewById(R.id.tv_store_profile);
        tv_expand = view.findViewById(R.id.tv_expand);
        tv_follow = view.findViewById(R.id.tv_follow);
        view_container_recharge = view.findViewById(R.id.rl_container_recharge);
        view_container_invite_friend = view.findViewById(R.id.rl_container_invite_friend);
        view_share = view.findViewById(R.id.tv_share);

        tv_draw_red_packet = view.findViewById(R.id.tv_draw_red_packet);
        tvSyntheticRecord = view.findViewById(R.id.tv_syntheticRecord);

        layoutGroupBuy = view.findViewById(R.id.layout_group_buy);
        tvViewMore = view.findViewById(R.id.tv_view_more);
        recyclerView = view.findViewById(R.id.recyclerView);

        // Hidden until getCommunityGroupBuyData receives a non-empty list, so an empty strip never
        // shows while data is loading.
        layoutGroupBuy.setVisibility(View.GONE);
        initRecyclerView();

        tvViewMore.setOnClickListener(v -> CommunityGroupBuyListActivity.newInstance(getContext(), mCommunityId));

        // Runs last, so an override can rely on every view found above already being assigned.
        initExtraView(view);
    }

    private void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        mAdapter = new CommunityStoreGroupBuyAdapter();
        recyclerView.setAdapter(mAdapter);

        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Every item gets an 8dp gap on its left, and only the last item also gets 8dp on
                // its right. With 3 items, positions 0 and 1 get a left gap only, and position 2
                // gets both gaps, so the strip has equal margins at both ends.
                if (mAdapter != null && mAdapter.getData() != null) {
                    int childAdapterPosition = parent.getChildAdapterPosition(view);
                    outRect.set(outRect.left + SizeUtils.dp2px(8),
                            outRect.top,
                            childAdapterPosition == mAdapter.getData().size() - 1 ? outRect.right + SizeUtils.dp2px(8) : outRect.right,
                            outRect.bottom);
                }
            }
        });

        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            // The position indexes the adapter's current data list. The numeric id is turned into
            // a string for the detail screen, which opens as a group-buy item.
            GroupBuyGoodsListBean.GroupBuyGoodsBean groupBuyGoodsBean = mAdapter.getData().get(position);
            CommunityGoodsDetailActivity.start(getContext(), mCommunityId, String.valueOf(groupBuyGoodsBean.getId()), CommunityGoodsDetailActivity.GOODS_TYPE_COMMUNITY_GROUP_BUY);
        });
    }

    //初始化可以被子类重写的视图（如果子类有必要的话）
    protected void initExtraView(View view) {
        //根view
        rl_root = view.findViewById(R.id.rl_root);
        appBarLayout = view.findViewById(R.id.appBarLayout);
        nestedScrollView_header = view.findViewById(R.id.nestedScrollView_header);

        View viewHeaderStatusBar = view.findViewById(R.id.view_header_status_bar);
        ImmersionBar.setStatusBarView(mActivity, viewHeaderStatusBar);

        // The title bar is made in code and added to rl_root last. RelativeLayout draws its
        // children in order, so the bar sits above the scrolling content.
        defaultTitleBar = new DefaultTitleBar(mActivity);
        defaultTitleBar.setStatusBarView(mActivity)
                .setTitleText("社群店铺详情")
                .setTitleColor(Color.WHITE)
                .setTitleBarBackgroundColor(Color.TRANSPARENT)
                .setBackImageResource(R.drawable.bl_icon_back_white)
                .setOnBackClickListener(new DefaultTitleBar.OnBackClickListener() {
                    @Override
                    public void onBackClick(ImageView iv) {
                        mActivity.finish();
                    }
                });
        rl_root.addView(defaultTitleBar);
    }

    @Override
    protected final void initEventAndData() {
        // The order matters: arguments must be read before tabs and pages are built, because the
        // page factory receives mCommunityId and mStyle.
        getArgumentsData();

        initHeaderEvent();
        initSlidingTabLayout();
        initViewPager();
        bindDataToHeader();
        super.initEventAndData();
        initExtraEventAndData();
    }

    //初始化可以被子类重写的事件和数据（如果子类有必要的话）
    protected void initExtraEventAndData() {
        int bgColor = getTitleBarBackgroundColor();
        // The title bar background fades in as the app bar scrolls away. Alpha is minus the offset
        // divided by 200, clamped to the range 0 to 1. An offset of -100 gives 0.5, which becomes
        // alpha 127. An offset of -300 gives 1.5, which is clamped to 1 and becomes fully opaque
        // 255. Only the red, green and blue of getTitleBarBackgroundColor are kept.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                float alpha = -verticalOffset * 1.0f / 200;
                alpha = alpha > 1 ? 1 : alpha;
                alpha = alpha < 0 ? 0 : alpha;
                defaultTitleBar.setTitleBarBackgroundColor(Color.argb((int) (alpha * 255), Color.red(bgColor), Color.green(bgColor), Color.blue(bgColor)));
            }
        });

        AppBarLayout.LayoutParams layoutParams = (AppBarLayout.LayoutParams) communityStoreTabLayout.getLayoutParams();
        // The minimum height is the status bar height plus 48dp, less the tab layout's top margin.
        nestedScrollView_header.setMinimumHeight(ImmersionBar.getStatusBarHeight(mActivity) + SizeUtils.dp2px(48) - layoutParams.topMargin);
    }

    //初始化滑动指示器
    private void initSlidingTabLayout() {
        List<CommunityStoreTabLayout.TabBean> list = new ArrayList<>();
        for (int i = 0; i < mTabMainTitles.length; i++) {
            list.add(getTabBean(i));
        }

        // The tab strip is handed the same ViewPager that initViewPager fills, so the tabs and
        // pages share indices.
        communityStoreTabLayout.setTabData(list, viewPager);
    }

    //初始化ViewPager
    private void initViewPager() {
        List<Fragment> list = new ArrayList<>();
        for (int i = 0; i < mTabMainTitles.length; i++) {
            list.add(getCommunityStoreTabFragment(i, mCommunityId, mStyle));
        }
        // A limit of 2 pages on each side of the current page keeps all three tab fragments alive
        // from any starting tab.
        viewPager.setOffscreenPageLimit(2);
        VPAdapter mAdapter = new VPAdapter(getChildFragmentManager(), list);
        viewPager.setAdapter(mAdapter);
        viewPager.setCurrentItem(mSelectedTabIndex);
    }

    @Override
    protected void getCommunityGroupBuyData(GroupBuyGoodsListBean.DataBean data) {
        // A null payload, or a call before initView has created the adapter, just hides the strip
        // and leaves the adapter untouched.
        if (data == null || mAdapter == null) {
            layoutGroupBuy.setVisibility(View.GONE);
            return;
        }
        if (null == data.lists || data.lists.size() == 0) {
            layoutGroupBuy.setVisibility(View.GONE);
        } else {
            layoutGroupBuy.setVisibility(View.VISIBLE);
        }
        // Visibility is decided first, then the list is replaced. A later empty response therefore
        // both hides the strip and swaps in the empty list.
        mAdapter.setNewInstance(data.lists);
    }

    //下面的方法是抽象方法,子类必须实现
    //获取子页面的对标题栏的透明度影响最大的背景颜色
    protected abstract int getTitleBarBackgroundColor();

    //构造每个子Fragment
    protected abstract CommunityStoreTabFragment getCommunityStoreTabFragment(int tabIndex, String storeId, int style);

    //构建每个子Fragment的对应的tabBean
    protected abstract CommunityStoreTabLayout.TabBean getTabBean(int tabIndex);
}
