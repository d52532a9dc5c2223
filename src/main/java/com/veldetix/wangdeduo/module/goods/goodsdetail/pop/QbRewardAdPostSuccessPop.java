/*
 * Dialog shown after a rewarded-video reward is granted, letting the user watch another ad or
 * close. The choice goes to the callback given at construction.
 */
package com.veldetix.wangdeduo.module.goods.goodsdetail.pop;

import android.content.Context;
import android.view.View;

import com.veldetix.wangdeduo.R;
import com.quavovel.baselibrary.base.BasePop;

/**
 * 激励视频奖励发放成功弹窗:再看一个或关闭
 */
public class QbRewardAdPostSuccessPop extends BasePop {

    private QbRewardAdPostSuccessPopCallback mCallback;

    public QbRewardAdPostSuccessPop(Context context, QbRewardAdPostSuccessPopCallback callback) {
        super(context);
        mCallback = callback;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pop_qb_reward_ad_post_success;
    }

    @Override
    protected void initView() {
        findViewById(R.id.tv_watch_ad).setOnClickListener(this);
        findViewById(R.id.tv_close).setOnClickListener(this);
        // Tapping outside does not close the dialog, so the user has to pick one of the two
        // buttons.
        setOutSideDismiss(false);
    }

    @Override
    protected void initEventAndData() {

    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed first on every click, so either button closes it even when the
        // callback is null.
        dismiss();
        if (mCallback == null) return;
        switch (v.getId()) {
            case R.id.tv_watch_ad:
                mCallback.watchAd();
                break;
            case R.id.tv_close:
                mCallback.closeAd();
                break;
        }
    }

    public interface QbRewardAdPostSuccessPopCallback {
        void watchAd();

        void closeAd();
    }
}
