/*
 * Shows the user's bonus totals and a paged, filterable list of bonus records. initEventAndData
 * sets the range to today, then sends three NetClient requests: user info, bonus totals and the
 * first detail page. Their results come back through the NetCallback methods, which branch on the
 * request code. Every detail-list request shares the same filter fields (entry status, date range,
 * start and end time, source and phone number). A filter change resets mPageIndex to 1, clears the
 * refresh layout's no-more-data flag and re-requests, while load-more raises the page and the
 * failure callbacks step it back.
 */
package com.veldetix.wangdeduo.module.member.bonus.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.google.android.material.appbar.AppBarLayout;
import com.gyf.immersionbar.ImmersionBar;
import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;
import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.frame.net.NetClient;
import com.veldetix.wangdeduo.module.member.bonus.adapter.BonusDetailAdapter;
import com.veldetix.wangdeduo.module.member.bonus.bean.BonusBean;
import com.veldetix.wangdeduo.module.member.bonus.bean.BonusDetailListBean;
import com.veldetix.wangdeduo.module.member.bonus.pop.BonusSourcePop;
import com.veldetix.wangdeduo.module.member.bonus.pop.EnterAccountStatusPop;
import com.veldetix.wangdeduo.module.member.bonus.pop.SelectDateRangePop;
import com.veldetix.wangdeduo.module.mirco.MircoSkipUtils;
import com.veldetix.wangdeduo.module.user.bean.UserBean;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.quavovel.baselibrary.base.BaseActivity;
import com.quavovel.baselibrary.frame.loadsir.callback.ErrorCallback;
import com.quavovel.baselibrary.frame.loadsir.callback.LoadingCallback;
import com.quavovel.baselibrary.frame.loadsir.callback.TimeoutCallback;
import com.quavovel.baselibrary.frame.net.exception.ApiException;
import com.quavovel.baselibrary.frame.net.request.NetCallback;
import com.quavovel.baselibrary.frame.net.request.NetResult;
import com.quavovel.baselibrary.utils.FormatUtils;
import com.quavovel.baselibrary.utils.TimeUtils;
import com.quavovel.baselibrary.utils.ToastUtils;
import com.quavovel.baselibrary.wrapper.TextWatcherWrapper;
import com.zchu.rxcache.data.CacheResult;

import java.util.Calendar;
import java.util.Date;

/**
 * Implements NetCallback itself, so NetClient reports each response here. The request code passed
 * with each call tells the callbacks which request a result belongs to.
 */
public class BonusActivity extends BaseActivity implements NetCallback {
    /**
     * Request codes handed to NetClient and echoed back in every callback. The callbacks treat
     * only REQUEST_BONUS_DETAIL_LIST specially on failure, because it is the only paged request.
     */
    private static final int REQUEST_BONUS = 1;
    private static final int REQUEST_BONUS_DETAIL_LIST = 2;
    private static final int REQUEST_USER_INFO = 3;
    /**
     * Values stored in mDateRange and sent as-is in the detail-list request. They also decide
     * which of the three range tabs updateDateRangeUI highlights.
     */
    private static final int DATE_RANGE_RECENT_7_DAYS = 1;
    private static final int DATE_RANGE_RECENT_30_DAYS = 2;
    private static final int DATE_RANGE_CUSTOM = 3;

    // ===================== 通用需要变量 ===============================
    private NetClient mNetClient;
    /**
     * Wraps the RecyclerView in registerLoadSir. Until showSuccess is called, the list area shows
     * a loading, timeout or error page instead of the list.
     */
    private LoadService mLoadService;

    private TextView tv_bl_title;
    private ImageView iv_bl_back;
    // ===================== 视图变量 ===============================
    private TextView tv_available_cash_amount;
    private ImageView iv_eye;
    private TextView tv_withdraw_cash;
    private TextView tv_acc_bonus;
    private TextView tv_wait_enter_account_bonus;
    private TextView tv_has_entered_account_bonus;
    private TextView tv_has_cashed_bonus;
    private TextView tv_date;
    private TextView tv_filter;
    private LinearLayout ll_container_filter;
    private TextView tv_enter_account_status;
    private TextView tv_recent_7_days;
    private TextView tv_recent_30_days;
    private TextView tv_custom_date_range;
    private LinearLayout ll_container_custom_date;
    private TextView tv_start_date;
    private TextView tv_end_date;
    private LinearLayout ll_container_source_filter;
    private TextView tv_source_filter;
    private EditText et_search;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * Holds the detail rows. A page-1 reload replaces its contents through setNewInstance, and a
     * load-more appends through addData.
     */
    private BonusDetailAdapter mAdapter;
    private ImageView iv_header_bg;
    private RelativeLayout rl_bl_container_title;
    private LinearLayout ll_bl_title_bar;
    private View view_bl_status_bar_bg;
    private AppBarLayout appBarLayout;
    private ImageView iv_notice;
    private TextView tv_notice_info;
    private ImageView iv_arrow;
    private LinearLayout rl_order_notice_entry;

