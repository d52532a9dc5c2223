/*
 * Runs a timed red-packet rain game inside a full-height dialog and reports the player's taps to
 * the server when the dialog closes. setData resets the tap count, starts a per-second countdown
 * and gives the RainView a new RainAdapter. Item clicks and progress callbacks from RainView
 * update the combo and count labels. Showing the dialog starts the star, falling-star and
 * fireworks animations. Dismissal stops the timer and animations, then posts the tap count through
 * NetClient, and a successful reply opens RedPacketRainDrawResultDialog.
 */
package com.veldetix.wangdeduo.module.act.anniversary;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.frame.net.NetClient;
import com.veldetix.wangdeduo.utils.FontUtils;
import com.quavovel.baselibrary.base.BaseDialog;
import com.quavovel.baselibrary.frame.imageloader.ImageLoaderManager;
import com.quavovel.baselibrary.frame.net.exception.ApiException;
import com.quavovel.baselibrary.frame.net.request.NetCallback;
import com.quavovel.baselibrary.frame.net.request.NetResult;
import com.quavovel.baselibrary.utils.RichTextUtils;
import com.quavovel.baselibrary.utils.ScreenUtils;
import com.quavovel.baselibrary.utils.SizeUtils;
import com.quavovel.baselibrary.utils.ToastUtils;
import com.zchu.rxcache.data.CacheResult;

public class RedPacketRainDialog extends BaseDialog implements NetCallback {

    /**
     * Request code for the draw call; onLoadSuccess only handles replies tagged with it.
     */
    private static final int REQUEST_DRAW_RED_PACKET_RAIN = 1;
    private RainView rainView;
    private TextView tv_red_packet_count;
    /**
     * Taps counted by this dialog. setData sets it to zero, each item click adds one, and the
     * dismiss listener sends it to the server.
     */
    private int mClickCount;
    private TextView tv_click_count;

    private ImageView iv_fireworks_one;
    private ImageView iv_fireworks_two;
    private ImageView iv_fireworks_three;
    private ImageView iv_fireworks_four;
    private ImageView iv_star_one;
    private ImageView iv_star_two;
    private ImageView iv_star_three;
    private ImageView iv_star_four;
    private ImageView iv_falling_star_one;
    private ImageView iv_falling_star_two;
    private ImageView iv_falling_star_three;
    private AnimatorSet mStarAnimatorSet;
    private AnimatorSet mFallingStarSet;
    private int mWidth = ScreenUtils.getScreenWidth();
    private int mHeight = ScreenUtils.getScreenHeight();
    /**
     * Angle in radians between the screen's diagonal and the vertical, atan(width / height). For a
     * 1080 x 1920 screen that is atan(0.5625), about 0.51 rad or 29.4 degrees. The falling-star
     * images are rotated by this angle so they line up with their diagonal paths.
     */
    private double angle = Math.atan(mWidth * 1.0 / mHeight);
    private NetClient mNetClient;
    private TextView tv_count_down_time;
    private CountDownTimer mTimer;
    /**
     * Activity id saved by setData and sent with the draw request. It stays null until setData
     * runs.
     */
    private String mRedRainActId;

    public RedPacketRainDialog(Activity context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_red_packet_rain;
    }

    @Override
    protected void initLayoutParams() {
        // Sizes the window to the full screen height and pins it to the top; the width comes from
        // BaseDialog's getWidth.
        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = getWidth();
        attributes.height = ScreenUtils.getScreenHeight();
        window.setAttributes(attributes);
        window.setGravity(Gravity.TOP);
    }

    @Override
    protected int getMinusWidth() {
        return 0;
    }

    @Override
    protected boolean isCanceledOnTouchOutside() {
        return false;
    }

