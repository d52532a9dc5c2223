/*
 * Shows the outcome of a red packet rain draw in a dialog that ignores taps outside it. setData
 * fills the win panel (type 1, with the coupon's name and amount) or the not-win panel (type 0),
 * and sets the action button's label; any other type hides both panels and the button. When the
 * dialog is shown, the container pops in with a one-second spin and scale. The packet halves then
 * tilt open while the four coins slide into place, and a glow image spins until dismissal. The
 * action button opens a coupon search for a won coupon, or otherwise just closes the dialog.
 */
package com.veldetix.wangdeduo.module.act.anniversary;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.module.goods.search.SearchResultActivity;
import com.quavovel.baselibrary.base.BaseDialog;
import com.quavovel.baselibrary.frame.imageloader.ImageLoaderManager;
import com.quavovel.baselibrary.utils.FormatUtils;
import com.quavovel.baselibrary.utils.SizeUtils;
import com.quavovel.baselibrary.utils.ToastUtils;

public class RedPacketRainDrawResultDialog extends BaseDialog {

    private RelativeLayout rl_container;
    private ImageView iv_fo_light;
    private ImageView iv_left_red_packet;
    private ImageView iv_right_red_packet;
    private LinearLayout ll_container_red_packet;
    private LinearLayout ll_container_win;
    private TextView tv_win_desc;
    private TextView tv_coupon_amount;
    private TextView tv_coupon_name;
    private LinearLayout ll_container_not_win;
    private ImageView iv_not_win_emoji;
    private ImageView iv_gold_coin_one;
    private ImageView iv_gold_coin_two;
    private ImageView iv_gold_coin_three;
    private ImageView iv_gold_coin_four;
    private TextView tv_use_coupon;
    private ImageView iv_close;

    /**
     * Last result accepted by setData; it stays null until a non-null result arrives, and while
     * null the action button does nothing.
     */
    private DrawRedPacketRainBean.DataBean mDrawRedPacketRainBean;
    /**
     * Kept so the dismiss listener can stop the endlessly repeating glow rotation.
     */
    private ObjectAnimator mFoLightAnim;

    public RedPacketRainDrawResultDialog(Activity context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_red_packet_rain_draw_result;
    }

    @Override
    protected boolean isCanceledOnTouchOutside() {
        return false;
    }

    @Override
    protected int getMinusWidth() {
        return 0;
    }

    @Override
    protected void initView() {
        rl_container = findViewById(R.id.rl_container);
        iv_fo_light = findViewById(R.id.iv_fo_light);
        iv_left_red_packet = findViewById(R.id.iv_left_red_packet);
        iv_right_red_packet = findViewById(R.id.iv_right_red_packet);
        ll_container_red_packet = findViewById(R.id.ll_container_red_packet);
        ll_container_win = findViewById(R.id.ll_container_win);
        tv_win_desc = findViewById(R.id.tv_win_desc);
        tv_coupon_amount = findViewById(R.id.tv_coupon_amount);
        tv_coupon_name = findViewById(R.id.tv_coupon_name);
        ll_container_not_win = findViewById(R.id.ll_container_not_win);
        iv_not_win_emoji = findViewById(R.id.iv_not_win_emoji);
        iv_gold_coin_one = findViewById(R.id.iv_gold_coin_one);
        iv_gold_coin_two = findViewById(R.id.iv_gold_coin_two);
        iv_gold_coin_three = findViewById(R.id.iv_gold_coin_three);
        iv_gold_coin_four = findViewById(R.id.iv_gold_coin_four);
        tv_use_coupon = findViewById(R.id.tv_use_coupon);
        iv_close = findViewById(R.id.iv_close);

        // The not-win emoji is loaded as an animated GIF once, during view setup, whatever result
        // setData later receives.
        ImageLoaderManager.loadImageAsGif(mActivity, "https://images-cdn.example/origsrc/wxapp/hongbao/nothing.gif", iv_not_win_emoji);
    }