    // ====================== 装载数据变量 =======================
    private BonusBean.DataBean mBonusBean;
    /**
     * The three pops are created lazily on first use and then reused. Their confirm listeners are
     * attached only once.
     */
    private EnterAccountStatusPop mEnterAccountStatusPop;
    private SelectDateRangePop mSelectDateRangePop;
    private BonusSourcePop mBonusSourcePop;

    // 时间选择器
    private TimePickerView mTimePickerView;
    private int mDateType; // 时间类型，0:开始时间、1:结束时间

    // ====================== 状态变量 ============================
    private boolean mFilterVisable; // 筛选栏是否显示
    private int mEnterAccountStatus; // 入账状态，用于筛选
    private int mDateRange = DATE_RANGE_RECENT_7_DAYS; // 日期范围，1:最近7天，2:最近30天，3:自定义
    private String mStartTime = ""; // 开始时间
    private String mEndTime = ""; // 结束时间
    private int mBonusSource; // 奖金来源
    private String mPhoneNum = ""; // 手机号
    /**
     * Starts at 1. onLoadMore raises it before sending its request, and each failure callback
     * lowers it again for load-more requests, so a retry asks for the same page. Any filter change
     * sets it back to 1.
     */
    private int mPageIndex = 1; // 页码
    private int mPageSize = 10; // 每页条数
    /**
     * Only read and flipped by the iv_eye click. A fresh bonus response still writes the unmasked
     * balance even when this is false.
     */
    private boolean isVisiable = true; // 可提现金额是否明文显示

