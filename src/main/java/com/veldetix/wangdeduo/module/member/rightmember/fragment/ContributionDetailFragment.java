/*
 * Paged list of contribution records for one tab of ContributionDetailActivity, chosen by the tab
 * position in the fragment arguments. Tab 0 lists income sources filtered by a start and an end
 * date. Both dates default to yesterday and are changed through one shared date picker. Other tabs
 * list settled records with no date filter and hide the date bar. requestList picks the endpoint
 * from the tab, while onLoadSuccess replaces or appends rows, reports the total to the host
 * activity and flags when no pages remain.
 */
package com.veldetix.wangdeduo.module.member.rightmember.fragment;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.base.BaseListFragment;
import com.veldetix.wangdeduo.module.member.rightmember.activity.ContributionDetailActivity;
import com.veldetix.wangdeduo.module.member.rightmember.adapter.ContributionDetailAdapter;
import com.veldetix.wangdeduo.module.member.rightmember.bean.ContributionRecordBean;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.quavovel.baselibrary.frame.loadsir.callback.EmptyJsonCallback;
import com.quavovel.baselibrary.frame.net.request.NetResult;
import com.quavovel.baselibrary.utils.TimeUtils;
import com.zchu.rxcache.data.CacheResult;

import java.util.Calendar;
import java.util.Date;

public class ContributionDetailFragment extends BaseListFragment {

    private LinearLayout ll_container_time;
    private LinearLayout ll_container_start_time;
    private TextView tv_start_time;
    private LinearLayout ll_container_end_time;
    private TextView tv_end_time;
    /**
     * Tab index from the arguments: 0 selects the date-filtered source list, and any other value
     * selects the settled list.
     */
    private int mTabPos;
    /**
     * Which bound the next picker selection writes: 0 for the start date, 1 for the end date. It
     * is set just before the picker opens.
     */
    private int mDateType;
    /**
     * Dates in yyyy-MM-dd form; they stay empty unless the tab is 0, and only requestList on that
     * tab reads them.
     */
    private String mStartTime = "";
    private String mEndTime = "";
    /**
     * Built on first use and reused afterwards, so later openings keep the same range and
     * selection listener.
     */
    private TimePickerView mTimePickerView;


    @Override
    protected void initView(View view) {
        ll_container_time = view.findViewById(R.id.ll_container_time);
        ll_container_start_time = view.findViewById(R.id.ll_container_start_time);
        tv_start_time = view.findViewById(R.id.tv_start_time);
        ll_container_end_time = view.findViewById(R.id.ll_container_end_time);
        tv_end_time = view.findViewById(R.id.tv_end_time);

        refreshLayout = view.findViewById(R.id.refreshLayout);
        recyclerView = view.findViewById(R.id.recyclerView);
    }

    @Override
    protected void initEventAndData() {
        // Must run first, because the date defaults below and later requests depend on mTabPos.
        getIntentData();
        if (mTabPos == 0) {
            // Yesterday's date, found by subtracting 86,400,000 ms from now and formatting the
            // result, so both bounds start on the same single day.
            String dateStr = TimeUtils.millis2String(System.currentTimeMillis() - 24 * 3600 * 1000, "yyyy-MM-dd");
            mStartTime = dateStr;
            mEndTime = dateStr;
            tv_start_time.setText(mStartTime);
            tv_end_time.setText(mEndTime);
        }
        // The dates are set before the base setup runs, so any list request it issues for tab 0
        // already carries yesterday's range.
        super.initEventAndData();
        initEvent();
        ll_container_time.setVisibility(mTabPos == 0 ? View.VISIBLE : View.GONE);
    }

    private void getIntentData() {
        Bundle bundle = getArguments();
        // A missing key reads as 0, which selects the date-filtered tab.
        mTabPos = bundle.getInt("key_fragment_tab_pos");
    }

    private void initEvent() {
        ll_container_start_time.setOnClickListener(this);
        ll_container_end_time.setOnClickListener(this);
    }

