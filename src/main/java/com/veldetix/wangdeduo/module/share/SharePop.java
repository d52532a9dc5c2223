/*
 * Bottom sheet for sharing an item directly or turning it into a share card. setData stores the
 * item's fields and requests share info, whose reply is kept in mShareBean. The direct share
 * button does nothing until that reply has arrived. The card button closes this sheet and opens a
 * ShareImagePop with the stored fields, reusing that pop on later taps. setData relies on
 * mNetClient, so it must follow initEventAndData.
 */
package com.veldetix.wangdeduo.module.share;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.frame.net.NetClient;
import com.quavovel.baselibrary.base.BasePop;
import com.quavovel.baselibrary.frame.net.exception.ApiException;
import com.quavovel.baselibrary.frame.net.request.NetCallback;
import com.quavovel.baselibrary.frame.net.request.NetResult;
import com.quavovel.baselibrary.utils.ToastUtils;
import com.zchu.rxcache.data.CacheResult;

import razerdp.util.animation.AnimationHelper;
import razerdp.util.animation.TranslationConfig;

public class SharePop extends BasePop implements NetCallback {

    private static final int REQUEST_SHARE_INFO = 1; // 获取分享信息


    private LinearLayout ll_container_share_wechat;
    private LinearLayout ll_container_make_card;
    private TextView tv_cancel;

    private NetClient mNetClient;
    /**
     * These start as empty strings, while the card fields below start as null and 0 until setData
     * runs.
     */
    private String mShareEntry = "";
    private String mId = "";
    /**
     * Null until the share info reply arrives, and null again if a reply has no data; the share
     * button checks it before use.
     */
    private ShareBean mShareBean;

    private String mDesc;//描述
    private String mImageUrl;//图片地址
    private String mGoodsName;//商品名称
    private double mGoodsPrice;//商品价格
    private String mBelowSunCodeText;//二维码下方文字

    /**
     * Built on the first card tap and then kept, so later taps reuse one pop and only refresh its
     * data.
     */
    private ShareImagePop mShareImagePop;


    public SharePop(Activity activity) {
        super(activity);
    }

    @Override
    protected void initView() {
        ll_container_share_wechat = findViewById(R.id.ll_container_share_wechat);
        ll_container_make_card = findViewById(R.id.ll_container_make_card);
        tv_cancel = findViewById(R.id.tv_cancel);
    }

    @Override
    protected void initEventAndData() {
        initEvent();

        mNetClient = new NetClient(mContext, this);
    }

    public void setData(String shareEntry, String id, String desc, String imageUrl, String goodsName,
                        double goodsPrice, String belowSunCodeText) {
        mShareEntry = shareEntry;
        mId = id;
        mDesc = desc;
        mImageUrl = imageUrl;
        mGoodsName = goodsName;
        mGoodsPrice = goodsPrice;
        mBelowSunCodeText = belowSunCodeText;

        // mShareBean is replaced only when the reply arrives, so until then a bean from an earlier
        // setData, if any, is still used.
        mNetClient.requestShareInfo(REQUEST_SHARE_INFO, mShareEntry, mId);
    }

    private void initEvent() {
        ll_container_share_wechat.setOnClickListener(this);
        ll_container_make_card.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.ll_container_share_wechat:
                // The tap is ignored, and the sheet stays open, while share info is missing.
                if (mShareBean == null) {
                    return;
                }

                // Type 1 goes to shareMini and type 2 to shareH5; any other value shares nothing
                // but still closes the sheet.
                switch (mShareBean.type) {
                    case 1:
                        ShareUtils.shareMini((Activity) mContext, ShareMedia.WEIXIN, mShareBean);
                        break;
                    case 2:
                        ShareUtils.shareH5((Activity) mContext, ShareMedia.WEIXIN, mShareBean);
                        break;
                }
                dismiss();
                break;
            case R.id.ll_container_make_card:
                // This sheet closes first, so only the card pop remains on screen.
                dismiss();
                showShareImagePop();
                break;
            case R.id.tv_cancel:
                dismiss();
                break;
        }
    }

    private void showShareImagePop() {
        if (mShareImagePop == null) {
            mShareImagePop = new ShareImagePop((Activity) mContext);
        }
        // Passes the fields stored by setData; this starts a fresh sun code request in the card
        // pop on every tap.
        mShareImagePop.setData(mShareEntry, mId, mDesc, mImageUrl, mGoodsName , mGoodsPrice, mBelowSunCodeText);
        mShareImagePop.showPopupWindow();
    }

    @Override
    protected Animation onCreateShowAnimation() {
        return AnimationHelper.asAnimation().withTranslation(TranslationConfig.FROM_BOTTOM).toShow();
    }

    @Override
    protected Animation onCreateDismissAnimation() {
        return AnimationHelper.asAnimation().withTranslation(TranslationConfig.TO_BOTTOM).toDismiss();
    }

    @Override
    public void onLoadStart(int requestCode, int loadType) {

    }

    @Override
    public void onNetworkFail(int requestCode, int loadType) {
        ToastUtils.showNetFail(mContext);
    }

    @Override
    public void onConnectFail(int requestCode, int loadType, ApiException e) {
        ToastUtils.show(mContext, e.msg);
    }

    @Override
    public void onLoadSuccess(int requestCode, int loadType, CacheResult<NetResult> result) {
        if (requestCode == REQUEST_SHARE_INFO) { // 获取分享信息
            // The cast must match the bean the share info request returns; a null data block
            // leaves the share button inert.
            mShareBean = ((ShareInfoBean) result.getData()).data;
            if (mShareBean == null) {
                ToastUtils.showServerFail(mContext);
            }
        }
    }

    @Override
    public void onLoadFail(int requestCode, int loadType, ApiException e) {
        ToastUtils.show(mContext, e.msg);
    }

    @Override
    public void onServerFail(int requestCode, int loadType, ApiException e) {
        ToastUtils.showServerFail(mContext);
    }

    @Override
    public void onUnknownError(int requestCode, int loadType, ApiException e) {
        // Shows the message and code together, in the same form as the card pop.
        ToastUtils.show(mContext, e.msg + ":" + e.code);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pop_share;
    }

    @Override
    public void onLoadComplete(int requestCode, int loadType) {

    }
}
