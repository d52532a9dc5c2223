/*
 * Shows a popup ad (ad.type 1) with one image or GIF, an optional close button and an optional
 * auto-close countdown, and jumps to the ad's target when the image is tapped. showOrGetView uses
 * content.number and content.times to decide whether the ad may show now, then calls show()
 * followed by setData. It records each show in shared preferences under keys prefixed with ad_id,
 * and it returns null on every path. setData binds the close button, starts the timer kept in
 * mTimer, and loads the first resource with Glide, while the dismiss listener cancels that timer.
 */
package com.veldetix.wangdeduo.module.ad;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.module.mirco.MircoSkipUtils;
import com.quavovel.baselibrary.base.BaseDialog;
import com.quavovel.baselibrary.utils.SPUtils;
import com.quavovel.baselibrary.utils.SizeUtils;
import com.quavovel.baselibrary.utils.TimeUtils;

import java.util.Date;

/**
 * 功能描述：广告弹窗
 */
public class AdDialog extends BaseDialog implements Ad {

    private TextView tv_count_down;
    private ImageView iv_img;
    private ImageView iv_close;

    /**
     * Data given at construction; showOrGetView, setData and the click handler all read it.
     */
    private AdBean.DataBean mData;

    public AdDialog(Activity activity, AdBean.DataBean data) {
        super(activity);
        mData = data;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_ad;
    }

    @Override
    protected void initView() {
        iv_img = findViewById(R.id.iv_img);
        iv_close = findViewById(R.id.iv_close);
        tv_count_down = findViewById(R.id.tv_count_down);
    }

