/*
 * Builds a countdown banner: a background image, a day/hour/minute/second timer and the timer's
 * static labels. initHolderView inflates the layout, caches the views and starts the banner
 * hidden. RefreshHolderView shows the banner only when a module exists and its show_bg is
 * non-zero, then sets the margins and background. When show_clock is also non-zero, it starts a
 * CountDownUtils timer toward end_time and tints the labels. release cancels the stored timer.
 */
package com.veldetix.wangdeduo.module.mirco.module.act;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.module.mirco.bean.MircoPageDataBean;
import com.veldetix.wangdeduo.utils.CountDownUtils;
import com.quavovel.baselibrary.base.BaseHolder;
import com.quavovel.baselibrary.frame.imageloader.ImageLoaderManager;
import com.quavovel.baselibrary.utils.SizeUtils;

public class CountDownModuleHolder extends BaseHolder<MircoPageDataBean.ModuleBean> {


    /**
     * Holds the timer from the latest refresh so that release can cancel it.
     */
    private CountDownTimer mTimer;

    private ImageView iv_bg;

    private LinearLayout ll_container_countdown;

    private TextView tv_day;
    private TextView tv_hour;
    private TextView tv_minute;
    private TextView tv_second;

    private TextView tv_before_time_desc;

    private TextView tv_static_day;
    private TextView tv_static_hour;
    private TextView tv_static_minute;
    private TextView tv_static_second;

    public CountDownModuleHolder(Context context) {
        super(context);
    }

    @Override
    public View initHolderView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_module_count_down, null);
        iv_bg = view.findViewById(R.id.iv_bg);
        ll_container_countdown = view.findViewById(R.id.ll_container_countdown);
        tv_day = view.findViewById(R.id.tv_day);
        tv_hour = view.findViewById(R.id.tv_hour);
        tv_minute = view.findViewById(R.id.tv_minute);
        tv_second = view.findViewById(R.id.tv_second);
        tv_before_time_desc = view.findViewById(R.id.tv_before_time_desc);
        tv_static_day = view.findViewById(R.id.tv_static_day);
        tv_static_hour = view.findViewById(R.id.tv_static_hour);
        tv_static_minute = view.findViewById(R.id.tv_static_minute);
        tv_static_second = view.findViewById(R.id.tv_static_second);
        // Stays hidden until RefreshHolderView receives a module with show_bg set.
        view.setVisibility(View.GONE);
        return view;
    }

    @Override
    public void RefreshHolderView(MircoPageDataBean.ModuleBean data) {
        if (data == null) {
            mHolderView.setVisibility(View.GONE);
            return;
        }

        if (data.show_bg == 0) {
            mHolderView.setVisibility(View.GONE);
            return;
        } else {
            mHolderView.setVisibility(View.VISIBLE);
        }

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Integer halving happens before the dp conversion, so a margin_top of 25 becomes 12 dp;
        // the other three margins are fixed at 10 dp.
        params.topMargin = SizeUtils.dp2px(data.margin_top / 2);
        params.bottomMargin = SizeUtils.dp2px(10);
        params.leftMargin = SizeUtils.dp2px(10);
        params.rightMargin = SizeUtils.dp2px(10);
        mHolderView.setLayoutParams(params);


        // An empty or null bg_url falls back to the bundled default background.
        if (TextUtils.isEmpty(data.bg_url)) {
            iv_bg.setImageResource(R.drawable.bg_countdown_module_default);
        } else {
            ImageLoaderManager.getInstance().loadImage(mContext, data.bg_url, iv_bg);
        }

        if (data.show_clock == 0) {
            ll_container_countdown.setVisibility(View.GONE);
        } else {
            ll_container_countdown.setVisibility(View.VISIBLE);

            // end_time is in seconds
            long countDownTimer = (data.end_time) * 1000 - System.currentTimeMillis();
            // The same current-time string is set as tv_day's tag and passed to countDownForFour,
            // so the view and the timer share one marker value. The remaining time is end_time in
            // milliseconds minus now: an end_time one hour ahead gives 3,600,000 ms, ticking every
            // 1000 ms.
            String time = String.valueOf(System.currentTimeMillis());
            tv_day.setTag(time);

            // All three callbacks are empty, so nothing here reacts to the start, the ticks or the
            // end of the countdown.
            mTimer = CountDownUtils.countDownForFour(tv_day, tv_hour, tv_minute, tv_second, countDownTimer, 1000, time, new CountDownUtils.CountDownCallBack() {
                @Override
                public void onStart() {

                }

                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {

                }
            });

            mTimer.start();


            // White is the default; Color.parseColor throws for a null, empty or malformed colour,
            // and the catch keeps white.
            int textColor = Color.WHITE;

            try {
                textColor = Color.parseColor(data.color);
            } catch (Exception e) {

            }

            // Only the description and the static unit labels take this colour; the four number
            // views are not recoloured here.
            tv_before_time_desc.setTextColor(textColor);
            tv_static_day.setTextColor(textColor);
            tv_static_hour.setTextColor(textColor);
            tv_static_minute.setTextColor(textColor);
            tv_static_second.setTextColor(textColor);
        }


    }

    /**
     * Cancels and clears the timer, so calling it twice, or before any timer exists, does nothing.
     */
    public void release() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }


}
