/*
 * Shows the logged-in user's latest group-buy as a card with the product image, how many people
 * are still missing and a live countdown to its end, and hides the card when the user is logged
 * out or there is no group. initHolderView inflates the card, wires the invite button and creates
 * the NetClient, so it has to run before RefreshHolderView, which sends the request. The result
 * arrives in onLoadSuccess, which fills the views, stores the item in mGroupBuyInfo for the share
 * popup and replaces mTimer. The owner should call cancelTimer when the card goes away so the
 * countdown stops updating it.
 */
package com.veldetix.wangdeduo.module.act.spellgroup;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.TimeUtils;
import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.frame.net.NetClient;
import com.veldetix.wangdeduo.module.community.groupBuy.CommunityGroupBuyInfo;
import com.veldetix.wangdeduo.module.share.ShareSpellGroupImagePop;
import com.veldetix.wangdeduo.module.user.UserInfoManager;
import com.veldetix.wangdeduo.utils.CountDownUtils;
import com.quavovel.baselibrary.base.BaseHolder;
import com.quavovel.baselibrary.frame.imageloader.CornerType;
import com.quavovel.baselibrary.frame.imageloader.ImageLoaderManager;
import com.quavovel.baselibrary.frame.net.exception.ApiException;
import com.quavovel.baselibrary.frame.net.request.NetCallback;
import com.quavovel.baselibrary.frame.net.request.NetResult;
import com.quavovel.baselibrary.utils.ColorUtils;
import com.quavovel.baselibrary.utils.FormatUtils;
import com.quavovel.baselibrary.utils.SizeUtils;
import com.quavovel.baselibrary.utils.ToastUtils;
import com.zchu.rxcache.data.CacheResult;

public class MineSpellGroupHolderBackup extends BaseHolder<String> implements NetCallback, View.OnClickListener {
    /**
     * Request code matched in onLoadSuccess; a success for any other code is ignored.
     */
    private static final int REQUEST_RECENT_SPELL_GROUP_ITEM = 1;
    private NetClient mNetClient;
    private ImageView iv_goods_img;
    private TextView tv_lack_person_num;
    private TextView tv_count_down_time;
    private TextView tv_invite_friend;
    private CommunityGroupBuyInfo.GroupBuyInfo mGroupBuyInfo;
    /**
     * At most one countdown runs at a time: each success replaces it, and cancelTimer stops it and
     * sets it to null.
     */
    private CountDownTimer mTimer;
    private ShareSpellGroupImagePop mShareImagePop;

    public MineSpellGroupHolderBackup(Context context) {
        super(context);
    }

    @Override
    public View initHolderView() {
        View holderView = LayoutInflater.from(mContext).inflate(R.layout.holder_mine_spell_group, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SizeUtils.dp2px(60f));
        params.leftMargin = SizeUtils.dp2px(10f);
        params.rightMargin = SizeUtils.dp2px(10f);
        holderView.setLayoutParams(params);
        // The card starts hidden so it stays empty and invisible until a group-buy actually
        // arrives.
        holderView.setVisibility(View.GONE);
        iv_goods_img = holderView.findViewById(R.id.iv_goods_img);
        tv_lack_person_num = holderView.findViewById(R.id.tv_lack_person_num);
        tv_count_down_time = holderView.findViewById(R.id.tv_count_down_time);
        tv_invite_friend = holderView.findViewById(R.id.tv_invite_friend);
        initEvent();
        // Every network result comes back to this holder through the NetCallback methods below.
        mNetClient = new NetClient(mContext, this);
        return holderView;
    }

    private void initEvent() {
        tv_invite_friend.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_invite_friend://邀请好友
                // Before the first successful load mGroupBuyInfo is null, so the tap does nothing.
                showShareImagePop(mGroupBuyInfo);
                break;
        }
    }

    private void showShareImagePop(CommunityGroupBuyInfo.GroupBuyInfo info) {
        if (info == null) return;
        if (mShareImagePop == null) {
            // mContext must be an Activity or this cast throws; the popup is built once, then
            // reused with fresh data on each tap.
            mShareImagePop = new ShareSpellGroupImagePop((Activity) mContext);
        }
        mShareImagePop.setData(info.getId());
        mShareImagePop.showPopupWindow();
    }

    @Override
    public void RefreshHolderView(String data) {
        if (UserInfoManager.getInstance(mContext).isLogin()) {
            mNetClient.requestNewGroupBuyInfo(REQUEST_RECENT_SPELL_GROUP_ITEM);
        } else {
            // Stopping the timer here keeps a countdown from ticking on a card that is hidden
            // after logout.
            mHolderView.setVisibility(View.GONE);
            cancelTimer();
        }
    }


    @Override
    public void onLoadStart(int requestCode, int loadType) {
    }

    @Override
    public void onLoadComplete(int requestCode, int loadType) {
    }

    @Override
    public void onNetworkFail(int requestCode, int loadType) {
        // The failure callbacks only show a toast; the card keeps whatever it showed before.
        ToastUtils.showNetFail(mContext);
    }

    @Override
    public void onConnectFail(int requestCode, int loadType, ApiException e) {
        ToastUtils.show(mContext, e.msg);
    }

    @Override
    public void onLoadSuccess(int requestCode, int loadType, CacheResult<NetResult> cacheResult) {
        if (requestCode == REQUEST_RECENT_SPELL_GROUP_ITEM) {
            CommunityGroupBuyInfo.GroupBuyInfo data = ((CommunityGroupBuyInfo) cacheResult.getData()).data;
            // A response with no group hides the card and stops any countdown from an earlier
            // group.
            if (data == null) {
                mHolderView.setVisibility(View.GONE);
                cancelTimer();
                return;
            }
            mGroupBuyInfo = data;
            mHolderView.setVisibility(View.VISIBLE);
            ImageLoaderManager.getInstance().loadRoundRectImage(mContext, mGroupBuyInfo.getProduct_image(), iv_goods_img, SizeUtils.dp2px(6f), 0, CornerType.ALL);
            try {
                // Missing people = all − has; for example, all "5" and has "3" show 还差2人成团 with
                // the 2 in the theme color. A non-numeric count is caught and leaves the old text.
                FormatUtils.formatMiddleColor(tv_lack_person_num, "还差", (Integer.valueOf(mGroupBuyInfo.getAll()) - Integer.valueOf(mGroupBuyInfo.getHas())) + "", "人成团", ColorUtils.getColor(R.color.colorAppTheme));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            // Remaining time in milliseconds; an end time 10 minutes from now gives 600000.
            long start = TimeUtils.string2Millis(mGroupBuyInfo.getEnd_at()) - TimeUtils.getNowMills();
            // The old timer is cancelled first so two timers never write to the same TextView.
            cancelTimer();
            mTimer = CountDownUtils.countDownForSingle(tv_count_down_time, start, 1000, "", ColorUtils.getColor(R.color.colorAppTheme), "后结束", "已结束", null);
            mTimer.start();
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
        ToastUtils.show(mContext, e.code + e.msg);
    }

    /**
     * Calling it again does nothing, because mTimer is already null.
     */
    public void cancelTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }
}