    @Override
    protected void initEventAndData() {
        iv_img.setOnClickListener(this);
        iv_close.setOnClickListener(this);

        // Cancelling here keeps onTick and onFinish from running after the dialog is already
        // closed by a tap.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

                if (mTimer != null) {
                    mTimer.cancel();
                }

            }
        });
    }

    /**
     * Needs data.ad.content and a non-empty data.lists, which showOrGetView checks before calling
     * it; only the first resource is displayed.
     */
    public void setData(AdBean.DataBean data) {

        AdBean.AdConfigContentBean contentBean = data.ad.content;

        iv_close.setVisibility(contentBean.close_button == 1 ? View.VISIBLE : View.GONE);

        if (contentBean.close_time == 0) {
            tv_count_down.setVisibility(View.GONE);
        } else {
            tv_count_down.setVisibility(View.VISIBLE);
            // For example, close_time 5 builds a 5000 ms timer ticking every second, so the label
            // counts down and the dialog dismisses itself after about 5 seconds.
            mTimer = countDown(tv_count_down, contentBean.close_time);
            mTimer.start();
        }

        int position = contentBean.number;

        AdBean.AdResourceBean lists = data.lists.get(0);

        int imgType = lists.type;
        Glide.with(mActivity).load(lists.source).into(new SimpleTarget<Drawable>() {

            @Override
            public void onResourceReady(@NonNull Drawable drawable, @Nullable Transition<? super Drawable> transition) {
                if (drawable == null) return;
                // GIF 需要手动开始播放
                if (drawable instanceof GifDrawable) {
                    ((GifDrawable) drawable).start();
                }
                iv_img.setImageDrawable(drawable);

                // 按图片宽高比例设置高度
                float drawableWidth = drawable.getIntrinsicWidth();
                float drawableHeight = drawable.getIntrinsicHeight();

                // The height keeps the image's aspect ratio at the dialog's width, rounded by
                // adding 0.5: a 600 by 900 image at width 1000 gives 1.5 * 1000 + 0.5, so 1500.
                int height = (int) ((drawableHeight * 1f / drawableWidth) * getWidth() + 0.5f);
                LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, height);

                iv_img.setLayoutParams(linearParams);
            }
        });
    }

    /**
     * Set only when close_time is non-zero and left null otherwise, which the dismiss listener
     * allows for.
     */
    private CountDownTimer mTimer;


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_img:

                // Dismissing first means the tap always closes the popup, even when there is no
                // resource or jump target to follow.
                dismiss();
                if (mData == null || mData.ad == null || mData.lists == null || mData.lists.size() == 0)
                    return;


                AdBean.SkipBean skipBean = mData.lists.get(0).content;
                if (skipBean == null) return;
                MircoSkipUtils.skip(mActivity, skipBean.skip_type, skipBean.skip_value);
                break;
            case R.id.iv_close:
                dismiss();
                break;
        }
    }

    @Override
    protected int getMinusWidth() {
        return SizeUtils.dp2px(52);
    }

    @Override
    public View showOrGetView() {

        // Nothing is shown without a config or at least one resource.
        if (mData == null || mData.ad == null || mData.lists == null || mData.lists.size() == 0)
            return null;

        // Only type 1 is displayed by this dialog.
        if (mData.ad.type != 1) return null;

        AdBean.AdConfigContentBean contentBean = mData.ad.content;
        if (contentBean == null) return null;

        // 处理展示
        // 0:不展示
        // -1:每日一次
        // -2:轮播词
        // 大于等于1:每日展示次数
        int position = contentBean.number != 0 ? contentBean.number :
                contentBean.times == 1 ? -2 : (contentBean.times == 2 ? -1 : 0);
        // The value worked out above decides the branch. Number 0 with times 2 gives -1, and
        // number 0 with any times other than 1 or 2 gives 0, which matches no branch, so nothing
        // is shown. Any exception while showing or saving is printed, and null is still returned.
        try {
            // 轮播词
            if (position == -2) {
                show();
                setData(mData);
                // Carousel mode shows on every call but still stores -2, so a later switch to
                // another mode sees a different stored value and shows at once.
                SPUtils.getInstance(mActivity).putDouble(mData.ad.ad_id + "ad_show_frequency",
                        position * 1d).apply();
            }
            // 每日一次
            else if (position == -1) {
                // Once -1 is stored for this ad_id, the ad is not shown again on the same calendar
                // day as the stored show time.
                double frequency = SPUtils.getInstance(mActivity).getDouble(mData.ad.ad_id + "ad_show_frequency", -3);
                long lastTime = SPUtils.getInstance(mActivity).getLong(mData.ad.ad_id + "ad_show_time", 0);
                if (frequency == position && TimeUtils.isSameDay(new Date(lastTime), new Date(System.currentTimeMillis()))) {
                    return null;
                }
                show();
                setData(mData);
                SPUtils.getInstance(mActivity).putDouble(mData.ad.ad_id + "ad_show_frequency",
                        position * 1d).apply();
                SPUtils.getInstance(mActivity).putLong(mData.ad.ad_id + "ad_show_time",
                        System.currentTimeMillis()).apply();
            } else if (position >= 1) {

                // 上一次记录
                double frequency = SPUtils.getInstance(mActivity).getDouble(mData.ad.ad_id + "ad_show_frequency", -3);
                long lastTime = SPUtils.getInstance(mActivity).getLong(mData.ad.ad_id + "ad_show_time", 0);
                // Worked case for number 3: the first call reads the default frequency -3, takes
                // the different-config branch and stores count 1. Two more calls that day raise
                // the count to 3, and the fourth returns null. The first call on a later day
                // resets the count to 1.
                int showCount = SPUtils.getInstance(mActivity).getInt(mData.ad.ad_id + "ad_show_count", 0);

                // The stored double is compared with the current cap, so changing number in the
                // config, for example from 3 to 5, counts as new and restarts the count at 1.
                if (frequency == position) { // 相同配置
                    long currentTime = System.currentTimeMillis();
                    // 同一天
                    if (TimeUtils.isSameDay(new Date(lastTime), new Date(currentTime))) {
                        // 都已达上限
                        if (showCount >= position) return null;
                        // 记录次数
                        show();
                        setData(mData);
                        SPUtils.getInstance(mActivity).putDouble(mData.ad.ad_id + "ad_show_frequency",
                                position * 1d).apply();
                        SPUtils.getInstance(mActivity).putInt(mData.ad.ad_id + "ad_show_count", showCount + 1).apply();
                        SPUtils.getInstance(mActivity).putLong(mData.ad.ad_id + "ad_show_time",
                                System.currentTimeMillis()).apply();

                    }
                    // 不同天
                    else {
                        // 记录次数 1
                        show();
                        setData(mData);
                        SPUtils.getInstance(mActivity).putDouble(mData.ad.ad_id + "ad_show_frequency",
                                position * 1d).apply();
                        SPUtils.getInstance(mActivity).putInt(mData.ad.ad_id + "ad_show_count",
                                1).apply();
                        SPUtils.getInstance(mActivity).putLong(mData.ad.ad_id + "ad_show_time",
                                System.currentTimeMillis()).apply();
                    }
                } else {// 不同配置
                    // 记录次数 1
                    show();
                    setData(mData);
                    SPUtils.getInstance(mActivity).putDouble(mData.ad.ad_id + "ad_show_frequency",
                            position * 1d).apply();
                    SPUtils.getInstance(mActivity).putInt(mData.ad.ad_id + "ad_show_count",
                            1).apply();
                    SPUtils.getInstance(mActivity).putLong(mData.ad.ad_id + "ad_show_time",
                            System.currentTimeMillis()).apply();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The dialog is shown as a side effect, so callers get null back whether or not it
        // appeared.
        return null;
    }

    /**
     * countDownSum is in seconds; the label shows whole seconds left by integer division, so 4300
     * ms left reads as 4s.
     */
    private CountDownTimer countDown(@NonNull TextView textView, long countDownSum) {
        return new CountDownTimer(countDownSum * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                String showTime = "倒计时" + (millisUntilFinished / 1000) + "s";
                textView.setText(showTime);
            }

            @Override
            public void onFinish() {
                // When the countdown reaches zero the popup closes on its own, the same as tapping
                // close.
                dismiss();
            }
        };

    }
}
