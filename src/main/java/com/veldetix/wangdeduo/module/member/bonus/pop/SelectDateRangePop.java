/*
 * Lets the user pick a start day and an end day in a bottom popup, and hands both back as
 * yyyy-MM-dd strings. Both fields open on today's date. Tapping either field records in mDateType
 * which one is being edited, then shows a single shared wheel picker that is built on first use;
 * the picker's callback writes the chosen day into the matching string and label. Tapping confirm
 * passes the current pair of strings to the registered listener, if any, and closes the popup.
 */
package com.veldetix.wangdeduo.module.member.bonus.pop;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.veldetix.wangdeduo.R;
import com.quavovel.baselibrary.base.BasePop;
import com.quavovel.baselibrary.utils.TimeUtils;

import java.util.Calendar;
import java.util.Date;

import razerdp.util.animation.AnimationHelper;
import razerdp.util.animation.TranslationConfig;

/**
 * 选择时间弹窗
 */

public class SelectDateRangePop extends BasePop {


    private TextView tv_start_date;
    private TextView tv_end_date;
    private TextView tv_confirm;

    /**
     * These are held as formatted text, not as dates, and are exactly the strings handed to the
     * confirm listener.
     */
    private String mStartDate;
    private String mEndDate;
    /**
     * Set in onClick before the picker opens and read later in its select callback, because one
     * picker instance serves both fields.
     */
    private int mDateType;//0 开始时间  1 结束时间

    private OnConfirmClickListener mOnConfirmClickListener;

    public SelectDateRangePop(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pop_select_date_range;
    }

    @Override
    protected void initView() {
        tv_start_date = findViewById(R.id.tv_start_date);
        tv_end_date = findViewById(R.id.tv_end_date);
        tv_confirm = findViewById(R.id.tv_confirm);
    }

    @Override
    protected void initEventAndData() {
        initEvent();
        // Relies on initView having already bound the text views. Both ends start as today, so
        // confirming without opening the picker returns the same day for start and end.
        mStartDate = TimeUtils.millis2String(System.currentTimeMillis(), "yyyy-MM-dd");
        mEndDate = mStartDate;
        tv_start_date.setText(mStartDate);
        tv_end_date.setText(mEndDate);
    }

    private void initEvent() {
        tv_start_date.setOnClickListener(this);
        tv_end_date.setOnClickListener(this);
        tv_confirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_start_date:
                mDateType = 0;
                showTimePicker();
                break;
            case R.id.tv_end_date:
                mDateType = 1;
                showTimePicker();
                break;
            case R.id.tv_confirm:
                // The popup is dismissed even when no listener is registered, and the view handed
                // to the listener is the confirm button.
                if (mOnConfirmClickListener != null)
                    mOnConfirmClickListener.onConfirmClick(tv_confirm, mStartDate, mEndDate);
                dismiss();
                break;
        }
    }


    /**
     * 时间选择器
     */
    private TimePickerView mTimePickerView;

    /**
     * 选择时间
     */
    private void showTimePicker() {
        // The picker is built once and cached, so later taps only call show(). The initial date
        // passed to setDate and all the styling below are fixed at that first build.
        if (mTimePickerView == null) {
            Calendar selectedDate = Calendar.getInstance();
            Calendar startDate = Calendar.getInstance();
            Calendar endDate = Calendar.getInstance();
            // Calendar months are zero-based, so month 0 here is January and 11 is December;
            // together these two calendars bound which days the wheels offer.
            startDate.set(2013, 0, 1);
            endDate.set(2022, 11, 31);
            mTimePickerView = new TimePickerBuilder(mContext, new OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) {
                    // Branches on the field recorded at tap time, and the other field keeps its
                    // current value.
                    if (mDateType == 0) {
                        mStartDate = TimeUtils.date2String(date, "yyyy-MM-dd");
                        tv_start_date.setText(mStartDate);
                    } else if (mDateType == 1) {
                        mEndDate = TimeUtils.date2String(date, "yyyy-MM-dd");
                        tv_end_date.setText(mEndDate);
                    }
                }
            })
                    .setType(new boolean[]{true, true, true, false, false, false})
                    .setCancelText("取消")//取消按钮文字
                    .setSubmitText("确定")//确认按钮文字
                    .setTitleSize(20)//标题文字大小
                    .setTitleText("选择日期")//标题文字
                    .setOutSideCancelable(true)//点击屏幕，点在控件外部范围时，是否取消显示
                    .isCyclic(false)//是否循环滚动
                    .setTitleColor(Color.parseColor("#5A78FF"))//标题文字颜色
                    .setSubmitColor(Color.parseColor("#5A78FF"))//确定按钮文字颜色
                    .setCancelColor(Color.parseColor("#999999"))//取消按钮文字颜色
                    .setTitleBgColor(0XFFFFFFFF)//标题背景颜色
                    .setBgColor(Color.WHITE)//滚轮背景颜色
                    .setDate(selectedDate)// 如果不设置的话，默认是系统时间
                    .setLabel("年", "月", "日", "时", "分", "秒")//默认设置为年月日时分秒
                    .isCenterLabel(false)
                    .isDialog(true)
                    .build();
            // The dialog comes from the isDialog(true) option. If it or its window is absent, the
            // null checks skip the styling instead of throwing.
            Dialog mDialog = mTimePickerView.getDialog();
            if (mDialog != null) {
                Window dialogWindow = mDialog.getWindow();
                if (dialogWindow != null) {
                    dialogWindow.setBackgroundDrawable(new ColorDrawable(0x0));
                    // Widens the dialog to the full screen width and docks it at the bottom, with
                    // a white background and the slide animation, so it opens like a bottom sheet.
                    dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
                    dialogWindow.setGravity(Gravity.BOTTOM);
                    dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);
                }
            }
        }
        mTimePickerView.show();
    }

    @Override
    protected Animation onCreateShowAnimation() {
        // Slides in from the bottom edge, and the dismiss animation below slides it back out the
        // same way.
        return AnimationHelper.asAnimation().withTranslation(TranslationConfig.FROM_BOTTOM).toShow();
    }

    @Override
    protected Animation onCreateDismissAnimation() {
        return AnimationHelper.asAnimation().withTranslation(TranslationConfig.TO_BOTTOM).toDismiss();
    }

    public void setOnConfirmClickListener(OnConfirmClickListener onConfirmClickListener) {
        mOnConfirmClickListener = onConfirmClickListener;
    }

    public interface OnConfirmClickListener {
        void onConfirmClick(View view, String startDate, String endDate);
    }

}
