/*
 * Shows the postage description from pop_postage_desc in a popup that slides in from the bottom
 * and closes when its one button is tapped. initView binds the button and sets its text, and
 * initEventAndData then registers the pop itself as the click handler.
 */
package com.veldetix.wangdeduo.module.goods.goodsdetail.pop;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.module.user.coupon.common.CouponBean;
import com.quavovel.baselibrary.base.BasePop;

import razerdp.util.animation.AnimationHelper;
import razerdp.util.animation.TranslationConfig;

/**
 * 运费说明弹窗
 */
public class PostageDescPop extends BasePop {

    private TextView tv_solid;//确定

    private OnConfirmSelectListener mOnConfirmSelectListener;//确认事件


    public PostageDescPop(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pop_postage_desc;
    }

    @Override
    protected void initView() {
        tv_solid = findViewById(R.id.tv_solid);
        // The button text is set in code, so it is the same whatever the layout holds.
        tv_solid.setText("确定");
    }

    @Override
    protected void initEventAndData() {
        initEvent();
    }

    private void initEvent() {
        tv_solid.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_solid:
                // Tapping the confirm button only dismisses the popup.
                dismiss();
                break;
        }
    }


    @Override
    protected Animation onCreateShowAnimation() {
        // The show and dismiss animations mirror each other, sliding up from and back down to the
        // bottom edge.
        return AnimationHelper.asAnimation().withTranslation(TranslationConfig.FROM_BOTTOM).toShow();
    }

    @Override
    protected Animation onCreateDismissAnimation() {
        return AnimationHelper.asAnimation().withTranslation(TranslationConfig.TO_BOTTOM).toDismiss();
    }


    /**
     * 确认选择事件
     */
    public interface OnConfirmSelectListener {
        void onConfirmSelect(CouponBean couponBean, boolean isConfirmSelect);
    }

    /**
     * Stores the listener for later use.
     */
    public void setOnConfirmSelectListener(OnConfirmSelectListener onSelectListener) {
        this.mOnConfirmSelectListener = onSelectListener;
    }
}