    private void showTimePicker() {
        if (mTimePickerView == null) {
            // 设置可选日期
            Calendar selectedDate = Calendar.getInstance();
            Calendar startDate = Calendar.getInstance();
            Calendar endDate = Calendar.getInstance();

            // Calendar months are zero-based, so month 0 here is January. The latest pickable day
            // is yesterday, the same day used for the defaults.
            startDate.set(2013,0,1);
            endDate.setTimeInMillis(System.currentTimeMillis() - 24 * 3600 * 1000);

            mTimePickerView = new TimePickerBuilder(mActivity, new OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) {//选中事件回调
                    // A change to either bound resets the list to page 1 and reloads it with load
                    // type 6 for the new range.
                    if (mDateType == 0){
                        mStartTime = TimeUtils.date2String(date, "yyyy-MM-dd");
                        tv_start_time.setText(mStartTime);
                        pageNo = 1;
                        requestList(REQUEST_LIST, 6, pageNo, pageSize); // 对于触发源的查询时间进行赋值后需要触发查询
                    }else if (mDateType == 1){
                        mEndTime = TimeUtils.date2String(date, "yyyy-MM-dd");
                        tv_end_time.setText(mEndTime);
                        pageNo = 1;
                        requestList(REQUEST_LIST, 6, pageNo, pageSize); // 对于触发源的查询时间进行赋值后需要触发查询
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
                    .setTitleBgColor(Color.WHITE)//标题背景颜色
                    .setBgColor(Color.WHITE)//滚轮背景颜色
                    .setDate(selectedDate)// 如果不设置的话，默认是系统时间
                    .setRangDate(startDate, endDate)//起始终止年月日设定
                    .setLabel("年", "月", "日", "时", "分", "秒")
                    .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                    .isDialog(true)
                    .build();

            // A window exists to restyle only when the picker runs as a dialog. It is stretched to
            // full width, given a white background, pinned to the bottom and given the slide
            // animation.
            Dialog mDialog = mTimePickerView.getDialog();
            if (mDialog != null) {
                Window dialogWindow = mDialog.getWindow();
                if (dialogWindow != null) {
                    dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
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
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.ll_container_start_time:
                // Records which bound is being edited before opening, because the shared picker's
                // listener reads mDateType at selection time.
                mDateType = 0;
                showTimePicker();
                break;
            case R.id.ll_container_end_time:
                mDateType = 1;
                showTimePicker();
                break;
        }
    }

    @Override
    protected BaseQuickAdapter getAdapter() {
        return new ContributionDetailAdapter(mTabPos);
    }

    @Override
    protected void requestList(int requestCode, int loadType, int pageNo, int pageSize) {
        if (mTabPos == 0){ // 收益来源
            // Expands the dates to whole days: the start date becomes that day at 00:00:00 and the
            // end date that day at 23:59:59, so both bounds are included in full.
            mNetClient.requestContributionSource(requestCode, loadType, mStartTime + " 00:00:00", mEndTime + " 23:59:59" , pageNo, pageSize);
        }else{ // 已结算
            mNetClient.requestContributionSettle(requestCode, loadType, pageNo, pageSize);
        }
    }

    @Override
    public void onLoadSuccess(int requestCode, int loadType, CacheResult<NetResult> cacheResult) {
        ContributionRecordBean result = (ContributionRecordBean) cacheResult.getData();
        ContributionRecordBean.DataBean resultData = result.data;
        // An empty result on a refresh clears the list and shows the empty view. On load-more
        // (loadType 3) it keeps the loaded rows and leaves the no-more-data flag as it was.
        if (resultData == null || resultData.list == null || resultData.list.size() == 0) {
            if (loadType != 3) {
                mAdapter.setNewInstance(null);
                mLoadService.showCallback(EmptyJsonCallback.class);
            }
            return;
        }
        // Only non-empty results reach this point. The tab's total goes to the host activity,
        // which must be a ContributionDetailActivity for the cast to succeed.
        mLoadService.showSuccess();
        ((ContributionDetailActivity) getActivity()).setTotalContributionValue(mTabPos, resultData.total);
        int totalPage;
        int totalCount = resultData.count;
        // Page count from the record count. For example, 25 records with a page size of 10 give 25
        // / 10 + 1 = 3 pages, and a count of 0 gives 0.
        if (totalCount == 0) {
            totalPage = 0;
        } else {
            totalPage = totalCount / pageSize + 1;
        }
        // 3: 加载更多
        if (loadType == 3) {
            // On load-more, rows are appended only while pageNo is within the page count, and
            // reaching the last page stops further loading.
            if (pageNo <= totalPage) {
                mAdapter.addData(resultData.list);
            }
            if (pageNo >= totalPage) {
                refreshLayout.setNoMoreData(true);
            }
        } else {
            // A refresh or first load replaces all rows; if that already covers every page,
            // load-more is switched off at once.
            mAdapter.setNewData(resultData.list);
            if (pageNo >= totalPage) {
                refreshLayout.setNoMoreData(true);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_contribution_detail;
    }

}
