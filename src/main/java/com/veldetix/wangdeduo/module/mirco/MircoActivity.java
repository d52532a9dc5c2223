/*
 * Hosts a MircoFragment for a page id given to start(), and lets callers set its title text and
 * background. For logged-in users it also requests red packet rain info. onLoadSuccess filters
 * that response through the config flags and the page id list, then compares the current time with
 * the rain window. Before the start it arms a CountDownTimer that shows the foreshow dialog at the
 * start time. Inside the window it shows the dialog at once unless the rain is already drawn, and
 * after the end it does nothing. mRedPacketRainBean carries the data from onLoadSuccess to the
 * timer, and onDestroy cancels the timer.
 */
package com.veldetix.wangdeduo.module.mirco;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentTransaction;

import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.frame.net.NetClient;
import com.veldetix.wangdeduo.module.act.anniversary.RedPacketRainBean;
import com.veldetix.wangdeduo.module.act.anniversary.RedPacketRainForeshowDialog;
import com.veldetix.wangdeduo.module.user.UserInfoManager;
import com.quavovel.baselibrary.base.BaseActivity;
import com.quavovel.baselibrary.frame.net.exception.ApiException;
import com.quavovel.baselibrary.frame.net.request.NetCallback;
import com.quavovel.baselibrary.frame.net.request.NetResult;
import com.quavovel.baselibrary.utils.ActivityUtils;
import com.quavovel.baselibrary.utils.ColorUtils;
import com.quavovel.baselibrary.utils.ToastUtils;
import com.quavovel.baselibrary.widget.DefaultTitleBar;
import com.zchu.rxcache.data.CacheResult;

import java.util.List;

public class MircoActivity extends BaseActivity implements NetCallback {
    /**
     * Tags the rain request so that onLoadSuccess can recognise its response.
     */
    private static final int REQUEST_RED_PACKET_RAIN_INFO = 1;

    private DefaultTitleBar defaultTitleBar;
    private FrameLayout fl_fragment_container;
    /**
     * Overwritten in initEventAndData by getStringExtra, which returns null when the extra is
     * absent.
     */
    private String mPageId = "";
    private CountDownTimer mTimer;
    private NetClient mNetClient;
    /**
     * Last response that passed the null checks; the timer's onFinish reads it.
     */
    private RedPacketRainBean.DataBean mRedPacketRainBean;

    public static void start(Context context, String pageId) {
        Intent intent = new Intent(context, MircoActivity.class);
        // This key must match the one read in initEventAndData.
        intent.putExtra("key_intent_page_id", pageId);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mirco;
    }

    @Override
    protected void initCommonTitleBar(View title) {
        super.initCommonTitleBar(title);
        // defaultTitleBar is set only when the title view is a DefaultTitleBar, and setTitleText
        // depends on it.
        if (title instanceof DefaultTitleBar) {
            defaultTitleBar = (DefaultTitleBar) title;
            defaultTitleBar.setDividerVisible(true);
        }
    }

    public void setTitleText(String titleText) {
        defaultTitleBar.setTitleText(titleText);
    }

    @Override
    protected void initView() {
        fl_fragment_container = findViewById(R.id.fl_fragment_container);
    }

    @Override
    protected void initEventAndData() {
        // Read before showFragment, which passes the id to MircoFragment.newInstance.
        mPageId = getIntent().getStringExtra("key_intent_page_id");

        showFragment();

        mNetClient = new NetClient(mActivity, this);
        // The rain info is requested only for logged-in users.
        if (UserInfoManager.getInstance(mActivity).isLogin()) {
            mNetClient.requestRedPacketRainInfo(1, REQUEST_RED_PACKET_RAIN_INFO);
        }

    }

    @Override
    protected void processClick(View view) {

    }

    public void showFragment() {
        FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
        beginTransaction.replace(R.id.fl_fragment_container, MircoFragment.newInstance(mPageId));
        // Commits even after the state has been saved, at the risk of losing this transaction if
        // the state is later restored.
        beginTransaction.commitAllowingStateLoss();
    }

