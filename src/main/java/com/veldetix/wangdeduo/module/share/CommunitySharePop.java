/*
 * Shows a share menu for a community page that slides up from the bottom. Its options share a
 * WeChat mini program, copy a short link, or open the card popup from CommunityShareImagePop.
 * setData stores the share and card data that the click handlers read later, so it has to be
 * called before the user taps. The copy-link path requests a short URL through NetClient. The menu
 * closes right after the tap, and the reply is handled later in onLoadSuccess, where it is joined
 * to a promotional line and copied.
 */
package com.veldetix.wangdeduo.module.share;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.domain.bean.ShortLinkBean;
import com.veldetix.wangdeduo.frame.net.NetClient;
import com.veldetix.wangdeduo.utils.MixUtils;
import com.quavovel.baselibrary.base.BasePop;
import com.quavovel.baselibrary.frame.net.exception.ApiException;
import com.quavovel.baselibrary.frame.net.request.NetCallback;
import com.quavovel.baselibrary.frame.net.request.NetResult;
import com.quavovel.baselibrary.utils.ToastUtils;
import com.zchu.rxcache.data.CacheResult;

import razerdp.util.animation.AnimationHelper;
import razerdp.util.animation.TranslationConfig;

public class CommunitySharePop extends BasePop implements NetCallback {

    /**
     * Identifies the short link reply in onLoadSuccess; it is the only request code this pop uses.
     */
    private static final int REQUEST_SHORT_LINK = 1;//短链接

    private LinearLayout ll_container_share_wechat;
    private LinearLayout ll_container_copy_link;
    private LinearLayout ll_container_make_card;
    private TextView tv_cancel;

    private NetClient mNetClient;
    /**
     * Set by setData; the WeChat case passes it to shareMini even when null, while the copy link
     * case checks it first.
     */
    private ShareBean mShareBean;
    private CommunityShareImageBean mCommunityShareImageBean;
    /**
     * Created on first use and reused for later taps, so the user info request it makes during
     * setup runs only once.
     */
    private CommunityShareImagePop mCommunityShareImagePop;//邀请卡片分享弹窗


    public CommunitySharePop(Activity context) {
        super(context);
    }

    @Override
    protected void initView() {
        ll_container_share_wechat = findViewById(R.id.ll_container_share_wechat);
        ll_container_copy_link = findViewById(R.id.ll_container_copy_link);
        ll_container_make_card = findViewById(R.id.ll_container_make_card);
        tv_cancel = findViewById(R.id.tv_cancel);
    }

    @Override
    protected void initEventAndData() {
        initEvent();
        mNetClient = new NetClient(mContext, this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pop_community_share;
    }


    /**
     * The card option is hidden for type 5, and the copy link option is hidden on every call, so
     * its click case can only be reached before setData runs.
     */
    public void setData(ShareBean shareBean, CommunityShareImageBean communityShareImageBean) {
        mShareBean = shareBean;
        mCommunityShareImageBean = communityShareImageBean;

        if(mCommunityShareImageBean !=null && mCommunityShareImageBean.type == 5){
            ll_container_make_card.setVisibility(View.GONE);
        }
        //隐藏复制链接
        ll_container_copy_link.setVisibility(View.GONE);
    }


    private void initEvent() {
        ll_container_share_wechat.setOnClickListener(this);
        ll_container_copy_link.setOnClickListener(this);
        ll_container_make_card.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dismiss follows every case except copy link with a null mShareBean, which returns early
        // and leaves the menu open.
        switch (v.getId()) {
            case R.id.ll_container_share_wechat:
                ShareUtils.shareMini((Activity) mContext, ShareMedia.WEIXIN, mShareBean);
                break;
            case R.id.ll_container_copy_link:
                if (mShareBean == null) return;
                // The short link reply comes back through onLoadSuccess under REQUEST_SHORT_LINK,
                // after this menu has already been dismissed.
                mNetClient.requestShortLink(REQUEST_SHORT_LINK, 6, mShareBean.text);
                break;
            case R.id.ll_container_make_card:
                //制作邀请卡片弹窗
                showCommunityShareImagePop();
                break;
        }
        dismiss();
    }


    /**
     * 展示邀请卡片分享弹窗
     */
    private void showCommunityShareImagePop() {
        // Created lazily with the same context, so that context must also satisfy the card pop's
        // Activity and FragmentActivity casts.
        if (mCommunityShareImagePop == null) {
            mCommunityShareImagePop = new CommunityShareImagePop((Activity) mContext);
        }
        // A null card bean makes setData return without changes, so the card pop shows its earlier
        // content or the empty layout.
        mCommunityShareImagePop.setData(mCommunityShareImageBean);
        mCommunityShareImagePop.showPopupWindow();
    }

    @Override
    protected Animation onCreateShowAnimation() {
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


//    -------------------------------------------- NetCallback SubDispatcher --------------------------------------------------

    @Override
    public void onLoadStart(int requestCode, int loadType) {

    }

    @Override
    public void onLoadComplete(int requestCode, int loadType) {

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
        switch (requestCode) {

            case REQUEST_SHORT_LINK:
                ShortLinkBean.DataBean data = ((ShortLinkBean) result.getData()).data;
                // A reply with no data counts as a server failure and nothing is copied.
                if (data == null) {
                    ToastUtils.showServerFail(mContext);
                    return;
                }
                // Code 0 means success: the promotional line ends with a newline, the short URL is
                // appended after it, and the whole text is copied in one piece; any other code
                // only shows a failure toast.
                if (data.Code == 0) {
                    String info = "点击链接进【网得多】社群店铺，领取大额红包，商品多多，福利多多\n";
                    info += data.ShortUrl;
                    MixUtils.copy(mContext, info);
                } else {
                    ToastUtils.show(mContext, "复制链接失败");
                }
                break;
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
        // Joins message and code with a colon, the same format the card pop uses for unknown
        // errors.
        ToastUtils.show(mContext, e.msg + ":" + e.code);
    }

//    -----------------------------------------------------------------------------------------------------------
}