    /**
     * 启动当前界面
     *
     * @param activity activity
     */
    public static void start(Context activity) {
        // Adds no flags or extras, so the screen reads all its data from its own requests.
        activity.startActivity(new Intent(activity, BonusActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bonus;
    }

    @Override
    protected boolean isStatusBarDartFont() {
        return false;
    }

    @Override
    protected boolean isUseCommonTitleBar() {
        return false;
    }

    @Override
    protected void initView() {
        // Only looks views up; listeners are attached later in initEvent, which initEventAndData
        // calls.
        iv_header_bg = findViewById(R.id.iv_header_bg);
        ll_bl_title_bar = findViewById(R.id.ll_bl_title_bar);
        view_bl_status_bar_bg = findViewById(R.id.view_bl_status_bar_bg);
        rl_bl_container_title = findViewById(R.id.rl_bl_container_title);
        iv_bl_back = findViewById(R.id.iv_bl_back);
        tv_bl_title = findViewById(R.id.tv_bl_title);

        tv_available_cash_amount = findViewById(R.id.tv_available_cash_amount);
        iv_eye = findViewById(R.id.iv_eye);
        tv_withdraw_cash = findViewById(R.id.tv_withdraw_cash);
        tv_acc_bonus = findViewById(R.id.tv_acc_bonus);
        tv_wait_enter_account_bonus = findViewById(R.id.tv_wait_enter_account_bonus);
        tv_has_entered_account_bonus = findViewById(R.id.tv_has_entered_account_bonus);
        tv_has_cashed_bonus = findViewById(R.id.tv_has_cashed_bonus);
        tv_date = findViewById(R.id.tv_date);
        tv_filter = findViewById(R.id.tv_filter);
        ll_container_filter = findViewById(R.id.ll_container_filter);
        tv_enter_account_status = findViewById(R.id.tv_enter_account_status);
        tv_recent_7_days = findViewById(R.id.tv_recent_7_days);
        tv_recent_30_days = findViewById(R.id.tv_recent_30_days);
        tv_custom_date_range = findViewById(R.id.tv_custom_date_range);
        ll_container_custom_date = findViewById(R.id.ll_container_custom_date);
        tv_start_date = findViewById(R.id.tv_start_date);
        tv_end_date = findViewById(R.id.tv_end_date);
        ll_container_source_filter = findViewById(R.id.ll_container_source_filter);
        tv_source_filter = findViewById(R.id.tv_source_filter);
        et_search = findViewById(R.id.et_search);
        appBarLayout = findViewById(R.id.appBarLayout);
        refreshLayout = findViewById(R.id.refreshLayout);
        recyclerView = findViewById(R.id.recyclerView);
        rl_order_notice_entry = findViewById(R.id.rl_order_notice_entry);
        iv_notice = findViewById(R.id.iv_notice);
        tv_notice_info = findViewById(R.id.tv_notice_info);
        iv_arrow = findViewById(R.id.iv_arrow);
    }

    @Override
    protected void initEventAndData() {
        // Runs before any request, so the list area already shows LoadingCallback while the first
        // page is fetched. Its reload listener reads mNetClient, which is assigned a few lines
        // below; that listener only fires when the user taps a state page.
        registerLoadSir();
        initEvent();
        initTitleBar();
        initSmartRefreshLayout();
        initRecyclerView();

        // The default range is today only. For example, on day D the request gets "D 00:00:00" to
        // "D 23:59:59", and tv_date shows "D—D".
        String currentDate = TimeUtils.millis2String(System.currentTimeMillis(), "yyyy-MM-dd");
        mStartTime = currentDate + " 00:00:00";
        mEndTime = currentDate + " 23:59:59";
        tv_date.setText(currentDate + "—" + currentDate);
        tv_start_date.setText(currentDate);
        tv_end_date.setText(currentDate);

        mNetClient = new NetClient(mActivity, this);
        // The user-info result only decides whether the notice entry is shown, in the
        // REQUEST_USER_INFO branch of onLoadSuccess.
        mNetClient.requestUserInfo(REQUEST_USER_INFO, 7);
        mNetClient.requestBonus(REQUEST_BONUS);
        mNetClient.requestBonusDetailList(REQUEST_BONUS_DETAIL_LIST, 1, mEnterAccountStatus, mDateRange, mStartTime, mEndTime, mBonusSource, mPhoneNum, mPageIndex, mPageSize);
    }

    private void registerLoadSir() {
        // Registers LoadSir on the RecyclerView rather than the whole page, so the header, totals
        // and filters stay visible during the loading and error states.
        mLoadService = LoadSir.getDefault().register(recyclerView, new Callback.OnReloadListener() {
            @Override
            public void onReload(View v) {
                // Retries only from the timeout, empty, empty-json or error pages. The retry
                // reuses the current filters and the current mPageIndex.
                int id = v.getId();
                if (id == R.id.ll_bl_loadsir_timeout
                        || id == R.id.ll_bl_loadsir_empty
                        || id == R.id.ll_bl_loadsir_empty_json
                        || id == R.id.ll_bl_loadsir_error) {
                    mLoadService.showCallback(LoadingCallback.class);
                    mNetClient.requestBonusDetailList(REQUEST_BONUS_DETAIL_LIST, 1, mEnterAccountStatus, mDateRange, mStartTime, mEndTime, mBonusSource, mPhoneNum, mPageIndex, mPageSize);
                }
            }
        });

        mLoadService.showCallback(LoadingCallback.class);
    }


    private void initEvent() {
        // Every view registered here is handled by an id branch in processClick.
        iv_bl_back.setOnClickListener(this);

        iv_eye.setOnClickListener(this);
        tv_withdraw_cash.setOnClickListener(this);
        tv_date.setOnClickListener(this);
        tv_filter.setOnClickListener(this);
        tv_enter_account_status.setOnClickListener(this);
        tv_recent_7_days.setOnClickListener(this);
        tv_recent_30_days.setOnClickListener(this);
        tv_custom_date_range.setOnClickListener(this);
        tv_start_date.setOnClickListener(this);
        tv_end_date.setOnClickListener(this);
        ll_container_source_filter.setOnClickListener(this);
        rl_order_notice_entry.setOnClickListener(this);

        // AppBarLayout reports 0 when fully expanded and grows more negative as it collapses.
        // Copying that value into topMargin moves the header image up with the bar: for example,
        // an offset of -120 puts the image 120 px above its resting place.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                Log.d("OffsetChanged", "===========>" + verticalOffset);

                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iv_header_bg.getLayoutParams();
                layoutParams.topMargin = verticalOffset;
                iv_header_bg.setLayoutParams(layoutParams);
            }
        });

