/*
 * Hosts the user's orders as five tabs in a ViewPager driven by a MagicIndicator, plus entry rows
 * for pre-sale orders, order notices and joined group buys. initEventAndData runs in a fixed
 * order: click wiring, reading the start tab from the intent, binding the indicator, hiding the
 * pre-sale row, building the pager, then sending two network requests. Both responses return
 * through the NetCallback methods, where the request code chooses which row to show or hide.
 */
package com.veldetix.wangdeduo.module.order.orderlist;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.frame.net.NetClient;
import com.veldetix.wangdeduo.module.act.spellgroup.list.SpellGroupActivity;
import com.veldetix.wangdeduo.module.mirco.MircoSkipUtils;
import com.veldetix.wangdeduo.module.order.yushouorder.YuShouOrderActivity;
import com.veldetix.wangdeduo.module.order.yushouorder.bean.YuShouOrderNumBean;
import com.veldetix.wangdeduo.module.user.bean.UserBean;
import com.quavovel.baselibrary.base.BaseActivity;
import com.quavovel.baselibrary.common.SlidingTabLayoutMagicAdapter;
import com.quavovel.baselibrary.common.VPAdapter;
import com.quavovel.baselibrary.frame.net.exception.ApiException;
import com.quavovel.baselibrary.frame.net.request.NetCallback;
import com.quavovel.baselibrary.frame.net.request.NetResult;
import com.quavovel.baselibrary.utils.TimeUtils;
import com.quavovel.baselibrary.utils.ToastUtils;
import com.quavovel.baselibrary.widget.DefaultTitleBar;
import com.zchu.rxcache.data.CacheResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

public class OrderActivity extends BaseActivity implements NetCallback {

    /**
     * The request codes let onLoadSuccess tell the two responses apart, so they only need to be
     * distinct.
     */
    private static final int REQUEST_YUSHOU_ORDER_NUM = 1;
    private static final int REQUEST_USER_INFO = 2;

    /**
     * Titles in order are all, pending payment, pending shipment, pending receipt and completed;
     * initViewPager creates one fragment per title at the same index.
     */
    private String[] mTabTitles = new String[]{"全部", "待付款", "待发货", "待收货", "已完成"};

    private MagicIndicator magicIndicator;
    private ViewPager viewPager;

    /**
     * Index of the tab shown first, read from the intent; 0, the default, selects "全部".
     */
    private int mTabType;

    private RelativeLayout rl_container_yushou_order_entry;
    private TextView tv_yushou_order_num;
    private RelativeLayout rl_order_notice_entry;
    private TextView tvMyGroupOrder;
    private NetClient mNetClient;

    /**
     * Callers pass a tab index matching mTabTitles; for example 1 opens on pending payment.
     */
    public static void start(Context context, int tabType) {
        Intent intent = new Intent(context, OrderActivity.class);

        intent.putExtra("key_intent_tab_type", tabType);

        context.startActivity(intent);
    }

