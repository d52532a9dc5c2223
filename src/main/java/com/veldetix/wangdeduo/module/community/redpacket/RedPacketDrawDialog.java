/*
 * Lets the user open a community red packet and hands the outcome to a result dialog. The caller
 * stores function type, draw type, community id and store data with setData, and a tap on the draw
 * image sends the draw request. On success this dialog closes, copies win, amount and id from the
 * response plus the stored store fields into a RedPacketDrawResultDialog.DataBean, shows the
 * result dialog and posts a refresh event. Each network error only shows a toast and leaves the
 * dialog open.
 */
package com.veldetix.wangdeduo.module.community.redpacket;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.domain.event.TypeEvent;
import com.veldetix.wangdeduo.frame.net.NetClient;
import com.veldetix.wangdeduo.module.community.redpacket.bean.DrawCommunityRedPacketBean;
import com.quavovel.baselibrary.base.BaseDialog;
import com.quavovel.baselibrary.frame.net.exception.ApiException;
import com.quavovel.baselibrary.frame.net.request.NetCallback;
import com.quavovel.baselibrary.frame.net.request.NetResult;
import com.quavovel.baselibrary.utils.ToastUtils;
import com.zchu.rxcache.data.CacheResult;

import org.greenrobot.eventbus.EventBus;

public class RedPacketDrawDialog extends BaseDialog implements NetCallback {

    public static final int DRAW_TYPE_NORMAL = 0;
    public static final int DRAW_TYPE_WATCH = 1;

    /**
     * Only FUNC_TYPE_JUMP_PGD changes behaviour here: it adds goodsId to the result and selects
     * the result dialog's jump mode; any other value is handled as normal.
     */
    public static final int FUNC_TYPE_NORMAL = 0;
    public static final int FUNC_TYPE_JUMP_PGD = 2;

    private static final int REQUEST_DRAW_COMMUNITY_RED_PACKET = 1;

    private ImageView iv_draw;
    private ImageView iv_close;

    private NetClient mNetClient;

    /**
     * Empty until setData runs; a draw tapped earlier sends this empty id.
     */
    private String mCommunityId = "";
    /**
     * May be null; the result copy then uses empty strings and level 0 for the store fields.
     */
    private DataBean mData;
    private int mFuncType;
    private int mDrawType;

    /**
     * Created on the first successful draw and reused afterwards; each reuse is refilled through
     * its setData.
     */
    private RedPacketDrawResultDialog mRedPacketDrawResultDialog;

    public RedPacketDrawDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_red_packet_draw;
    }

    @Override
    protected int getMinusWidth() {
        return 0;
    }

    @Override
    protected void initView() {
        iv_draw = findViewById(R.id.iv_draw);
        iv_close = findViewById(R.id.iv_close);
    }

    @Override
    protected void initEventAndData() {
        iv_draw.setOnClickListener(this);
        iv_close.setOnClickListener(this);
        mNetClient = new NetClient(mActivity, this);
    }

    /**
     * Only stores the values; nothing is shown or requested until the draw image is tapped, and
     * data may be null.
     */
    public void setData(int funcType, int drawType, String communityId, DataBean data) {
        mFuncType = funcType;
        mDrawType = drawType;
        mCommunityId = communityId;

        mData = data;

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_draw:
                // Each tap sends a request with the stored id and draw type; the dialog stays open
                // until a successful response closes it.
                mNetClient.requestDrawCommunityRedPacket(REQUEST_DRAW_COMMUNITY_RED_PACKET, 6, mCommunityId, mDrawType);
                break;
            case R.id.iv_close:
                dismiss();
                break;
        }
    }

    @Override
    public void onNetworkFail(int requestCode, int loadType) {
        ToastUtils.showNetFail(mActivity);
    }

    @Override
    public void onConnectFail(int requestCode, int loadType, final ApiException apiException) {
        ToastUtils.show(mActivity, apiException.msg);
    }

    @Override
    public void onLoadComplete(int requestCode, int loadType) {

    }

    @Override
    public void onLoadStart(int requestCode, int loadType) {

    }

    @Override
    public void onLoadSuccess(int requestCode, int loadType, CacheResult<NetResult> cacheResult) {
        switch (requestCode) {
            case REQUEST_DRAW_COMMUNITY_RED_PACKET:
                // The dialog closes before the body is checked, so a response without data still
                // closes it and only a toast follows.
                dismiss();
                DrawCommunityRedPacketBean drawCommunityRedPacketBean = (DrawCommunityRedPacketBean) cacheResult.getData();
                DrawCommunityRedPacketBean.DataBean data = drawCommunityRedPacketBean.data;
                if (data == null) {
                    ToastUtils.showServerFail(mActivity);
                    return;
                }
                RedPacketDrawResultDialog.DataBean redPacketDrawResultDialogData = new RedPacketDrawResultDialog.DataBean();
                redPacketDrawResultDialogData.win = data.win;
                redPacketDrawResultDialogData.money = data.money;
                redPacketDrawResultDialogData.id = data.id;
                redPacketDrawResultDialogData.communityStoreName = mData != null ? mData.communityStoreName : "";
                redPacketDrawResultDialogData.communityStoreLogo = mData != null ? mData.communityStoreLogo : "";
                redPacketDrawResultDialogData.communityStoreLevel = mData != null ? mData.communityStoreLevel : 0;
                // goodsId is copied only in jump mode; in any other mode it stays null in the
                // result bean.
                if (mFuncType == FUNC_TYPE_JUMP_PGD) {
                    redPacketDrawResultDialogData.goodsId = mData != null ? mData.goodsId : "";
                }
                // Example: funcType 2 shows the result dialog in its jump mode with goodsId set,
                // while funcType 0 shows it in normal mode.
                showRedPacketDrawResultDialog(mFuncType, mCommunityId, redPacketDrawResultDialogData);

                // Posted after the result dialog is shown, on every successful draw whether it was
                // won or lost.
                EventBus.getDefault().post(new TypeEvent(TypeEvent.REFRESH_COMMUNITY_STORE_DETAIL_RED_DRAW_STATUS));
                break;

        }
    }

    private void showRedPacketDrawResultDialog(int funcType, String communityId, RedPacketDrawResultDialog.DataBean dataBean) {
        // Lazy creation keeps one result dialog per draw dialog across repeated draws.
        if (mRedPacketDrawResultDialog == null) {
            mRedPacketDrawResultDialog = new RedPacketDrawResultDialog(mActivity);
        }

        // The dialog is shown first and filled afterwards; its setData also sends a draw-status
        // request in both normal and jump mode.
        mRedPacketDrawResultDialog.show();
        mRedPacketDrawResultDialog.setData(funcType == FUNC_TYPE_JUMP_PGD ? RedPacketDrawResultDialog.FUNC_TYPE_JUMP_PGD : RedPacketDrawResultDialog.FUNC_TYPE_NORMAL, communityId, dataBean);
    }

    @Override
    public void onLoadFail(int requestCode, int loadType, ApiException apiException) {
        ToastUtils.show(mActivity, apiException.msg);
    }

    @Override
    public void onServerFail(int requestCode, int loadType, ApiException apiException) {
        ToastUtils.showServerFail(mActivity);
    }

    @Override
    public void onUnknownError(int requestCode, int loadType, ApiException apiException) {
        ToastUtils.show(mActivity, apiException.msg + ":" + apiException.code);
    }

    /**
     * Store display data supplied by the caller; goodsId is used only under FUNC_TYPE_JUMP_PGD.
     */
    public static class DataBean {
        public String communityStoreName;
        public String communityStoreLogo;
        public int communityStoreLevel;
        public String goodsId;
    }
}
