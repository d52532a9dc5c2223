/*
 * Runs a red packet rain over its own children: setAdapter stops any previous rain, then creates
 * one linear ValueAnimator per packet, using the adapter's duration and delay, and starts them
 * all. Each packet view is added on its first animation frame, placed at a random horizontal
 * fraction and moved from just above the top to just below the bottom. A click cancels that
 * packet's animator, whose onAnimationEnd removes the view, and raises the click count reported to
 * the progress listener. mStopped tells a single cancel apart from stopping the whole rain.
 */
package com.veldetix.wangdeduo.module.act.anniversary;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 红包雨: 按RainAdapter的时间依次从顶部随机位置落下红包，点中的红包消失并回调
 */
public class RainView extends FrameLayout {

    private RainAdapter mAdapter;
    /**
     * Holds one animator per packet of the current rain; stopRain cancels and clears them.
     */
    private final List<ValueAnimator> mAnimators = new ArrayList<>();
    private final Random mRandom = new Random();
    private int mClickCount;
    /**
     * Set while the whole rain is stopped, so cancelled animators leave their views in place
     * instead of removing them one by one.
     */
    private boolean mStopped;
    private OnItemClickListener mOnItemClickListener;
    private OnProgressListener mOnProgressListener;

    public RainView(Context context) {
        super(context);
    }

    public RainView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RainView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnProgressListener(OnProgressListener listener) {
        mOnProgressListener = listener;
    }

    /**
     * 设置数据并开始下红包雨(之前的红包雨结束)
     */
    public void setAdapter(RainAdapter adapter) {
        // The old rain is stopped before its views are removed, and mStopped is reset afterwards,
        // so the new packets remove themselves when they finish or are clicked.
        stopRain();
        removeAllViews();
        mAdapter = adapter;
        mClickCount = 0;
        mStopped = false;
        // Reports the total count with zero clicks before any packet falls.
        notifyProgress();
        for (int i = 0; i < adapter.getCount(); i++) {
            mAnimators.add(createItemAnimator(i));
        }
        for (ValueAnimator animator : mAnimators) {
            animator.start();
        }
    }

    private ValueAnimator createItemAnimator(final int position) {
        final View item = mAdapter.getView(position, this);
        final ViewGroup.LayoutParams lp = item.getLayoutParams();
        // Chosen once per packet, so it keeps the same column while falling; it is a fraction of
        // the free width, so the packet never overhangs the right edge.
        final float xFraction = mRandom.nextFloat();
        final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(mAdapter.getFallDuration());
        animator.setStartDelay(mAdapter.getStartDelay(position));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The view joins the layout only when its delayed animation produces a frame, so
                // waiting packets are neither visible nor clickable.
                if (item.getParent() == null) {
                    addView(item);
                }
                // 从顶部上方落到底部下方
                item.setTranslationX(xFraction * Math.max(0, getWidth() - lp.width));
                // At fraction 0 the view sits its own height above the top and at 1 just below the
                // bottom; e.g. a view height of 1000 and a packet height of 56 move it from -56 to
                // 1000.
                item.setTranslationY(-lp.height + animation.getAnimatedFraction() * (getHeight() + lp.height));
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Runs after a natural end and after a cancel: a clicked packet is removed here,
                // while during stopRain the mStopped check leaves the views in place.
                if (!mStopped && item.getParent() == RainView.this) {
                    removeView(item);
                }
            }
        });
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the listener first means a second tap on the same packet is not counted
                // again.
                v.setOnClickListener(null);
                animator.cancel();
                mClickCount++;
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(RainView.this, v, position);
                }
                notifyProgress();
            }
        });
        return animator;
    }

    private void notifyProgress() {
        if (mOnProgressListener != null && mAdapter != null) {
            mOnProgressListener.onProgress(this, mAdapter.getCount(), mClickCount);
        }
    }

    private void stopRain() {
        // Set before cancelling, since a cancel can run onAnimationEnd immediately.
        mStopped = true;
        for (ValueAnimator animator : mAnimators) {
            animator.cancel();
        }
        mAnimators.clear();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops all animators when the view leaves the window, so they do not keep running against
        // a detached view.
        stopRain();
        super.onDetachedFromWindow();
    }

    public interface OnItemClickListener {
        void onItemClick(RainView rainView, View view, int position);
    }

    public interface OnProgressListener {
        void onProgress(RainView rainView, int totalCount, int clickCount);
    }
}
