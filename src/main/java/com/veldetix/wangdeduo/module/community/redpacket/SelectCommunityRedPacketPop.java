/*
 * Bottom-sliding popup for choosing a community red packet. It has two swipeable tabs, "usable"
 * and "unusable", each backed by a SelectCommunityRedPacketHolder. setData passes the same
 * community, sku and count to both holders, so each loads its own list. A confirm on the usable
 * tab, or the "don't use" button, is forwarded to the popup's listener and then closes the popup.
 * The holders are built in initEventAndData, so setData must come after it.
 */
package com.veldetix.wangdeduo.module.community.redpacket;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.veldetix.wangdeduo.R;
import com.quavovel.baselibrary.base.BasePop;
import com.quavovel.baselibrary.common.VPViewAdapter;
import com.quavovel.baselibrary.widget.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

import razerdp.util.animation.AnimationHelper;
import razerdp.util.animation.TranslationConfig;

public class SelectCommunityRedPacketPop extends BasePop {
    /**
     * Titles are in the same order as the pages added in initViewPager: usable (extra 0) first,
     * unusable (extra 1) second.
     */
    private static String[] mTabTitles = {"可用红包", "不可用红包"};
    private TextView tv_not_use_community_red_packet;
    private SlidingTabLayout slidingTabLayout;
    private ViewPager viewPager;

    private SelectCommunityRedPacketHolder mUsableHolder;//可用红包
    private SelectCommunityRedPacketHolder mUnusableHolder;//不可用红包

    public SelectCommunityRedPacketPop(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pop_select_community_red_packet;
    }

    @Override
    protected void initView() {
        tv_not_use_community_red_packet = findViewById(R.id.tv_not_use_community_red_packet);
        slidingTabLayout = findViewById(R.id.slidingTabLayout);
        viewPager = findViewById(R.id.viewPager);
    }

    @Override
    protected void initEventAndData() {
        initEvent();
        initSlidingTabLayout();
        initViewPager();
    }

    public void setData(String communityId, String skuId, int goodsNum) {
        // Both lists reload with each call, each page resetting its own paging and selection.
        mUsableHolder.setData(communityId, skuId, goodsNum);
        mUnusableHolder.setData(communityId, skuId, goodsNum);
    }

    private void initEvent() {
        tv_not_use_community_red_packet.setOnClickListener(this);
    }

    private void initSlidingTabLayout() {
        slidingTabLayout.setTabData(mTabTitles, viewPager);
    }

    private void initViewPager() {
        List<View> viewList = new ArrayList<>();

        mUsableHolder = new SelectCommunityRedPacketHolder(mContext, 0);
        // Only the usable holder gets a listener, because the unusable page hides its confirm
        // button.
        mUsableHolder.setOnConfirmSelectListener(new SelectCommunityRedPacketHolder.OnConfirmSelectListener() {
            @Override
            public void onConfirmSelect(CommunityRedPacketBean bean, boolean isUse) {
                if (mOnConfirmSelectListener != null) {
                    mOnConfirmSelectListener.onConfirmSelect(bean, isUse);
                }
                dismiss();
            }
        });
        viewList.add(mUsableHolder.mHolderView);

        mUnusableHolder = new SelectCommunityRedPacketHolder(mContext, 1);
        viewList.add(mUnusableHolder.mHolderView);


        // With the limit set to the page count, both pages stay attached, so swiping never drops a
        // loaded list or its selection.
        viewPager.setOffscreenPageLimit(viewList.size());
        VPViewAdapter vpViewAdapter = new VPViewAdapter(viewList);
        viewPager.setAdapter(vpViewAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_not_use_community_red_packet:
                if (mOnConfirmSelectListener != null) {
                    // A null bean with isUse false means the order uses no community red packet.
                    mOnConfirmSelectListener.onConfirmSelect(null, false);
                }
                dismiss();
                break;
            default:
        }
    }

    @Override
    protected Animation onCreateShowAnimation() {
        // Slides in from the bottom and, in the next method, slides back out to the bottom.
        return AnimationHelper.asAnimation().withTranslation(TranslationConfig.FROM_BOTTOM).toShow();
    }

    @Override
    protected Animation onCreateDismissAnimation() {
        return AnimationHelper.asAnimation().withTranslation(TranslationConfig.TO_BOTTOM).toDismiss();
    }

    /**
     * 确定选择的监听
     */
    public interface OnConfirmSelectListener {
        /**
         * @param bean CommunityRedPacketBean
         * @param isUse 当isUse为false时，表示不使用社群红包，若为true，bean才存在
         */
        void onConfirmSelect(CommunityRedPacketBean bean, boolean isUse);
    }

    private OnConfirmSelectListener mOnConfirmSelectListener;

    public void setOnConfirmSelectListener(OnConfirmSelectListener onConfirmSelectListener) {
        mOnConfirmSelectListener = onConfirmSelectListener;
    }
}