    /**
     * Both strings empty gives the plain page colour. Only one string present gives a gradient
     * whose two ends are that colour, which shows as a solid fill. Both present gives a
     * top-to-bottom gradient from backgroundColor to backgroundColorEnd. Because the both-empty
     * case returns early, one of the three branches always sets the colours.
     */
    public void setBackgroundColor(String backgroundColor, String backgroundColorEnd) {

        if (TextUtils.isEmpty(backgroundColor)
                && TextUtils.isEmpty(backgroundColorEnd)) {
            fl_fragment_container.setBackgroundColor(ColorUtils.getColor(R.color.colorPageBackground));
            return;
        }

        int startColor = 0;
        int endColor = 0;

        if (!TextUtils.isEmpty(backgroundColor) && TextUtils.isEmpty(backgroundColorEnd)) {
            startColor = ColorUtils.rgbaString2Int(backgroundColor);
            endColor = startColor;
        } else if (TextUtils.isEmpty(backgroundColor) && !TextUtils.isEmpty(backgroundColorEnd)) {
            startColor = ColorUtils.rgbaString2Int(backgroundColorEnd);
            endColor = startColor;
        } else if (!TextUtils.isEmpty(backgroundColor) && !TextUtils.isEmpty(backgroundColorEnd)) {
            startColor = ColorUtils.rgbaString2Int(backgroundColor);
            endColor = ColorUtils.rgbaString2Int(backgroundColorEnd);
        }

        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{startColor, endColor});
        fl_fragment_container.setBackground(gradientDrawable);
    }

    @Override
    public void onNetworkFail(int requestCode, int loadType) {
        ToastUtils.showNetFail(mActivity);
    }

    @Override
    public void onConnectFail(int requestCode, int loadType, final ApiException e) {
        ToastUtils.show(mActivity, e.msg);
    }

    @Override
    public void onLoadSuccess(int requestCode, int loadType, CacheResult<NetResult> cacheResult) {
        if (requestCode == REQUEST_RED_PACKET_RAIN_INFO) {
            // For this request code, the result data is taken to be a RedPacketRainBean.
            RedPacketRainBean redPacketRainBean = (RedPacketRainBean) cacheResult.getData();
            RedPacketRainBean.DataBean dataBean = redPacketRainBean.data;
            if (dataBean == null || dataBean.config == null || dataBean.rain == null) {
                return;
            }
            // Stored before the flag checks, after confirming that config and rain are non-null.
            mRedPacketRainBean = dataBean;

            RedPacketRainBean.ConfigBean configBean = dataBean.config;
            // show and wpage_show must both be nonzero, and this page's id must appear in wx_page.
            if (configBean.show == 0) {
                return;
            }
            if (configBean.wpage_show == 0) {
                return;
            }
            if (!isCurMircoPageShow(configBean.wx_page)) {
                return;
            }
            RedPacketRainBean.RainBean rainBean = dataBean.rain;
            // start_at and end_at are in seconds. The 1000L makes the multiply long, so it cannot
            // overflow int. For example, if start is 100 s ahead of now, the timer delay is 100000
            // ms.
            long start = rainBean.start_at * 1000L;
            long end = rainBean.end_at * 1000L;
            long now = System.currentTimeMillis();
            if (now < start) {
                redPacketRainCountDown(start - now);
            } else if (now < end) {
                // An is_draw of 1 means this rain has already been drawn, so no dialog is shown.
                if (rainBean.is_draw == 1) {
                    return;
                }
                showRedPacketRainForeshowDialog(configBean, rainBean);
            }

        }
    }

    private boolean isCurMircoPageShow(List<String> pageIds) {
        // A null or empty list means no page qualifies; otherwise the check is list membership of
        // mPageId.
        if (pageIds == null || pageIds.size() == 0) {
            return false;
        }
        return pageIds.contains(mPageId);
    }


    @Override
    public void onLoadFail(int requestCode, int loadType, final ApiException e) {
        ToastUtils.show(mActivity, e.msg);
    }

    @Override
    public void onServerFail(int requestCode, int loadType, final ApiException e) {
        ToastUtils.showServerFail(mActivity);
    }

    @Override
    public void onUnknownError(int requestCode, int loadType, ApiException e) {
        ToastUtils.show(mActivity, e.msg + ":" + e.code);
    }

    @Override
    public void onLoadStart(int requestCode, int loadType) {
    }

    @Override
    public void onLoadComplete(int requestCode, int loadType) {
    }

    private void redPacketRainCountDown(long delay) {
        // The 1000 ms tick interval does nothing, since onTick is empty; only onFinish acts.
        mTimer = new CountDownTimer(delay, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                // Shows the dialog only if the top activity is some MircoActivity and the stored
                // data is still complete.
                if (ActivityUtils.getTopActivity() instanceof MircoActivity
                        && mRedPacketRainBean != null
                        && mRedPacketRainBean.config != null
                        && mRedPacketRainBean.rain != null) {
                    showRedPacketRainForeshowDialog(mRedPacketRainBean.config, mRedPacketRainBean.rain);
                }
            }
        };
        mTimer.start();
    }

    private void showRedPacketRainForeshowDialog(RedPacketRainBean.ConfigBean configBean, RedPacketRainBean.RainBean rainBean) {
        RedPacketRainForeshowDialog redPacketRainForeshowDialog = new RedPacketRainForeshowDialog(mActivity);
        // show() is called before setData, with the countdown, red packet count and duration from
        // config plus the rain id.
        redPacketRainForeshowDialog.show();
        redPacketRainForeshowDialog.setData(configBean.countdown, configBean.red_num, configBean.continued, rainBean.id);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops onFinish from opening a dialog after this activity is destroyed.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }
}
