/*
 * Shows a floating ad (ad.type 3): one image or GIF placed at one of six edge or corner spots,
 * with a close button. RefreshHolderView validates the data and sets gravity and margins from
 * content.position. It then applies the close_button rule, which uses the KEY_FLOATING_AD_ID
 * preference to decide whether the ad may appear again, and loads the first resource. Tapping the
 * image jumps to that resource's target; tapping close only hides the view.
 */
package com.veldetix.wangdeduo.module.ad;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.module.mirco.MircoSkipUtils;
import com.quavovel.baselibrary.base.BaseHolder;
import com.quavovel.baselibrary.frame.imageloader.ImageLoaderManager;
import com.quavovel.baselibrary.utils.SPUtils;
import com.quavovel.baselibrary.utils.SizeUtils;

/**
 * 功能描述：悬浮广告
 */
public class FloatingAdHolder extends BaseHolder<AdBean.DataBean> implements Ad, View.OnClickListener {

    /**
     * Its layout params are cast to FrameLayout.LayoutParams, so the inflated layout must hold it
     * in a FrameLayout.
     */
    private LinearLayout ll_container_content;
    private ImageView iv_img;
    private ImageView iv_close;

    public FloatingAdHolder(@NonNull Context context) {
        super(context);
    }

    @Override
    public View initHolderView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.holder_floating_ad, null);
        ll_container_content = view.findViewById(R.id.ll_container_content);
        iv_img = view.findViewById(R.id.iv_img);
        iv_close = view.findViewById(R.id.iv_close);

        // Listeners are attached once, when the view is built, and both route to onClick.
        initEvent();

        return view;
    }

    private void initEvent() {
        iv_img.setOnClickListener(this);
        iv_close.setOnClickListener(this);
    }

    @Override
    public void RefreshHolderView(AdBean.DataBean data) {

        if (data == null || data.ad == null || data.lists == null || data.lists.size() == 0) {
            mHolderView.setVisibility(View.GONE);
            return;
        }

        if (data.ad.type != 3) {
            mHolderView.setVisibility(View.GONE);
            return;
        }

        mHolderView.setVisibility(View.VISIBLE);

        // 显示位置
        AdBean.AdConfigContentBean contentBean = data.ad.content;

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) ll_container_content.getLayoutParams();
        // Values outside 1 to 6 leave gravity and margins as the layout set them.
        switch (contentBean.position) {
            case 6: // 顶部左侧
                params.gravity = Gravity.TOP | Gravity.LEFT;
                params.topMargin = SizeUtils.dp2px(30);
                params.leftMargin = SizeUtils.dp2px(10);
                break;
            case 5: // 居中靠左侧
                params.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
                params.leftMargin = SizeUtils.dp2px(10);
                break;
            case 4: // 居底左侧
                params.gravity = Gravity.BOTTOM | Gravity.LEFT;
                params.leftMargin = SizeUtils.dp2px(10);
                params.bottomMargin = SizeUtils.dp2px(30);
                break;
            case 1: // 顶部右侧
                params.gravity = Gravity.TOP | Gravity.RIGHT;
                params.topMargin = SizeUtils.dp2px(30);
                params.rightMargin = SizeUtils.dp2px(10);
                break;
            case 2: // 居中靠右侧
                params.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
                params.rightMargin = SizeUtils.dp2px(10);
                break;
            case 3: // 居底右侧
                params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                params.rightMargin = SizeUtils.dp2px(10);
                params.bottomMargin = SizeUtils.dp2px(30);
                break;
        }

        ll_container_content.setLayoutParams(params);

        switch (contentBean.close_button) {
            case 1:

                // With close_button 1 the ad shows only while no id is stored. The first refresh
                // stores ad_id and stays visible, and any later refresh hides the view as long as
                // some id is stored, whichever ad it belongs to.
                if (TextUtils.isEmpty(SPUtils.getInstance(mContext).getString(AdConstant.SP.KEY_FLOATING_AD_ID, ""))) {
                    SPUtils.getInstance(mContext).putString(AdConstant.SP.KEY_FLOATING_AD_ID,
                            data.ad.ad_id).apply();
                } else {
                    mHolderView.setVisibility(View.GONE);
                }
                break;
            case 2:
                // Mode 2 keeps the ad visible and clears the key, so a later refresh with mode 1
                // shows the ad once again.
                SPUtils.getInstance(mContext).remove(AdConstant.SP.KEY_FLOATING_AD_ID).apply();
                break;
            case 3:
                // Mode 3 removes the close button, so the ad cannot be closed by the user, and
                // also clears the key.
                iv_close.setVisibility(View.GONE);
                SPUtils.getInstance(mContext).remove(AdConstant.SP.KEY_FLOATING_AD_ID).apply();
                break;
        }

        AdBean.AdResourceBean resourceBean = data.lists.get(0);

        // Type 1 loads as a static image, and any other value loads as a GIF.
        if (resourceBean.type == 1) { // 图片
            ImageLoaderManager.getInstance().loadImage(mContext, resourceBean.source, iv_img);
        } else { // GIF
            ImageLoaderManager.loadImageAsGif(mContext, resourceBean.source, iv_img);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_img:
                // Reads the base holder's mData rather than the refresh argument, using the first
                // resource's jump target; a null target does nothing.
                AdBean.SkipBean skipBean = mData.lists.get(0).content;
                if (skipBean == null) return;
                MircoSkipUtils.skip(mContext, skipBean.skip_type, skipBean.skip_value);
                break;
            case R.id.iv_close:
                // Hides the view only; the stored floating ad id is left unchanged.
                mHolderView.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public View showOrGetView() {
        return mHolderView;
    }

}