        // Keeps mPhoneNum in step with every edit, so any later detail request carries the current
        // text, even requests sent without pressing search.
        et_search.addTextChangedListener(new TextWatcherWrapper() {
            @Override
            public void afterTextChanged(Editable s) {
                mPhoneNum = s.toString();
            }
        });
        // Only the IME search action triggers a request, restarting from page 1 with the current
        // filters. Returning false leaves the event to the default handling as well.
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String searchContent = v.getText().toString().trim();
                    mPageIndex = 1;
                    refreshLayout.resetNoMoreData();
                    mNetClient.requestBonusDetailList(REQUEST_BONUS_DETAIL_LIST, 6, mEnterAccountStatus, mDateRange, mStartTime, mEndTime, mBonusSource, mPhoneNum, mPageIndex, mPageSize);
                }
                return false;
            }
        });

    }

    private void initSmartRefreshLayout() {
        // Pull-to-refresh is turned off; only load-more paging goes through this layout. A fresh
        // page 1 comes from a filter change instead.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page is raised before the request is sent. If the request fails, the failure
                // callbacks lower it again when loadMode is 3 and the page is above 1.
                mPageIndex++;
                mNetClient.requestBonusDetailList(REQUEST_BONUS_DETAIL_LIST, 3, mEnterAccountStatus, mDateRange, mStartTime, mEndTime, mBonusSource, mPhoneNum, mPageIndex, mPageSize);
            }
        });
    }

    private void initNoticeTextColor() {
        // Restyles the notice entry's icon, arrow and text colour.
        iv_notice.setImageResource(R.drawable.icon_bonus_notice);
        iv_arrow.setImageResource(R.drawable.icon_arrow_into_blue_21x33);
        tv_notice_info.setTextColor(Color.parseColor("#5A78FF"));
    }


    private void initRecyclerView() {
        // A vertical LinearLayoutManager with a fresh adapter. It starts empty until the first
        // detail-list response arrives.
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mAdapter = new BonusDetailAdapter();
        recyclerView.setAdapter(mAdapter);

    }


    private void initTitleBar() {
        // Sizes view_bl_status_bar_bg to the status bar. The custom title bar below it is coloured
        // to match, because this screen opts out of the common title bar.
        ImmersionBar.setStatusBarView(mActivity, view_bl_status_bar_bg);

        ll_bl_title_bar.setBackgroundColor(Color.parseColor("#4C69FF"));
        rl_bl_container_title.setBackgroundColor(Color.parseColor("#4C69FF"));
        iv_bl_back.setImageResource(R.drawable.icon_arrow_back_white_24x42);
        tv_bl_title.setText("我的奖金");
        tv_bl_title.setTextColor(Color.WHITE);
    }


    @Override
    protected void processClick(View v) {
        // Covers every view id registered in initEvent.
        int id = v.getId();
        if (id == R.id.iv_bl_back) {
            finish();
        } else if (id == R.id.iv_eye) {
            // Both the eye toggle and withdraw need the balance from the bonus response, so they
            // do nothing until that response has arrived.
            if (mBonusBean == null) return;
            // Flips between the FormatUtils.formatStrToStar text and the formatDecimal text of the
            // same balance. The icon is swapped to match the new state.
            if (isVisiable) {
                tv_available_cash_amount.setText(FormatUtils.formatStrToStar(mBonusBean.balance));
                isVisiable = false;
                iv_eye.setImageResource(R.drawable.icon_member_eye_hide);
            } else {
                tv_available_cash_amount.setText(FormatUtils.formatDecimal(mBonusBean.balance));
                isVisiable = true;
                iv_eye.setImageResource(R.drawable.icon_member_eye);
            }

        } else if (id == R.id.tv_withdraw_cash) {
            // Passes the current balance to CashActivity. It is the balance from the last
            // REQUEST_BONUS response.
            if (mBonusBean == null) return;
            CashActivity.start(mActivity, mBonusBean.balance);
        } else if (id == R.id.tv_date) {
            showSelectDateRangePop();

        } else if (id == R.id.tv_filter) {
            // Only shows or hides the filter panel. The filter values and the list stay as they
            // are.
            mFilterVisable = !mFilterVisable;
            ll_container_filter.setVisibility(mFilterVisable ? View.VISIBLE : View.GONE);

        } else if (id == R.id.tv_enter_account_status) {
            showEnterAccountStatusPop();
        } else if (id == R.id.tv_recent_7_days) {
            // Each range tab goes through updateDateRangeUI, which ignores a tap on the tab that
            // is already selected.
            updateDateRangeUI(DATE_RANGE_RECENT_7_DAYS);
        } else if (id == R.id.tv_recent_30_days) {
            updateDateRangeUI(DATE_RANGE_RECENT_30_DAYS);
        } else if (id == R.id.tv_custom_date_range) {

            updateDateRangeUI(DATE_RANGE_CUSTOM);
        } else if (id == R.id.tv_start_date) {
            // mDateType must be set before showTimePicker. The single shared picker reads it in
            // onTimeSelect to decide which end of the range to update.
            mDateType = 0;
            showTimePicker();
        } else if (id == R.id.tv_end_date) {
            mDateType = 1;
            showTimePicker();
        } else if (id == R.id.ll_container_source_filter) {
            showBonusSourcePop();
        } else if (id == R.id.rl_order_notice_entry) {
            // Opens the history-bonus page through MircoSkipUtils. This entry is only visible when
            // the REQUEST_USER_INFO check in onLoadSuccess made it so.
            MircoSkipUtils.doTempMiniProgramSkip(mActivity, MircoSkipUtils.PAGE_HISTORY_BONUS);
        }
    }

    private void showEnterAccountStatusPop() {
        // The listener is attached only on first creation, so each later confirm reuses the same
        // callback. That callback reads the activity fields at call time.
        if (mEnterAccountStatusPop == null) {
            mEnterAccountStatusPop = new EnterAccountStatusPop(mActivity);
            mEnterAccountStatusPop.setOnConfirmClickListener(new EnterAccountStatusPop.OnConfirmClickListener() {
                @Override
                public void onConfirmClick(View view, int status, String statusName) {
                    // Stores the chosen status for all later detail requests, then reloads from
                    // page 1 with no-more-data cleared.
                    mEnterAccountStatus = status;
                    tv_enter_account_status.setText(statusName);
                    mPageIndex = 1;
                    refreshLayout.resetNoMoreData();
                    mNetClient.requestBonusDetailList(REQUEST_BONUS_DETAIL_LIST, 6, mEnterAccountStatus, mDateRange, mStartTime, mEndTime, mBonusSource, mPhoneNum, mPageIndex, mPageSize);
                }
            });
        }
        // Shown on every tap, whether the pop was just built or reused.
        mEnterAccountStatusPop.showPopupWindow();
    }


    private void updateDateRangeUI(int dateRange) {
        // Returns early when the range is unchanged, so no request is sent. Since mDateRange
        // starts at the 7-day value, tapping that tab first does nothing.
        if (mDateRange == dateRange) return;
        // Exactly one of the three tabs gets the blue background and white text; the other two get
        // white with dark text.
        tv_recent_7_days.setBackgroundResource(dateRange == DATE_RANGE_RECENT_7_DAYS ? R.drawable.shape_bg_radious4dp_blue_5a78ff : R.drawable.shape_bg_radious4dp_white);
        tv_recent_7_days.setTextColor(dateRange == DATE_RANGE_RECENT_7_DAYS ? Color.WHITE : Color.parseColor("#333333"));
        tv_recent_30_days.setBackgroundResource(dateRange == DATE_RANGE_RECENT_30_DAYS ? R.drawable.shape_bg_radious4dp_blue_5a78ff : R.drawable.shape_bg_radious4dp_white);
        tv_recent_30_days.setTextColor(dateRange == DATE_RANGE_RECENT_30_DAYS ? Color.WHITE : Color.parseColor("#333333"));
        tv_custom_date_range.setBackgroundResource(dateRange == DATE_RANGE_CUSTOM ? R.drawable.shape_bg_radious4dp_blue_5a78ff : R.drawable.shape_bg_radious4dp_white);
        tv_custom_date_range.setTextColor(dateRange == DATE_RANGE_CUSTOM ? Color.WHITE : Color.parseColor("#333333"));
        // The start and end date row is shown only for the custom range.
        ll_container_custom_date.setVisibility(dateRange == DATE_RANGE_CUSTOM ? View.VISIBLE : View.GONE);

        // Stored only after the UI update, so a repeat tap is caught by the guard above. The new
        // range goes into the reload from page 1.
        mDateRange = dateRange;
        mPageIndex = 1;
        refreshLayout.resetNoMoreData();
        mNetClient.requestBonusDetailList(REQUEST_BONUS_DETAIL_LIST, 6, mEnterAccountStatus, mDateRange, mStartTime, mEndTime, mBonusSource, mPhoneNum, mPageIndex, mPageSize);
    }

    private void showSelectDateRangePop() {
        // Built once; later taps reuse the same pop and its confirm listener.
        if (mSelectDateRangePop == null) {
            mSelectDateRangePop = new SelectDateRangePop(mActivity);
            mSelectDateRangePop.setOnConfirmClickListener(new SelectDateRangePop.OnConfirmClickListener() {
                @Override
                public void onConfirmClick(View view, String startDate, String endDate) {
                    // The pop returns day strings, and the times are widened to whole days. For
                    // example, picking A and B sends "A 00:00:00" and "B 23:59:59", and tv_date
                    // shows "A—B".
                    mStartTime = startDate + " 00:00:00";
                    mEndTime = endDate + " 23:59:59";
                    tv_date.setText(startDate + "—" + endDate);
                    mPageIndex = 1;
                    refreshLayout.resetNoMoreData();
                    mNetClient.requestBonusDetailList(REQUEST_BONUS_DETAIL_LIST, 6, mEnterAccountStatus, mDateRange, mStartTime, mEndTime, mBonusSource, mPhoneNum, mPageIndex, mPageSize);

                }
            });
        }
        mSelectDateRangePop.showPopupWindow();
    }

    /**
     * 显示时间选择view
     */
    private void showTimePicker() {
        // The picker is built once and reused. Its one listener branches on mDateType, which is
        // set on each tap before show().
        if (mTimePickerView == null) {
            Calendar selectedDate = Calendar.getInstance();
            Calendar startDate = Calendar.getInstance();
            Calendar endDate = Calendar.getInstance();
            // Calendar months are zero-based, so month 0 and month 11 here mean the first and the
            // last month of the year.
            startDate.set(2013, 0, 1);
            endDate.set(2022, 11, 31);
            // Only the year, month and day wheels are enabled by setType, so the selected Date is
            // formatted as yyyy-MM-dd before the time suffix is added.
            mTimePickerView = new TimePickerBuilder(mActivity, new OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) {//选中事件回调
                    // mDateType 0 updates only the start, with the time of day set to 00:00:00.
                    // mDateType 1 updates only the end, set to 23:59:59. The other end keeps its
                    // previous value.
                    if (mDateType == 0) {
                        String startTime = TimeUtils.date2String(date, "yyyy-MM-dd");
                        mStartTime = startTime + " 00:00:00";
                        tv_start_date.setText(startTime);
                    } else if (mDateType == 1) {
                        String endTime = TimeUtils.date2String(date, "yyyy-MM-dd");
                        mEndTime = endTime + " 23:59:59";
                        tv_end_date.setText(endTime);
                    }
                    // Either pick reloads from page 1 at once, using both the updated end and the
                    // one left unchanged.
                    mPageIndex = 1;
                    refreshLayout.resetNoMoreData();
                    mNetClient.requestBonusDetailList(REQUEST_BONUS_DETAIL_LIST, 6, mEnterAccountStatus, mDateRange, mStartTime, mEndTime, mBonusSource, mPhoneNum, mPageIndex, mPageSize);

                }
            })
                    .setType(new boolean[]{true, true, true, false, false, false})// 只显示年月日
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
                    .setLabel("年", "月", "日", "时", "分", "秒")//默认设置为年月日时分秒
                    .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                    .isDialog(true)//是否显示为对话框样式
                    .build();

            // getDialog may return null, so the window setup is skipped in that case.
            Dialog mDialog = mTimePickerView.getDialog();
            if (mDialog != null) {

                Window window = mDialog.getWindow();
                if (window != null) {
                    // Stretches the dialog window to the full screen width at its natural height,
                    // pins it to the bottom and applies the slide animation style.
                    window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
                    window.setGravity(Gravity.BOTTOM);
                    window.setWindowAnimations(R.style.picker_view_slide_anim);
                }
            }


        }

        // Shows the picker on every call, so the mDateType set just before this call picks which
        // date view onTimeSelect updates.
        mTimePickerView.show();
    }


    private void showBonusSourcePop() {
        // Created once; the confirm listener below is attached only on that first creation.
        if (mBonusSourcePop == null) {
            mBonusSourcePop = new BonusSourcePop(mActivity);
            mBonusSourcePop.setOnConfirmClickListener(new BonusSourcePop.OnConfirmClickListener() {
                @Override
                public void onConfirmClick(View view, int status, String statusName) {
                    mBonusSource = status;
                    tv_source_filter.setText(statusName);
                    // The search box is shown only when the chosen source is 1. Hiding it does not
                    // clear mPhoneNum, so earlier search text still goes out with later requests.
                    et_search.setVisibility(status == 1 ? View.VISIBLE : View.GONE);
                    mPageIndex = 1;
                    refreshLayout.resetNoMoreData();
                    mNetClient.requestBonusDetailList(REQUEST_BONUS_DETAIL_LIST, 6, mEnterAccountStatus, mDateRange, mStartTime, mEndTime, mBonusSource, mPhoneNum, mPageIndex, mPageSize);
                }
            });
        }
        mBonusSourcePop.showPopupWindow();
    }



    // ===================================== 接口回调 ==============================================

    @Override
    public void onNetworkFail(int requestCode, int loadMode) {
        // Load-more raised the page before sending, so a failed load-more (mode 3) lowers it
        // again. The page > 1 guard keeps it at 1 or above, so the next load-more asks for the
        // same page.
        if (requestCode == REQUEST_BONUS_DETAIL_LIST && loadMode == 3 && mPageIndex > 1) {
            mPageIndex--;
        }
        // The timeout page is shown only when hasNoShowData(loadMode) is true, so rows already on
        // screen stay in place. A load-more spinner is finished here as well.
        if (requestCode == REQUEST_BONUS_DETAIL_LIST) {
            if (hasNoShowData(loadMode)) {
                mLoadService.showCallback(TimeoutCallback.class);
            }
            if (loadMode == 3) {
                refreshLayout.finishLoadMore();
            }

        }
        // Every network failure shows a toast, whatever the request code.
        ToastUtils.showNetFail(mActivity);
    }

    @Override
    public void onConnectFail(int requestCode, int loadMode, ApiException e) {
        if (requestCode == REQUEST_BONUS_DETAIL_LIST) {
            // Same page rollback as in onNetworkFail. Here an ApiException is given, and its msg
            // is what the toast shows.
            if (loadMode == 3 && mPageIndex > 1) {
                mPageIndex--;
            }
            if (hasNoShowData(loadMode)) {
                mLoadService.showCallback(TimeoutCallback.class);
            }
        }
        // Shows the message from the ApiException for every request code.
        ToastUtils.show(mActivity, e.msg);
    }


    @Override
    public void onLoadStart(int requestCode, int loadMode) {

    }

    @Override
    public void onLoadSuccess(int requestCode, int loadMode, CacheResult<NetResult> result) {
        // Stores the totals in mBonusBean for the eye toggle and withdraw, then fills the five
        // amount views through FormatUtils.formatDecimal.
        if (requestCode == REQUEST_BONUS) {
            BonusBean.DataBean data = ((BonusBean) result.getData()).data;
            // A response with a null data body counts as a server failure, and mBonusBean keeps
            // its previous value.
            if (data == null) {
                ToastUtils.showServerFail(mActivity);
                return;
            }
            mBonusBean = data;
            // Written unmasked whatever isVisiable holds, so a fresh response shows the real
            // balance even while the eye is in the hidden state.
            tv_available_cash_amount.setText(FormatUtils.formatDecimal(data.balance));
            tv_acc_bonus.setText(FormatUtils.formatDecimal(data.all_balance));
            tv_wait_enter_account_bonus.setText(FormatUtils.formatDecimal(data.not_balance));
            tv_has_entered_account_bonus.setText(FormatUtils.formatDecimal(data.already_balance));
            tv_has_cashed_bonus.setText(FormatUtils.formatDecimal(data.withdrawal_balance));

        } else if (requestCode == REQUEST_BONUS_DETAIL_LIST) {
            BonusDetailListBean.DataBean data = ((BonusDetailListBean) result.getData()).data;
            // A null data body, null list or empty list is treated as "no rows".
            if (data == null || data.lists == null || data.lists.size() == 0) {
                // When the request is not a load-more, the adapter is cleared, LoadSir shows the
                // list, the empty layout appears inside it and paging is closed. A load-more (mode
                // 3) that gets no rows returns without changes, so mPageIndex stays raised.
                if (loadMode != 3) {
                    mAdapter.setNewInstance(null);
                    mLoadService.showSuccess();
                    mAdapter.setEmptyView(R.layout.bl_loadsir_layout_empty_json);
                    refreshLayout.setNoMoreData(true);
                }
                return;
            }
            // Non-empty data always reveals the list, replacing any loading, error or timeout
            // page.
            mLoadService.showSuccess();

            // The page count is rounded up from the total. For example, a count of 23 with a page
            // size of 10 gives ceil(2.3) = 3 pages, and a count of 20 gives exactly 2.
            int totalPageNum = (int) Math.ceil(data.count * 1.0 / mPageSize);
            // A load-more (mode 3) appends; any other mode replaces the list.
            if (loadMode == 3) {
                // Rows are appended only while the page is within range. With 3 pages, a page-4
                // response adds nothing.
                if (mPageIndex <= totalPageNum) {
                    mAdapter.addData(data.lists);
                }
                // Once the requested page reaches the last page, the no-more-data flag is set. For
                // example, page 3 of 3 appends its rows and then blocks further load-more.
                if (mPageIndex >= totalPageNum) {
                    refreshLayout.setNoMoreData(true);
                }

            } else {

                // A page-1 reload replaces all rows. If a single page holds everything (for
                // example, a count of 7 with a page size of 10 gives 1 page), paging is closed at
                // once.
                mAdapter.setNewInstance(data.lists);
                if (mPageIndex >= totalPageNum) {
                    refreshLayout.setNoMoreData(true);
                }
            }


        } else if (requestCode == REQUEST_USER_INFO) {
            // A response with a null data body gets the server-fail toast, and the notice entry's
            // visibility stays unchanged.
            UserBean.DataBean data = ((UserBean) result.getData()).data;
            if (data == null) {
                ToastUtils.showServerFail(mActivity);
                return;
            }
            // Parses the register_at field and compares it with a fixed cutoff timestamp. The
            // notice entry is shown only for accounts registered before that cutoff and is hidden
            // otherwise.
            Long restartTime = TimeUtils.string2Millis(data.register_at, "yyyy-MM-dd HH:mm:ss");
            Long currentTime = TimeUtils.string2Millis("2021-01-26 00:00:00", "yyyy-MM-dd HH:mm:ss");
            if (restartTime < currentTime) {
                rl_order_notice_entry.setVisibility(View.VISIBLE);
            } else {
                rl_order_notice_entry.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void onLoadFail(int requestCode, int loadMode, ApiException e) {
        if (requestCode == REQUEST_BONUS_DETAIL_LIST) {
            // Same load-more page rollback as the other failure callbacks. A failed load-more does
            // not move the paging forward.
            if (loadMode == 3 && mPageIndex > 1) {
                mPageIndex--;
            }
            if (hasNoShowData(loadMode)) {
                // This path and onServerFail show the error page. onNetworkFail, onConnectFail and
                // onUnknownError show the timeout page instead.
                mLoadService.showCallback(ErrorCallback.class);
            }
        }
        ToastUtils.show(mActivity, e.msg);
    }

    @Override
    public void onLoadComplete(int requestCode, int loadMode) {
        if (requestCode == REQUEST_BONUS_DETAIL_LIST) {
            // Finishes the load-more spinner for mode 3 detail requests. Other modes never started
            // that spinner, because refresh is disabled.
            if (loadMode == 3) {
                refreshLayout.finishLoadMore();
            }
        }
    }

    @Override
    public void onServerFail(int requestCode, int loadMode, ApiException e) {
        if (requestCode == REQUEST_BONUS_DETAIL_LIST) {
            // Rolls back the page raised by a failed load-more. The page > 1 guard keeps
            // mPageIndex at 1 or above.
            if (loadMode == 3 && mPageIndex > 1) {
                mPageIndex--;
            }
            if (hasNoShowData(loadMode)) {
                mLoadService.showCallback(ErrorCallback.class);
            }
        }
        ToastUtils.showServerFail(mActivity);
    }

    @Override
    public void onUnknownError(int requestCode, int loadMode, ApiException e) {
        if (requestCode == REQUEST_BONUS_DETAIL_LIST) {
            // Same page rollback and page choice as the other failure callbacks. The toast adds
            // the exception code after its message, separated by a colon.
            if (loadMode == 3 && mPageIndex > 1) {
                mPageIndex--;
            }
            if (hasNoShowData(loadMode)) {
                mLoadService.showCallback(TimeoutCallback.class);
            }
        }
        // Appends e.code to the message, so different unknown errors show different text.
        ToastUtils.show(mActivity, e.msg + ":" + e.code);
    }
}
