/*
 * Floating home-page card for the logged-in user's most recent group-buy. The view starts hidden.
 * RefreshHolderView either requests the recent group or, when the user is logged out, hides the
 * card. A successful response with data shows the card and starts a fresh countdown in
 * seconds-based time; a null payload hides the card again. Whenever the card is hidden, the single
 * timer is cancelled. The invite button opens a share popup for the loaded group, and a tap
 * anywhere else on the card opens the group list.
 */
package com.veldetix.wangdeduo.module.act.spellgroup;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.frame.net.NetClient;
import com.veldetix.wangdeduo.module.act.spellgroup.bean.RecentSpellGroupBean;
import com.veldetix.wangdeduo.module.act.spellgroup.bean.SpellItemBean;
import com.veldetix.wangdeduo.module.act.spellgroup.list.SpellGroupActivity;
import com.veldetix.wangdeduo.module.share.ShareSpellGroupImagePop;
import com.veldetix.wangdeduo.module.user.UserInfoManager;
import com.veldetix.wangdeduo.utils.CountDownUtils;
import com.quavovel.baselibrary.base.BaseHolder;
import com.quavovel.baselibrary.frame.net.exception.ApiException;
import com.quavovel.baselibrary.frame.net.request.NetCallback;
import com.quavovel.baselibrary.frame.net.request.NetResult;
import com.quavovel.baselibrary.utils.SizeUtils;
import com.quavovel.baselibrary.utils.ToastUtils;
import com.zchu.rxcache.data.CacheResult;

/**
 * 首页悬浮--最近的拼团Holder
 */
public class HomeSpellGroupFloatingHolder extends BaseHolder<String> implements NetCallback, View.OnClickListener {

    private static final int REQUEST_RECENT_SPELL_GROUP_ITEM = 0x01;//最近的拼团
    private TextView tv_count_down_time;
    private NetClient mNetClient;
    private SpellItemBean mSpellItemBean;
    private ShareSpellGroupImagePop mShareImagePop;

    /**
     * Only one countdown is kept. Each new one is created after the previous one is cancelled, so
     * two timers never write to tv_count_down_time at once.
     */
    private CountDownTimer mTimer;

    public HomeSpellGroupFloatingHolder(Context context) {
        super(context);
    }

    @Override
    public View initHolderView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.holder_home_spell_group_floating, null);
        // The card has a fixed size of 87 by 84 dp with a 3 dp bottom margin, converted to pixels
        // by SizeUtils.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(SizeUtils.dp2px(87), SizeUtils.dp2px(84));
        layoutParams.bottomMargin = SizeUtils.dp2px(3);
        view.setLayoutParams(layoutParams);
        // The card stays hidden until a recent group has loaded.
        view.setVisibility(View.GONE);
        tv_count_down_time = view.findViewById(R.id.tv_count_down_time);
        initEvent(view);
        mNetClient = new NetClient(mContext, this);
        return view;
    }

    private void initEvent(View view) {
        view.findViewById(R.id.tv_invite_friend).setOnClickListener(this);
        // A tap elsewhere on the floating view opens the group list with 0.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SpellGroupActivity.start(mContext, 0);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_invite_friend://邀请好友
                // mSpellItemBean is null until the first successful load. showShareImagePop
                // returns early in that case, so the button does nothing.
                showShareImagePop(mSpellItemBean);
                break;
        }
    }

    private void showShareImagePop(SpellItemBean spellItemBean) {
        if (spellItemBean == null) {
            return;
        }
        if (mShareImagePop == null) {
            // The cast needs an Activity context; anything else throws ClassCastException. The
            // popup is created once and reused.
            mShareImagePop = new ShareSpellGroupImagePop((Activity) mContext);
        }
        mShareImagePop.setData(spellItemBean.id);
        mShareImagePop.showPopupWindow();
    }

    @Override
    public void RefreshHolderView(String data) {
        // Logged-out users get no request. The card is hidden and its timer stopped, so it does
        // not keep counting in the background.
        if (UserInfoManager.getInstance(mContext).isLogin()) {
            mNetClient.requestRecentSpellGroupItem(REQUEST_RECENT_SPELL_GROUP_ITEM);
        } else {
            mHolderView.setVisibility(View.GONE);
            cancelTimer();
        }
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
    public void onLoadStart(int requestCode, int loadType) {

    }

    @Override
    public void onLoadComplete(int requestCode, int loadType) {

    }

    @Override
    public void onLoadSuccess(int requestCode, int loadType, CacheResult<NetResult> result) {
        switch (requestCode) {
            case REQUEST_RECENT_SPELL_GROUP_ITEM:
                SpellItemBean data = ((RecentSpellGroupBean) result.getData()).data;
                // A null payload is treated as having no recent group: the card is hidden, its
                // timer cancelled, and mSpellItemBean left as it was.
                if (data == null) {
                    mHolderView.setVisibility(View.GONE);
                    cancelTimer();
                    return;
                }
                mSpellItemBean = data;
                mHolderView.setVisibility(View.VISIBLE);
                // Both fields are in seconds. For example, end_time1 5000 and system_time 4700
                // give 300000 ms.
                long countDownMillis = (data.end_time1 - data.system_time) * 1000L;
                cancelTimer();
                // The null callback means that, unlike the goods-detail rows, the end of this
                // countdown does not trigger a reload; only the finished text is shown.
                mTimer = CountDownUtils.countDownForSingle(tv_count_down_time, countDownMillis, 1000,
                        "", "", "已结束", null);
                mTimer.start();
                break;
        }
    }

    @Override
    public void onLoadFail(int requestCode, int loadType, ApiException apiException) {
        ToastUtils.show(mContext, apiException.msg);
    }

    @Override
    public void onServerFail(int requestCode, int loadType, ApiException apiException) {
        ToastUtils.showServerFail(mContext);
    }

    @Override
    public void onUnknownError(int requestCode, int loadType, ApiException apiException) {
        ToastUtils.show(mContext, apiException.code + apiException.msg);
    }

    public void cancelTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            // Setting it to null lets the next load start from nothing and makes repeated calls do
            // nothing.
            mTimer = null;
        }
    }
}