    @Override
    protected void initCommonTitleBar(View titleBar) {
        super.initCommonTitleBar(titleBar);
        if (titleBar instanceof DefaultTitleBar) {
            ((DefaultTitleBar) titleBar).setTitleText("我的订单");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order;
    }

    @Override
    protected void initView() {
        magicIndicator = findViewById(R.id.magicIndicator);
        viewPager = findViewById(R.id.viewPager);
        tvMyGroupOrder = findViewById(R.id.tv_my_group_order);

        rl_container_yushou_order_entry = findViewById(R.id.rl_container_yushou_order_entry);
        tv_yushou_order_num = findViewById(R.id.tv_yushou_order_num);
        rl_order_notice_entry = findViewById(R.id.rl_order_notice_entry);
    }

    @Override
    protected void initEventAndData() {
        initEvent();

        getIntentData();

        initMagicIndicator();

        // The pre-sale row stays hidden until the count request returns a non-zero total.
        rl_container_yushou_order_entry.setVisibility(View.GONE);

        initViewPager();

        // The activity is the callback for both requests below, so their results arrive in
        // onLoadSuccess keyed by request code.
        mNetClient = new NetClient(mActivity,this);

        mNetClient.requestUserInfo(REQUEST_USER_INFO,7);

        // 获取预售订单数量
        mNetClient.requestYuShouOrderNum(REQUEST_YUSHOU_ORDER_NUM);
    }

    private void initEvent() {
        rl_container_yushou_order_entry.setOnClickListener(this);
        rl_order_notice_entry.setOnClickListener(this);
        tvMyGroupOrder.setOnClickListener(this);
    }

    private void getIntentData() {
        mTabType = getIntent().getIntExtra("key_intent_tab_type", 0);
    }

    private void initMagicIndicator() {
        CommonNavigator commonNavigator = new CommonNavigator(mActivity);
        commonNavigator.setAdjustMode(true);
        // The tab adapter gets the ViewPager so that tapping a tab can switch pages, and
        // ViewPagerHelper.bind makes page swipes move the indicator.
        SlidingTabLayoutMagicAdapter tabAdapter = new SlidingTabLayoutMagicAdapter(Arrays.asList(mTabTitles), viewPager);
        commonNavigator.setAdapter(tabAdapter);
        magicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    private void initViewPager() {
        List<Fragment> fragments = new ArrayList<>();
        for (int i = 0; i < mTabTitles.length; i++) {
            // Tabs 0 and 1 have their own fragment classes; tabs 2 to 4 share OrderFragment and
            // are told apart by the index passed to newInstance.
            if (i == 0) {
                fragments.add(OrderAllFragment.newInstance(i));
            } else if (i == 1) {
                fragments.add(OrderWaitPayFragment.newInstance(i));
            } else {
                fragments.add(OrderFragment.newInstance(i));
            }
        }
        // With five pages, a limit of 5 keeps every tab's fragment alive instead of recreating it
        // when the user swipes away.
        viewPager.setOffscreenPageLimit(5);
        VPAdapter vpAdapter = new VPAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(vpAdapter);
        // The start tab is selected after the adapter is set; ViewPager clamps an out-of-range
        // index to the first or last page.
        viewPager.setCurrentItem(mTabType);
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.rl_container_yushou_order_entry:
                // 预售订单
                YuShouOrderActivity.start(mActivity);
                break;

            case R.id.rl_order_notice_entry:
                // 订单通知
                MircoSkipUtils.doTempMiniProgramSkip(mActivity,MircoSkipUtils.PAGE_HISTORY_ORDER);
                break;

            case R.id.tv_my_group_order:
                // 我参与的拼团
                SpellGroupActivity.start(mActivity,0);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are passed on to every attached fragment, so each tab decides for itself whether
        // the request code is its own.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null && fragments.size() > 0) {
            for (Fragment fragment : fragments) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onLoadStart(int requestCode, int loadType) {

    }

    @Override
    public void onLoadComplete(int requestCode, int loadType) {

    }

    @Override
    public void onLoadSuccess(int requestCode, int loadType, CacheResult<NetResult> cacheResult) {
        switch (requestCode) {
            case REQUEST_YUSHOU_ORDER_NUM:
                YuShouOrderNumBean.DataBean data = ((YuShouOrderNumBean) cacheResult.getData()).data;
                // A null body or a zero total hides the row; for example total_count 3 shows "您有 3
                // 笔预售订单 请点击查看", meaning you have 3 pre-sale orders, tap to view.
                if (data == null || data.total_count == 0) {
                    rl_container_yushou_order_entry.setVisibility(View.GONE);
                } else {
                    rl_container_yushou_order_entry.setVisibility(View.VISIBLE);
                    tv_yushou_order_num.setText("您有 " + data.total_count + " 笔预售订单 请点击查看");
                }
                break;

            case REQUEST_USER_INFO:
                UserBean.DataBean dataBean = ((UserBean) cacheResult.getData()).data;
                // Missing user data shows a server-failure toast and leaves the notice row
                // unchanged.
                if (dataBean==null){
                    ToastUtils.showServerFail(mActivity);
                    return;
                }
                // The notice row is shown only when register_at parses to a time before a fixed
                // cutoff; a registration at or after the cutoff hides the row.
                Long createTimestamp = TimeUtils.string2Millis(dataBean.register_at,"yyyy-MM-dd HH:mm:ss");
                Long timestamp = TimeUtils.string2Millis("2021-01-26 00:00:00","yyyy-MM-dd HH:mm:ss");
                if (createTimestamp<timestamp){
                    rl_order_notice_entry.setVisibility(View.VISIBLE);
                }else {
                    rl_order_notice_entry.setVisibility(View.GONE);
                }
                break;

            default:
                break;
        }
    }

    /**
     * The failure callbacks do nothing, so a failed request leaves both rows as they were.
     */
    @Override
    public void onLoadFail(int requestCode, int loadType, ApiException e) {

    }

    @Override
    public void onServerFail(int requestCode, int loadType, ApiException e) {

    }

    @Override
    public void onConnectFail(int requestCode, int loadType, ApiException e) {

    }

    @Override
    public void onUnknownError(int requestCode, int loadType, ApiException e) {

    }

    @Override
    public void onNetworkFail(int requestCode, int loadType) {

    }

}
