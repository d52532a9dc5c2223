/*
 * Shows the community group-buy screen: a MagicIndicator tab strip over a ViewPager holding two
 * GroupBuyOrderListFragment pages, one per entry of mTabTitles, each created with its tab index.
 * initView finds both views. initEventAndData then builds the indicator, which needs viewPager
 * already found, then the pager. Last it creates the NetClient with this activity as callback and
 * asks for the task count. A successful count reply rewrites the second tab title; every failure
 * callback only shows a toast, and the start and complete events do nothing.
 */
package com.veldetix.wangdeduo.module.community.order;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.frame.net.NetClient;
import com.veldetix.wangdeduo.module.act.spellgroup.list.SpellGroupOrderListBean;
import com.quavovel.baselibrary.base.BaseActivity;
import com.quavovel.baselibrary.common.SlidingTabLayoutMagicAdapter;
import com.quavovel.baselibrary.common.VPAdapter;
import com.quavovel.baselibrary.frame.net.exception.ApiException;
import com.quavovel.baselibrary.frame.net.request.NetCallback;
import com.quavovel.baselibrary.frame.net.request.NetResult;
import com.quavovel.baselibrary.utils.ColorUtils;
import com.quavovel.baselibrary.utils.ToastUtils;
import com.quavovel.baselibrary.widget.DefaultTitleBar;
import com.zchu.rxcache.data.CacheResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

/**
 * 社区拼团页面
 */
public class GroupBuyOrderActivity extends BaseActivity implements NetCallback {

    /**
     * Request code for the subsidy count. onLoadSuccess ignores every other request code.
     */
    private static final int GROUP_BUY_ORDER_TAG = 0; //拼团订单

    private MagicIndicator magicIndicator;
    private ViewPager viewPager;

    private SlidingTabLayoutMagicAdapter magicAdapter;

    /**
     * The array is not final: onLoadSuccess writes a count into index 1, and the list given to the
     * tab adapter is an Arrays.asList view over this same array.
     */
    private String[] mTabTitles = {"拼团订单", "红包补贴"};

    private int mTabType;
    protected NetClient mNetClient;

    /**
     * Passes no extras, so the screen opens in its default state.
     */
    public static void start(Context context){
        context.startActivity(new Intent(context, GroupBuyOrderActivity.class));
    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_spell_group;
    }

    @Override
    protected void initCommonTitleBar(View titleBar) {
        super.initCommonTitleBar(titleBar);
        if (titleBar instanceof DefaultTitleBar){
            DefaultTitleBar vTitleBar = (DefaultTitleBar) titleBar;
            vTitleBar.setTitleText("社群拼团");
        }
    }

    @Override
    protected void initView() {
        magicIndicator = findViewById(R.id.magicIndicator);
        viewPager = findViewById(R.id.viewPager);
    }

    @Override
    protected void initEventAndData() {
        initMagicIndicator();
        initViewPager();
        mNetClient = new NetClient(mActivity, this);
        // The pages and magicAdapter are built before this request is sent, so the title update in
        // onLoadSuccess has an adapter to notify.
        mNetClient.requestGroupOrderTaskNum(GROUP_BUY_ORDER_TAG);
    }

    private void initMagicIndicator() {

        CommonNavigator commonNavigator = new CommonNavigator(mActivity);
        // Adjust mode makes the titles share the navigator width evenly instead of scrolling.
        commonNavigator.setAdjustMode(true);

        magicAdapter = new SlidingTabLayoutMagicAdapter(Arrays.asList(mTabTitles), viewPager);
        magicAdapter.setIndicatorColor(ColorUtils.string2Int("#FE3E2E"));
        magicAdapter.setSelectedColor(ColorUtils.string2Int("#FE3E2E"));
        magicAdapter.setUnSelectedTextColor(ColorUtils.string2Int("#333333"));
        commonNavigator.setAdapter(magicAdapter);
        magicIndicator.setNavigator(commonNavigator);
        // bind forwards the pager's scroll and page-selection events to the indicator so its
        // underline follows swipes.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    private void initViewPager() {

        List<Fragment> fragmentList = new ArrayList<>();
        for (int i = 0; i < mTabTitles.length; i++) {
            // Page i gets tab type i, so page 0 lists group-buy orders and page 1 red-envelope
            // subsidy tasks; the order of mTabTitles and of the pages must match.
            GroupBuyOrderListFragment orderListFragment = GroupBuyOrderListFragment.newInstance(i);
            fragmentList.add(orderListFragment);
        }

        // With only two pages, a limit of 4 keeps both fragments alive, so switching tabs does not
        // tear a list down and reload it.
        viewPager.setOffscreenPageLimit(4);
        VPAdapter vpAdapter = new VPAdapter(getSupportFragmentManager(), fragmentList);
        viewPager.setAdapter(vpAdapter);
        viewPager.setCurrentItem(mTabType);
    }

    @Override
    protected void processClick(View view) {

    }

    @Override
    public void onLoadStart(int requestCode, int loadType) {

    }

    @Override
    public void onLoadSuccess(int requestCode, int loadType, CacheResult<NetResult> cacheResult) {
        if (GROUP_BUY_ORDER_TAG == requestCode){
            // The GROUP_BUY_ORDER_TAG response is cast to SpellGroupOrderListBean. A null data leaves the title
            // without a count.
            SpellGroupOrderListBean groupBuyOrderListBean = (SpellGroupOrderListBean) cacheResult.getData();
            SpellGroupOrderListBean.DataBean groupBuyData = groupBuyOrderListBean.data;
            if (groupBuyData == null) {
                return;
            }
            if (mTabTitles != null && mTabTitles.length > 1) {
                // The title is rebuilt from the bare label each time, so a second reply replaces
                // the count instead of stacking it; a count of 3 gives "红包补贴(3)". The length check
                // keeps the write inside the two-entry array.
                mTabTitles[1] = "红包补贴" + "(" + groupBuyData.count + ")";
                magicAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onLoadFail(int requestCode, int loadType, ApiException e) {
        ToastUtils.show(mActivity, e.msg);
    }

    @Override
    public void onConnectFail(int requestCode, int loadType, ApiException e) {
        ToastUtils.show(mActivity,e.msg);
    }

    @Override
    public void onNetworkFail(int requestCode, int loadType) {
        ToastUtils.showNetFail(mActivity);
    }

    @Override
    public void onServerFail(int requestCode, int loadType, ApiException e) {
        ToastUtils.showServerFail(mActivity);
    }

    @Override
    public void onUnknownError(int requestCode, int loadType, ApiException e) {
        // Shows message and code joined by a colon, for example a message "error" with code 500
        // reads "error:500".
        ToastUtils.show(mActivity, e.msg+":"+e.code);
    }

    @Override
    public void onLoadComplete(int requestCode, int loadType) {

    }
}
