/*
 * Bottom-sliding popup with two tabs, usable and unusable cards, each a SelectWelfareCardHolder
 * page inside a ViewPager tied to a SlidingTabLayout. initEventAndData builds both holders, and
 * setData then forwards the goods id JSON array so each holder loads its own list. Confirming a
 * card on the usable tab, or tapping the no-card text, reports through OnConfirmSelectListener and
 * then dismisses the popup.
 */
package com.veldetix.wangdeduo.module.act.welfarecard.select;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.module.act.welfarecard.common.WelfareCardBean;
import com.quavovel.baselibrary.base.BasePop;
import com.quavovel.baselibrary.common.VPViewAdapter;
import com.quavovel.baselibrary.widget.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

import razerdp.util.animation.AnimationHelper;
import razerdp.util.animation.TranslationConfig;

public class SelectWelfareCardPop extends BasePop {

    private TextView tv_not_use_welfare_card;
    private SlidingTabLayout slidingTabLayout;
    private ViewPager viewPager;
    /**
     * Title order must match the page order in initViewPager: index 0 is the usable holder and 1
     * the unusable one.
     */
    private static String[] mTabTitles = {"可用卡", "不可用卡"};
    private SelectWelfareCardHolder mUsableHolder, mUnusableHolder;
    private OnConfirmSelectListener mOnConfirmSelectListener;

    public SelectWelfareCardPop(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        tv_not_use_welfare_card = findViewById(R.id.tv_not_use_welfare_card);
        slidingTabLayout = findViewById(R.id.slidingTabLayout);
        viewPager = findViewById(R.id.viewPager);
    }

    /**
     * Relies on the holders built in initViewPager, so it must be called after initEventAndData.
     * Each holder resets its paging and selection and requests its own list.
     */
    public void setData(String goodsIdJsonArr) {
        mUsableHolder.setData(goodsIdJsonArr);
        mUnusableHolder.setData(goodsIdJsonArr);
    }

    @Override
    protected void initEventAndData() {
        initEvent();
        initSlidingTabLayout();
        initViewPager();
    }

    private void initEvent() {
        tv_not_use_welfare_card.setOnClickListener(this);
    }

    private void initSlidingTabLayout() {
        slidingTabLayout.setTabData(mTabTitles, viewPager);
    }

    private void initViewPager() {
        List<View> viewList = new ArrayList<>();
        // Tab index 0 makes this holder show the confirm button and accept clicks.
        mUsableHolder = new SelectWelfareCardHolder(mContext, 0);
        mUsableHolder.setOnConfirmSelectListener(new SelectWelfareCardHolder.OnConfirmSelectListener() {
            @Override
            public void onConfirmSelect(WelfareCardBean welfareCard, boolean use) {
                if (mOnConfirmSelectListener != null) {
                    mOnConfirmSelectListener.onConfirmSelect(welfareCard, use);
                }
                // The popup closes after a confirm even when no outer listener is set.
                dismiss();
            }
        });
        viewList.add(mUsableHolder.mHolderView);
        // No confirm listener is attached here, since tab index 1 hides the confirm button and
        // ignores row clicks.
        mUnusableHolder = new SelectWelfareCardHolder(mContext, 1);
        viewList.add(mUnusableHolder.mHolderView);
        // With only two pages, a limit of 2 keeps both holder views attached, so switching tabs
        // does not drop either list.
        viewPager.setOffscreenPageLimit(2);
        VPViewAdapter pagerAdapter = new VPViewAdapter(viewList);
        viewPager.setAdapter(pagerAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_not_use_welfare_card: // 不使用福利卡
                if (mOnConfirmSelectListener != null) {
                    // A null card with use false tells the caller that no card should be applied.
                    mOnConfirmSelectListener.onConfirmSelect(null, false);
                }
                dismiss();
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pop_select_welfare_card;
    }

    @Override
    protected Animation onCreateShowAnimation() {
        return AnimationHelper.asAnimation()
                .withTranslation(TranslationConfig.FROM_BOTTOM)
                .toShow();
    }

    @Override
    protected Animation onCreateDismissAnimation() {
        return AnimationHelper.asAnimation()
                .withTranslation(TranslationConfig.TO_BOTTOM)
                .toDismiss();
    }

    public void setOnConfirmSelectListener(OnConfirmSelectListener onConfirmSelectListener) {
        mOnConfirmSelectListener = onConfirmSelectListener;
    }

    /**
     * Same shape as the holder's listener. Use is true with the chosen card, or false with a null
     * card.
     */
    public interface OnConfirmSelectListener {
        void onConfirmSelect(WelfareCardBean welfareCard, boolean use);
    }
}