    @Override
    protected void initView() {
        rainView = findViewById(R.id.rainView);
        tv_red_packet_count = findViewById(R.id.tv_red_packet_count);
        tv_count_down_time = findViewById(R.id.tv_count_down_time);
        tv_click_count = findViewById(R.id.tv_click_count);
        iv_fireworks_one = findViewById(R.id.iv_fireworks_one);
        iv_fireworks_two = findViewById(R.id.iv_fireworks_two);
        iv_fireworks_three = findViewById(R.id.iv_fireworks_three);
        iv_fireworks_four = findViewById(R.id.iv_fireworks_four);
        iv_star_one = findViewById(R.id.iv_star_one);
        iv_star_two = findViewById(R.id.iv_star_two);
        iv_star_three = findViewById(R.id.iv_star_three);
        iv_star_four = findViewById(R.id.iv_star_four);
        iv_falling_star_one = findViewById(R.id.iv_falling_star_one);
        iv_falling_star_two = findViewById(R.id.iv_falling_star_two);
        iv_falling_star_three = findViewById(R.id.iv_falling_star_three);
        FontUtils.setYouSheBiaoTiHeiFont(tv_click_count);
        // Binds an ImmersionBar to this dialog; the dismiss listener releases it with
        // ImmersionBar.destroy.
        ImmersionBar.with(mActivity, this).init();
    }

    @Override
    protected void initEventAndData() {
        initEvent();
        // The client is created after initEvent because it is first used on dismiss, which cannot
        // happen before setup finishes.
        mNetClient = new NetClient(mActivity, this);
    }

