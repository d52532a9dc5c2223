/*
 * Supplies the timing and views for a red packet rain: RainView asks it for the packet count, the
 * fall duration, each packet's start delay and a new view per position.
 */
package com.veldetix.wangdeduo.module.act.anniversary;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;

import com.quavovel.baselibrary.utils.SizeUtils;

/**
 * 红包雨数据: totalCount个红包，在countDownTime秒内依次落下
 */
public class RainAdapter {

    /**
     * 每个红包从顶部落到底部的时间(ms)
     */
    private static final long FALL_DURATION = 2000;

    private Context mContext;
    private int mTotalCount;
    private long mTotalTime;

    public RainAdapter(Context context, int totalCount, int countDownTime) {
        mContext = context;
        mTotalCount = Math.max(0, totalCount);
        // Seconds are converted to milliseconds, and negative inputs become 0.
        mTotalTime = Math.max(0, countDownTime) * 1000L;
    }

    public int getCount() {
        return mTotalCount;
    }

    public long getFallDuration() {
        // Falls take 2000 ms unless the whole rain is shorter, and never less than 1 ms; e.g. a
        // 1-second rain gives 1000 ms falls.
        return Math.max(1, Math.min(FALL_DURATION, mTotalTime));
    }

    /**
     * 开始时间均匀分布，最后一个红包在倒计时结束时落到底部
     */
    public long getStartDelay(int position) {
        // Example: 10 packets over 10 s give (10000 - 2000) * position / 10, so packet 0 starts at
        // once and packet 5 starts after 4000 ms.
        return (mTotalTime - getFallDuration()) * position / Math.max(1, mTotalCount);
    }

    /**
     * Builds a fresh 44x56 dp rounded rectangle with a border on each call, so each packet gets
     * its own view.
     */
    public View getView(int position, ViewGroup parent) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.parseColor("#FFFF2B53"));
        drawable.setStroke(SizeUtils.dp2px(2), Color.parseColor("#FFFFD86A"));
        drawable.setCornerRadius(SizeUtils.dp2px(6));
        View view = new View(mContext);
        view.setBackground(drawable);
        view.setLayoutParams(new ViewGroup.LayoutParams(SizeUtils.dp2px(44), SizeUtils.dp2px(56)));
        return view;
    }
}