    @Override
    protected void initEventAndData() {
        // Starting here ties the animations to the dialog becoming visible; the size-dependent
        // wing and coin stages run only after the one-second pop-in finishes.
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                performWholeAnim();
                mFoLightAnim = performFoLightAnim();
            }
        });

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The glow repeats forever, so without this cancel it would keep running after the
                // dialog closes.
                if (null != mFoLightAnim && mFoLightAnim.isRunning()) {
                    mFoLightAnim.cancel();
                }
            }
        });

        tv_use_coupon.setOnClickListener(this);
        iv_close.setOnClickListener(this);
    }

    /**
     * The panels and texts are set directly, so the view fields must already be bound. A null
     * result shows a server failure toast and leaves the previous result and panel state
     * untouched.
     */
    public void setData(DrawRedPacketRainBean.DataBean drawRedPacketRainBean) {
        if (null == drawRedPacketRainBean) {
            ToastUtils.showServerFail(mActivity);
            return;
        }
        mDrawRedPacketRainBean = drawRedPacketRainBean;

        // The two visibility checks are independent, so a type other than 0 or 1 hides both
        // panels.
        ll_container_win.setVisibility(mDrawRedPacketRainBean.type == 1 ? View.VISIBLE : View.GONE);
        ll_container_not_win.setVisibility(mDrawRedPacketRainBean.type == 0 ? View.VISIBLE : View.GONE);

        // A win with null content keeps the win panel visible, but its texts keep whatever they
        // held before.
        if (mDrawRedPacketRainBean.type == 1 && null != mDrawRedPacketRainBean.content) {
            DrawRedPacketRainBean.ContentBean contentBean = mDrawRedPacketRainBean.content;
            tv_win_desc.setText("\u83b7\u5f97" + "\u201c" + contentBean.name + "\u201d" + "\u4e00\u5f20");
            // price is divided by 100.0 before formatting, e.g. 500 becomes 5.0 and 1999 becomes
            // 19.99; the double division keeps the fraction.
            FormatUtils.formatPrice(tv_coupon_amount, contentBean.price / 100.0);
            tv_coupon_name.setText(contentBean.name);
        }
        // One label is used for a win and another for every other type.
        tv_use_coupon.setText(mDrawRedPacketRainBean.type == 1 ? "\u53bb\u4f7f\u7528\u4f18\u60e0\u5238" : "\u83b7\u5f97\u66f4\u591a\u62bd\u5956\u673a\u4f1a");
        // Any type other than 0 or 1 hides the button, leaving only the close icon.
        tv_use_coupon.setVisibility(mDrawRedPacketRainBean.type == 1 || mDrawRedPacketRainBean.type == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Spins the container a full turn around the Y axis while scaling it from 30% to full size,
     * all over 1000 ms; when the set ends it starts the wing and coin stages together.
     */
    private void performWholeAnim() {
        //\u52a8\u753b\u6548\u679c
        ObjectAnimator translationYAni = ObjectAnimator.ofFloat(rl_container, "rotationY", 0, 360);
        ObjectAnimator alphaAni1 = ObjectAnimator.ofFloat(rl_container, "scaleX", 0.3f, 1f);
        ObjectAnimator alphaAni2 = ObjectAnimator.ofFloat(rl_container, "scaleY", 0.3f, 1f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(1000);
        animatorSet.playTogether(translationYAni, alphaAni1, alphaAni2);
        animatorSet.start();
        // The end callback fires only after the 1000 ms run, so adding the listener after start
        // still catches it.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                performOpenWingsAnim();
                performGoldCoinAnim();
            }
        });
    }

    /**
     * Rotates the glow image a full turn per cycle. A repeat count of -1 is
     * ValueAnimator.INFINITE, so it never ends on its own; with no duration set, each turn takes
     * the animator default of 300 ms.
     */
    private ObjectAnimator performFoLightAnim() {
        ObjectAnimator tranYAnim = ObjectAnimator.ofFloat(iv_fo_light, "rotation", 0, 360);
        tranYAnim.setRepeatCount(-1);
        tranYAnim.start();
        return tranYAnim;
    }

    /**
     * Pivots sit at the bottom outer corners (left edge for the left half, right edge for the
     * right half), so the halves swing outward 5 degrees in opposite directions while both tip 5
     * degrees about X. The getWidth and getHeight reads rely on the views having been measured by
     * the time the pop-in ends.
     */
    private void performOpenWingsAnim() {
        iv_left_red_packet.setPivotX(0);
        iv_left_red_packet.setPivotY(iv_left_red_packet.getHeight());
        ObjectAnimator leftRotationAnim = ObjectAnimator.ofFloat(iv_left_red_packet, "rotation", 0, -5);
        ObjectAnimator leftRotationXAnim = ObjectAnimator.ofFloat(iv_left_red_packet, "rotationX", 0, 5);
        iv_right_red_packet.setPivotX(iv_right_red_packet.getWidth());
        iv_right_red_packet.setPivotY(iv_right_red_packet.getHeight());
        ObjectAnimator rightRotationAnim = ObjectAnimator.ofFloat(iv_right_red_packet, "rotation", 0, 5);
        ObjectAnimator rightRotationXAnim = ObjectAnimator.ofFloat(iv_right_red_packet, "rotationX", 0, 5);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(leftRotationAnim, leftRotationXAnim, rightRotationAnim, rightRotationXAnim);
        animatorSet.setDuration(1000);
        animatorSet.start();
    }

    /**
     * Each coin starts displaced by about half the packet container's size, adjusted by its own
     * half size and a per-coin dp offset, then slides back to its layout position (translation 0)
     * over 1000 ms. The signs pick the direction: with a container width of 300, a coin width of
     * 40 and a dp2px(5) of 15, the start is 150 - (20 - 15) = 145, so coin one begins 145 px to
     * the right. The integer division drops the half pixel of odd sizes.
     */
    private void performGoldCoinAnim() {
        ObjectAnimator coinOneTranXAnim = ObjectAnimator.ofFloat(iv_gold_coin_one, "translationX", ll_container_red_packet.getWidth() / 2 - (iv_gold_coin_one.getWidth() / 2 - SizeUtils.dp2px(5)), 0);
        ObjectAnimator coinOneTranYAnim = ObjectAnimator.ofFloat(iv_gold_coin_one, "translationY", ll_container_red_packet.getHeight() / 2 - (iv_gold_coin_one.getHeight() / 2 + SizeUtils.dp2px(5)), 0);

        ObjectAnimator coinTwoTranXAnim = ObjectAnimator.ofFloat(iv_gold_coin_two, "translationX", -(ll_container_red_packet.getWidth() / 2 - (iv_gold_coin_two.getWidth() / 2 - SizeUtils.dp2px(15))), 0);
        ObjectAnimator coinTwoTranYAnim = ObjectAnimator.ofFloat(iv_gold_coin_two, "translationY", ll_container_red_packet.getHeight() / 2 - (iv_gold_coin_two.getHeight() / 2 + SizeUtils.dp2px(101)), 0);

        ObjectAnimator coinThreeTranXAnim = ObjectAnimator.ofFloat(iv_gold_coin_three, "translationX", ll_container_red_packet.getWidth() / 2 - (iv_gold_coin_three.getWidth() / 2 - SizeUtils.dp2px(5)), 0);
        ObjectAnimator coinThreeTranYAnim = ObjectAnimator.ofFloat(iv_gold_coin_three, "translationY", -(ll_container_red_packet.getHeight() / 2 - (iv_gold_coin_three.getHeight() / 2 + SizeUtils.dp2px(78))), 0);

        ObjectAnimator coinFourTranXAnim = ObjectAnimator.ofFloat(iv_gold_coin_four, "translationX", -(ll_container_red_packet.getWidth() / 2 - (iv_gold_coin_four.getWidth() / 2 - SizeUtils.dp2px(7))), 0);
        ObjectAnimator coinFourTranYAnim = ObjectAnimator.ofFloat(iv_gold_coin_four, "translationY", -(ll_container_red_packet.getHeight() / 2 - (iv_gold_coin_four.getHeight() / 2 + SizeUtils.dp2px(45))), 0);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(coinOneTranXAnim, coinOneTranYAnim, coinTwoTranXAnim, coinTwoTranYAnim,
                coinThreeTranXAnim, coinThreeTranYAnim, coinFourTranXAnim, coinFourTranYAnim);
        animatorSet.setDuration(1000);
        animatorSet.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.tv_use_coupon:
                // With no accepted result the tap is ignored and the dialog stays open.
                if (null == mDrawRedPacketRainBean) {
                    return;
                }

                if (mDrawRedPacketRainBean.type == 1) {
                    DrawRedPacketRainBean.ContentBean contentBean = mDrawRedPacketRainBean.content;
                    // A win without content or coupon id shows a failure toast and returns before
                    // dismiss, so the dialog stays visible.
                    if (null == contentBean || TextUtils.isEmpty(contentBean.id)) {
                        ToastUtils.showServerFail(mActivity);
                        return;
                    }

                    // Opens a coupon search keyed by the coupon id, passing 0 and the coupon name
                    // as the remaining arguments.
                    SearchResultActivity.start(mActivity, SearchResultActivity.FUNC_TYPE_COUPON_SEARCH, contentBean.id, 0, contentBean.name);
                }
                // Types other than 1 skip navigation and only close the dialog.
                dismiss();
                break;
            default:
                break;
        }
    }
}