    private void initEvent() {
        rainView.setOnItemClickListener(new RainView.OnItemClickListener() {
            @Override
            public void onItemClick(RainView rainView, View view, int position) {
                mClickCount++;
                // Draws the tap total at 1.5 times the text size, then the combo label at normal
                // size, so 12 taps shows a large "12" followed by the label.
                RichTextUtils.getBuilder(mClickCount + "").setProportion(1.5f).append("连击").setProportion(1f).into(tv_click_count);
            }
        });

        rainView.setOnProgressListener(new RainView.OnProgressListener() {
            @Override
            public void onProgress(RainView rainView, int totalCount, int clickCount) {
                // Uses the counts reported by RainView, not mClickCount, and shows them as
                // caught/total, for example "(3/20)".
                tv_red_packet_count.setText("数量(" + clickCount + "/" + totalCount + ")");
            }
        });

        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                performStarAnim();
                performFallingStarAnim();
                performFireworksAnim();
            }
        });

        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Runs however the dialog closes, whether the timer ends or dismiss is called
                // elsewhere. It cleans up first and then sends exactly one draw request with the
                // final tap count.
                ImmersionBar.destroy(mActivity, RedPacketRainDialog.this);
                if (mTimer != null) {
                    // Nulling the field keeps setData from cancelling a timer that has already
                    // stopped.
                    mTimer.cancel();
                    mTimer = null;
                }
                if (mStarAnimatorSet != null) {
                    // Both sets repeat forever, so without these cancels they would keep animating
                    // after the dialog closes.
                    mStarAnimatorSet.cancel();
                }
                if (mFallingStarSet != null) {
                    mFallingStarSet.cancel();
                }
                // The reply comes back through the NetCallback methods below. Only onLoadSuccess
                // goes on to show a result dialog.
                mNetClient.requestDrawRedPacketRain(REQUEST_DRAW_RED_PACKET_RAIN, 7, mRedRainActId, mClickCount);
            }
        });
    }

    /**
     * Uses rainView and tv_count_down_time, so initView must have run first. Calling it again
     * replaces the running timer and the adapter and sets the tap count back to zero.
     */
    public void setData(String redRainActId, int totalCount, int countDownTime) {
        mRedRainActId = redRainActId;
        mClickCount = 0;
        if (mTimer != null) {
            mTimer.cancel();
        }
        // Counts down countDownTime seconds, ticking once per second. If countDownTime is zero or
        // less, CountDownTimer calls onFinish right away and the dialog closes at once.
        mTimer = new CountDownTimer(countDownTime * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division drops the fraction, so 9500 ms left shows as "9s".
                tv_count_down_time.setText((millisUntilFinished / 1000) + "s");
            }

            @Override
            public void onFinish() {
                // Closing here fires the dismiss listener, which sends the result.
                dismiss();
            }
        };
        mTimer.start();
        // The adapter gets the same total and duration as the timer, which keeps the rain's length
        // in step with the countdown.
        RainAdapter rainAdapter = new RainAdapter(mActivity, totalCount, countDownTime);
        rainView.setAdapter(rainAdapter);
    }

    // 星星闪动动画
    private void performStarAnim() {
        // Each star fades from invisible to fully visible and back.
        ObjectAnimator starOneAnim = ObjectAnimator.ofFloat(iv_star_one, "alpha", 0f, 1f, 0f);
        starOneAnim.setRepeatCount(ValueAnimator.INFINITE);
        ObjectAnimator starTwoAnim = ObjectAnimator.ofFloat(iv_star_two, "alpha", 0f, 1f, 0f);
        starTwoAnim.setRepeatCount(ValueAnimator.INFINITE);
        // Start delays of 0, 100, 200 and 300 ms stagger the four stars. The delay applies only
        // before the first cycle, so later cycles keep the same offsets.
        starTwoAnim.setStartDelay(100);
        ObjectAnimator starThreeAnim = ObjectAnimator.ofFloat(iv_star_three, "alpha", 0f, 1f, 0f);
        starThreeAnim.setRepeatCount(ValueAnimator.INFINITE);
        starThreeAnim.setStartDelay(200);
        ObjectAnimator starFourAnim = ObjectAnimator.ofFloat(iv_star_four, "alpha", 0f, 1f, 0f);
        starFourAnim.setRepeatCount(ValueAnimator.INFINITE);
        starFourAnim.setStartDelay(300);
        mStarAnimatorSet = new AnimatorSet();
        mStarAnimatorSet.playTogether(starOneAnim, starTwoAnim, starThreeAnim, starFourAnim);
        // Setting the duration on the set gives every child animator a 1000 ms cycle.
        mStarAnimatorSet.setDuration(1000);
        mStarAnimatorSet.start();
    }

    // 做流星雨动画
    private void performFallingStarAnim() {
        // This local is never read below.
        int distance = SizeUtils.dp2px(146);
        // 改变图片角度
        iv_falling_star_one.setPivotX(0);
        iv_falling_star_one.setPivotY(0);
        iv_falling_star_one.setRotation((float) (angle * 180 / Math.PI));

        // The X and Y animators for each star share the same delay and duration, so together they
        // trace one straight line. Star one moves from (width/2, 0) to (0, height/2).
        ObjectAnimator starOneAnimTranslationX = ObjectAnimator.ofFloat(iv_falling_star_one, "translationX", mWidth * 0.5f, 0);
        starOneAnimTranslationX.setRepeatCount(ValueAnimator.INFINITE);
        starOneAnimTranslationX.setStartDelay(100);
        ObjectAnimator starOneAnimTranslationY = ObjectAnimator.ofFloat(iv_falling_star_one, "translationY", 0, mHeight * 0.5f);
        starOneAnimTranslationY.setRepeatCount(ValueAnimator.INFINITE);
        starOneAnimTranslationY.setStartDelay(100);

        // 改变图片角度
        iv_falling_star_two.setPivotX(0);
        iv_falling_star_two.setPivotY(0);
        iv_falling_star_two.setRotation((float) (angle * 180 / Math.PI));
        // Star two crosses the whole screen diagonal, from (width, 0) to (0, height).
        ObjectAnimator starTwoAnimTranslationX = ObjectAnimator.ofFloat(iv_falling_star_two, "translationX", mWidth, 0);
        starTwoAnimTranslationX.setRepeatCount(ValueAnimator.INFINITE);
        ObjectAnimator starTwoAnimTranslationY = ObjectAnimator.ofFloat(iv_falling_star_two, "translationY", 0, mHeight);
        starTwoAnimTranslationY.setRepeatCount(ValueAnimator.INFINITE);

        // 改变图片角度
        iv_falling_star_three.setPivotX(0);
        iv_falling_star_three.setPivotY(0);
        iv_falling_star_three.setRotation((float) (angle * 180 / Math.PI));
        // Star three covers the lower half of that diagonal, from (width, height/2) to (width/2,
        // height), starting 200 ms late.
        ObjectAnimator starThreeAnimTranslationX = ObjectAnimator.ofFloat(iv_falling_star_three, "translationX", mWidth, mWidth * 0.5f);
        starThreeAnimTranslationX.setRepeatCount(ValueAnimator.INFINITE);
        starThreeAnimTranslationX.setStartDelay(200);
        ObjectAnimator starThreeAnimTranslationY = ObjectAnimator.ofFloat(iv_falling_star_three, "translationY", mHeight * 0.5f, mHeight);
        starThreeAnimTranslationY.setRepeatCount(ValueAnimator.INFINITE);
        starThreeAnimTranslationY.setStartDelay(200);
        mFallingStarSet = new AnimatorSet();
        mFallingStarSet.playTogether(starOneAnimTranslationX,
                starOneAnimTranslationY,
                starTwoAnimTranslationX,
                starTwoAnimTranslationY,
                starThreeAnimTranslationX,
                starThreeAnimTranslationY);
        // One 1000 ms cycle for every path, so the longer paths move faster.
        mFallingStarSet.setDuration(1000);
        mFallingStarSet.start();
    }

    // 烟花动画
    private void performFireworksAnim() {
        // All four firework views play the same GIF resource.
        ImageLoaderManager.getInstance().loadLocalImageAsGif(mActivity, R.drawable.red_packet_rain_fireworks, iv_fireworks_one);
        ImageLoaderManager.getInstance().loadLocalImageAsGif(mActivity, R.drawable.red_packet_rain_fireworks, iv_fireworks_two);
        ImageLoaderManager.getInstance().loadLocalImageAsGif(mActivity, R.drawable.red_packet_rain_fireworks, iv_fireworks_three);
        ImageLoaderManager.getInstance().loadLocalImageAsGif(mActivity, R.drawable.red_packet_rain_fireworks, iv_fireworks_four);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onNetworkFail(int requestCode, int loadType) {
        // Offline and connection failures only show a toast. The tap count is not sent again.
        ToastUtils.showNetFail(mActivity);
    }

    @Override
    public void onLoadStart(int requestCode, int loadType) {

    }

    @Override
    public void onLoadComplete(int requestCode, int loadType) {

    }

    @Override
    public void onConnectFail(int requestCode, int loadType, ApiException e) {
        // Shows the server's message from the ApiException.
        ToastUtils.show(mActivity, e.msg);
    }

    @Override
    public void onLoadSuccess(int requestCode, int loadType, CacheResult<NetResult> result) {
        switch (requestCode) {
            case REQUEST_DRAW_RED_PACKET_RAIN:
                // Assumes the reply for this request code is a DrawRedPacketRainBean. A null data
                // block shows a server-fail toast and no result dialog.
                DrawRedPacketRainBean redPacketRainBean = (DrawRedPacketRainBean) result.getData();
                DrawRedPacketRainBean.DataBean data = redPacketRainBean.data;
                if (data == null) {
                    ToastUtils.showServerFail(mActivity);
                    return;
                }
                showRedPacketRainDrawResultDialog(data);
                break;
        }
    }

    private void showRedPacketRainDrawResultDialog(DrawRedPacketRainBean.DataBean bean) {
        if (bean == null) {
            return;
        }
        // The dialog is shown first and given its data afterwards.
        RedPacketRainDrawResultDialog dialog = new RedPacketRainDrawResultDialog(mActivity);
        dialog.show();
        dialog.setData(bean);
    }

    @Override
    public void onLoadFail(int requestCode, int loadType, ApiException e) {
        ToastUtils.show(mActivity, e.msg);
    }

    @Override
    public void onServerFail(int requestCode, int loadType, ApiException e) {
        ToastUtils.showServerFail(mActivity);
    }

    @Override
    public void onUnknownError(int requestCode, int loadType, ApiException e) {
        // Adds the error code after the message, in the form "msg:code".
        ToastUtils.show(mActivity, e.msg + ":" + e.code);
    }
}
