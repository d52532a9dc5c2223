/*
 * Counts down to a red packet rain in a dialog that enters with its own window animation and
 * ignores taps outside it. setData stores the rain parameters and starts a repeating flip-and-grow
 * of the seconds text, one cycle per second, and a listener on the scale animation writes the
 * remaining count. After the last cycle the dialog dismisses itself and opens RedPacketRainDialog
 * with the stored act id, packet count and duration. Dismissing the dialog cancels the animation.
 */
package com.veldetix.wangdeduo.module.act.anniversary;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.veldetix.wangdeduo.R;
import com.quavovel.baselibrary.base.BaseDialog;

public class RedPacketRainForeshowDialog extends BaseDialog {

    private TextView tv_second;
    /**
     * Held so that dismissal can cancel the countdown.
     */
    private AnimatorSet mAnimatorSet;
    private int mCountdownTime;
    private int mRedNum;
    private int mDuration;
    private String mRedRainActId;

    @Override
    public void onClick(View v) {

    }

    public RedPacketRainForeshowDialog(Activity context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_red_packet_rain_foreshow;
    }

    @Override
    protected boolean isCanceledOnTouchOutside() {
        return false;
    }

    @Override
    protected void initView() {
        tv_second = findViewById(R.id.tv_second);
    }

    @Override
    protected void initEventAndData() {
        getWindow().setWindowAnimations(R.style.DialogTopInRightOutStyle);

        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Cancelling also fires the end callback, which opens the rain dialog only if the
                // count has already reached zero.
                if (null != mAnimatorSet) {
                    mAnimatorSet.cancel();
                }
            }
        });
    }

    /**
     * The animation starts at once on tv_second, so this must be called after the view is bound.
     */
    public void setData(int countdownTime,int redNum,int duration,String redRainActId) {
        mCountdownTime = countdownTime;
        mRedNum = redNum;
        mDuration = duration;
        mRedRainActId = redRainActId;
        performAnimator();
    }

    private void performAnimator() {
        // Repeats are one fewer than seconds because the first run also counts: a countdownTime of
        // 3 gives repeatCount 2, which is three 1000 ms cycles.
        int repeatCount = mCountdownTime - 1;
        ObjectAnimator rotationXAnim = ObjectAnimator.ofFloat(tv_second, "rotationX", 0, 90, 0);
        rotationXAnim.setDuration(1000);
        rotationXAnim.setRepeatCount(repeatCount);

        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(tv_second, "scaleX", 1, 1.8f, 1);
        scaleXAnim.setDuration(1000);
        scaleXAnim.setRepeatCount(repeatCount);

        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(tv_second, "scaleY", 1, 1.8f, 1);
        scaleYAnim.setDuration(1000);
        scaleYAnim.setRepeatCount(repeatCount);

        // Only scaleX carries the listener, so each tick is written once. For a countdown of 3,
        // the start shows 3, the repeats show 2 and then 1, and the end shows 0 and hands over.
        scaleXAnim.addListener(new Animator.AnimatorListener() {
            int count = repeatCount + 1;

            @Override
            public void onAnimationStart(Animator animation) {
                tv_second.setText("" + count);
                count--;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                tv_second.setText("" + count);
                // The rain is launched only once every tick has been used up.
                if (count == 0) {
                    dismiss();
                    RedPacketRainDialog redPacketRainDialog = new RedPacketRainDialog(mActivity);
                    redPacketRainDialog.show();
                    redPacketRainDialog.setData(mRedRainActId,mRedNum,mDuration);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                tv_second.setText("" + count);
                count--;
            }
        });

        mAnimatorSet = new AnimatorSet();
        mAnimatorSet.playTogether(rotationXAnim, scaleXAnim, scaleYAnim);
        mAnimatorSet.start();
    }
}
