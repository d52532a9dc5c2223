/*
 * A share popup that slides up from the bottom and offers WeChat chat, WeChat Moments, copy-link
 * and cancel actions for one ShareBean. initView looks up the four controls from the layout given
 * by getLayoutId, and initEventAndData routes their clicks to onClick on this same object. setData
 * has to be called before a tap for the share actions to receive a payload. onClick performs the
 * chosen action and then dismisses the popup.
 */
package com.veldetix.wangdeduo.module.share;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.utils.MixUtils;
import com.quavovel.baselibrary.base.BasePop;

import razerdp.util.animation.AnimationHelper;
import razerdp.util.animation.TranslationConfig;

/**
 * 社群H5分享弹窗
 */
public class CommunityH5SharePop extends BasePop {

    private LinearLayout ll_container_share_wechat;
    private LinearLayout ll_container_share_wechat_circle;
    private LinearLayout ll_container_copy_link;
    private TextView tv_cancel;

    /**
     * Payload used by onClick. It stays null until setData is called. The two WeChat actions pass
     * it to ShareUtils.shareH5 unchecked, while copy-link tests it for null.
     */
    private ShareBean mShareBean;

    public CommunityH5SharePop(Activity activity) {
        super(activity);
    }

    @Override
    protected void initView() {
        ll_container_share_wechat = findViewById(R.id.ll_container_share_wechat);
        ll_container_share_wechat_circle = findViewById(R.id.ll_container_share_wechat_circle);
        ll_container_copy_link = findViewById(R.id.ll_container_copy_link);
        tv_cancel = findViewById(R.id.tv_cancel);
    }

    @Override
    protected void initEventAndData() {
        initEvent();
    }

    public void setData(ShareBean shareBean) {
        mShareBean = shareBean;
    }

    private void initEvent() {
        ll_container_share_wechat.setOnClickListener(this);
        ll_container_share_wechat_circle.setOnClickListener(this);
        ll_container_copy_link.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
    }

    @Override
    protected Animation onCreateShowAnimation() {
        // The popup enters by translating up from the bottom edge, matching the exit animation
        // below.
        return AnimationHelper.asAnimation()
                .withTranslation(TranslationConfig.FROM_BOTTOM)
                .toShow();
    }

    @Override
    protected Animation onCreateDismissAnimation() {
        return AnimationHelper.asAnimation()
                .withTranslation(TranslationConfig.TO_BOTTOM)
                .toDismiss();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pop_community_h5_share;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_container_share_wechat:
                // mContext is cast to Activity for the share call. The cast fails if the base
                // class holds any other kind of Context.
                ShareUtils.shareH5((Activity) mContext, ShareMedia.WEIXIN, mShareBean);
                break;
            case R.id.ll_container_share_wechat_circle:
                ShareUtils.shareH5((Activity) mContext, ShareMedia.WEIXIN_CIRCLE, mShareBean);
                break;
            case R.id.ll_container_copy_link:
                // This return also skips dismiss(), so a copy tap with no data leaves the popup
                // open.
                if (mShareBean == null) return;
                // Only the bean's text field is copied to the clipboard, not any other link field.
                MixUtils.copy(mContext, mShareBean.text);
                break;
            default:
                break;
        }
        // Reached by both share actions, by a successful copy and by cancel, which falls into
        // default, so each of these taps closes the popup.
        dismiss();
    }
}
