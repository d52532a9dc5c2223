/*
 * Hosts the "my welfare cards" screen as two tabs, available and unavailable, each a
 * WelfareCardFragment with its own tab index. initEventAndData reads the starting tab from the
 * Intent, binds the tab strip to the pager and builds one fragment per title. The fragments push
 * back the total balance and the rule text through setTotalAmount and setRuleContent after each
 * load. The rule text is shown in a RuleDialog when the rule label is tapped.
 */
package com.veldetix.wangdeduo.module.act.welfarecard.look;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.utils.FontUtils;
import com.veldetix.wangdeduo.widget.dialog.RuleDialog;
import com.quavovel.baselibrary.base.BaseActivity;
import com.quavovel.baselibrary.common.VPAdapter;
import com.quavovel.baselibrary.utils.FormatUtils;
import com.quavovel.baselibrary.widget.DefaultTitleBar;
import com.quavovel.baselibrary.widget.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的福利卡
 */
public class WelfareCardActivity extends BaseActivity {

    private TextView tv_use_rule;
    private TextView tv_total_amount;
    private SlidingTabLayout slidingTabLayout;
    private ViewPager viewPager;

    /**
     * Tab order fixes the meaning of each index: 0 is the available cards and 1 the unavailable
     * ones, as passed to WelfareCardFragment.newInstance.
     */
    private String[] mTabTitles = {"可用卡", "不可用卡"};
    private RuleDialog mRuleDialog;
    private String mRuleContent = "";
    private int mSelectedTabIndex;//首次进入到指定的Tab,从0开始

    /**
     * 开启Activity
     *
     * @param context
     */
    public static void start(Context context, int selectedTabIndex) {
        Intent intent = new Intent(context, WelfareCardActivity.class);
        // This key must match the one read in getIntentData.
        intent.putExtra("key_intent_selected_tab_index", selectedTabIndex);
        context.startActivity(intent);
    }

    @Override
    protected void initCommonTitleBar(View titleBar) {
        super.initCommonTitleBar(titleBar);
        if (titleBar instanceof DefaultTitleBar) {
            ((DefaultTitleBar) titleBar).setTitleText("我的福利卡");
        }
    }

    @Override
    protected void initView() {
        tv_use_rule = findViewById(R.id.tv_use_rule);
        tv_total_amount = findViewById(R.id.tv_total_amount);
        slidingTabLayout = findViewById(R.id.slidingTabLayout);
        viewPager = findViewById(R.id.viewPager);
    }

    @Override
    protected void initEventAndData() {
        getIntentData();
        initEvent();
        initSlidingTabLayout();
        initViewPager();
    }

    private void getIntentData() {
        // Defaults to the first tab when the caller passes nothing.
        mSelectedTabIndex = getIntent().getIntExtra("key_intent_selected_tab_index", 0);
    }

    private void initSlidingTabLayout() {
        slidingTabLayout.setTabData(mTabTitles, viewPager);
    }

    private void initViewPager() {
        List<Fragment> datas = new ArrayList<>();
        for (int index = 0; index < mTabTitles.length; index++) {
            datas.add(WelfareCardFragment.newInstance(index));
        }

        // A limit of 2 covers both pages, so neither fragment is destroyed while the user switches
        // tabs.
        viewPager.setOffscreenPageLimit(2);
        VPAdapter vpAdapter = new VPAdapter(getSupportFragmentManager(), datas);
        viewPager.setAdapter(vpAdapter);
        //设置要显示的位置
        viewPager.setCurrentItem(mSelectedTabIndex);
    }

    private void initEvent() {
        tv_use_rule.setOnClickListener(this);
    }

    @Override
    protected void processClick(View view) {
        switch (view.getId()) {
            case R.id.tv_use_rule: //使用说明
                showRuleDialog();
                break;
            default:
                break;
        }
    }

    private void showRuleDialog() {
        // The dialog is created on first use and reused afterwards.
        if (mRuleDialog == null) {
            mRuleDialog = new RuleDialog(mActivity);
        }
        mRuleDialog.show();
        // Shows whatever rule text the last fragment load supplied, or the empty default if no
        // load has finished yet.
        mRuleDialog.setData("使用说明", mRuleContent);
    }

    /**
     * Both fragments call this after each successful load, so the value shown comes from whichever
     * reply arrived last.
     */
    public void setTotalAmount(double totalAmount) {
        FormatUtils.formatPrice(tv_total_amount, totalAmount);
        FontUtils.setPriceFont(tv_total_amount);
    }



    public void setRuleContent(String ruleContent) {
        mRuleContent = ruleContent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_welfare_card;
    }

}
