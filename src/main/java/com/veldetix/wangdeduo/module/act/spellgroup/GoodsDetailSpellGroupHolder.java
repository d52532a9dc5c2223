/*
 * Shows the group-buy section of a goods detail page and keeps it current. After the holder view
 * is built, RefreshHolderView asks NetClient for this goods id's group data, and the answer comes
 * back through the NetCallback methods. The section then shows either the single open-group
 * container or a ViewFlipper of group rows, two rows per page. Each row runs its own countdown,
 * and when one ends it triggers a reload that rebuilds the flipper. All row timers are kept in
 * mTimers so they can be cancelled together. The rule text is fetched on the first tap and kept
 * for later taps, and button taps go to an optional OnSpellGroupListener.
 */
package com.veldetix.wangdeduo.module.act.spellgroup;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.frame.net.NetClient;
import com.veldetix.wangdeduo.module.act.spellgroup.bean.GoodsDetailSpellGroupBean;
import com.veldetix.wangdeduo.module.act.spellgroup.bean.SpellGroupRuleBean;
import com.veldetix.wangdeduo.module.act.spellgroup.bean.SpellGroupUserBean;
import com.veldetix.wangdeduo.module.act.spellgroup.bean.SpellItemBean;
import com.veldetix.wangdeduo.module.act.spellgroup.common.FoldImageAdapter;
import com.veldetix.wangdeduo.module.share.ShareSpellGroupImagePop;
import com.veldetix.wangdeduo.utils.CountDownUtils;
import com.veldetix.wangdeduo.widget.dialog.RuleDialog;
import com.quavovel.baselibrary.base.BaseHolder;
import com.quavovel.baselibrary.frame.net.exception.ApiException;
import com.quavovel.baselibrary.frame.net.request.NetCallback;
import com.quavovel.baselibrary.frame.net.request.NetResult;
import com.quavovel.baselibrary.utils.ColorUtils;
import com.quavovel.baselibrary.utils.FormatUtils;
import com.quavovel.baselibrary.utils.ToastUtils;
import com.zchu.rxcache.data.CacheResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品详情--拼团Holder
 */
public class GoodsDetailSpellGroupHolder extends BaseHolder<String> implements NetCallback, View.OnClickListener {

    /**
     * Both requests share one callback, so these codes are how onLoadSuccess tells the group data
     * response from the rule response.
     */
    private static final int REQUEST_GOODS_DETAIL_SPELL_GROUP_DATA = 0x01;//拼团
    private static final int REQUEST_SPELL_GROUP_RULE = 0x02;//拼团规则
    private RelativeLayout rl_container_open_group;
    private TextView tv_open_group;
    private LinearLayout ll_container_open_new_group;
    private TextView tv_open_new_group;
    private ViewFlipper viewFlipper;
    private NetClient mNetClient;
    private String mGoodsId = "";
    /**
     * Timers of the rows now in the flipper. initViewFlipper cancels and clears them before
     * building new rows, so timers from old rows stop ticking and cannot trigger extra reloads
     * when they finish.
     */
    private List<CountDownTimer> mTimers = new ArrayList<>();
    private TextView tv_spell_group_rule;
    private ShareSpellGroupImagePop mShareSpellGroupImagePop;
    /**
     * Null means the rules have not been fetched yet, so a tap on the rule text sends a request.
     * Once set, later taps open the dialog without a network call.
     */
    private SpellGroupRuleBean.DataBean mRuleBean;
    private RuleDialog mRuleDialog;

    public GoodsDetailSpellGroupHolder(Context context, String goodsId) {
        super(context);
        mGoodsId = goodsId;
    }

    @Override
    public View initHolderView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.holder_goods_detail_spell_group, null);
        rl_container_open_group = view.findViewById(R.id.rl_container_open_group);
        tv_open_group = view.findViewById(R.id.tv_open_group);
        ll_container_open_new_group = view.findViewById(R.id.ll_container_open_new_group);
        tv_open_new_group = view.findViewById(R.id.tv_open_new_group);
        viewFlipper = view.findViewById(R.id.viewFlipper);
        tv_spell_group_rule = view.findViewById(R.id.tv_spell_group_rule);
        initEvent();
        // Until data arrives, the open-group container is shown and the list container stays
        // hidden. The two are always toggled as a pair.
        rl_container_open_group.setVisibility(View.VISIBLE);
        ll_container_open_new_group.setVisibility(View.GONE);
        // The client gets this holder as its callback, so every response, success or failure,
        // arrives in the NetCallback methods below.
        mNetClient = new NetClient(mContext, this);
        return view;
    }

    private void initEvent() {
        tv_open_group.setOnClickListener(this);
        tv_open_new_group.setOnClickListener(this);
        tv_spell_group_rule.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_open_group:
            case R.id.tv_open_new_group:
                if (mOnSpellGroupListener != null) {
                    mOnSpellGroupListener.onOpenGroupClick(v);
                }
                break;
            case R.id.tv_spell_group_rule://拼团规则
                // The first tap only sends the request. onLoadSuccess stores the result and opens
                // the dialog. If the request fails, mRuleBean stays null and the next tap tries
                // again.
                if (mRuleBean == null) {
                    mNetClient.requestSpellGroupRule(REQUEST_SPELL_GROUP_RULE);
                } else {
                    showRuleDialog();
                }
                break;
        }
    }

    private void showRuleDialog() {
        if (mRuleBean == null) {
            return;
        }
        if (mRuleDialog == null) {
            // The cast needs the holder to have been built with an Activity context; any other
            // Context throws ClassCastException here. The dialog is created once and reused.
            mRuleDialog = new RuleDialog((Activity) mContext);
        }
        mRuleDialog.show();
        mRuleDialog.setData("拼团玩法", mRuleBean.remark);
    }

    @Override
    public void RefreshHolderView(String data) {
        // The data argument is not used. The holder always reloads by mGoodsId with loadType 1, while
        // a row expiring reloads with loadType 7.
        mNetClient.requestGoodsDetailSpellGroupData(REQUEST_GOODS_DETAIL_SPELL_GROUP_DATA, 1, mGoodsId);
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
            case REQUEST_GOODS_DETAIL_SPELL_GROUP_DATA://拼团
                GoodsDetailSpellGroupBean.DataBean dataBean = ((GoodsDetailSpellGroupBean) result.getData()).data;
                // A null payload falls back to the open-group container and builds no rows.
                if (dataBean == null) {
                    rl_container_open_group.setVisibility(View.VISIBLE);
                    ll_container_open_new_group.setVisibility(View.GONE);
                    return;
                }

                // The row list is shown when the user has their own group or there is at least one
                // other group. For example, userGroupwork null and an empty groupwork list lead to
                // the else branch.
                if (dataBean.userGroupwork != null || (dataBean.groupwork != null && dataBean.groupwork.size() != 0)) {
                    rl_container_open_group.setVisibility(View.GONE);
                    ll_container_open_new_group.setVisibility(View.VISIBLE);
                } else {
                    rl_container_open_group.setVisibility(View.VISIBLE);
                    ll_container_open_new_group.setVisibility(View.GONE);
                    return;
                }
                // The rows are other groups only when the user has none. Otherwise the user's
                // group is put first, marked as member, and followed by any others. For example,
                // one own group plus three others gives four rows.
                if (dataBean.userGroupwork == null) {
                    initViewFlipper(dataBean.groupwork);
                } else {
                    if (dataBean.groupwork == null || dataBean.groupwork.size() == 0) {
                        List<SpellItemBean> beans = new ArrayList<>();
                        dataBean.userGroupwork.isMember = true;
                        beans.add(dataBean.userGroupwork);
                        initViewFlipper(beans);
                    } else {
                        List<SpellItemBean> beans = new ArrayList<>();
                        dataBean.userGroupwork.isMember = true;
                        beans.add(dataBean.userGroupwork);//第一个要为拼团用户自己的
                        beans.addAll(dataBean.groupwork);
                        initViewFlipper(beans);
                    }
                }
                break;
            case REQUEST_SPELL_GROUP_RULE://拼团规则
                SpellGroupRuleBean.DataBean data = ((SpellGroupRuleBean) result.getData()).data;
                // A null rule payload shows the server-fail toast and leaves mRuleBean unset, so
                // nothing is cached.
                if (data == null) {
                    ToastUtils.showServerFail(mContext);
                    return;
                }
                mRuleBean = data;
                showRuleDialog();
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

    private void initViewFlipper(List<SpellItemBean> spellItemBeans) {
        // Cancel has to come before clear: once the list is cleared, the old timers can no longer
        // be reached to stop them.
        cancelTimer();
        mTimers.clear();
        viewFlipper.removeAllViews();
        LinearLayout ll = null;
        // Rows are grouped two to a page. Rows 0 and 1 go on page one, 2 and 3 on page two, and
        // row 4 alone on page three, so 5 rows give 3 pages.
        for (int i = 0; i < spellItemBeans.size(); i++) {
            View view = getSpellGroupItemView(spellItemBeans.get(i));
            // A new vertical page starts at each even index. For an odd index, ll still holds the
            // page made one step earlier, so it is never null there.
            if (i % 2 == 0) {
                ll = new LinearLayout(mContext);
                ll.setOrientation(LinearLayout.VERTICAL);
                viewFlipper.addView(ll);
            }
            ll.addView(view);
        }
        viewFlipper.setInAnimation(mContext, R.anim.news_in);
        viewFlipper.setOutAnimation(mContext, R.anim.news_out);
        // Each page stays visible for 3000 ms before the next one comes in.
        viewFlipper.setFlipInterval(3000);
        // With at most 2 rows everything fits on one page, so flipping is stopped. With 3 or more
        // rows there are at least two pages, and the flipper cycles through them.
        if (spellItemBeans.size() > 2) {
            viewFlipper.startFlipping();
        } else {
            viewFlipper.stopFlipping();
        }
    }

    private View getSpellGroupItemView(SpellItemBean spellItemBean) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_goods_detail_spell_group_item, null);
        RecyclerView rv_user_avatar = view.findViewById(R.id.rv_user_avatar);
        TextView tv_lack_person_num = view.findViewById(R.id.tv_lack_person_num);
        TextView tv_count_down_time = view.findViewById(R.id.tv_count_down_time);
        TextView tv_solid = view.findViewById(R.id.tv_solid);
        rv_user_avatar.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        rv_user_avatar.setNestedScrollingEnabled(false);
        FoldImageAdapter adapter = new FoldImageAdapter(32, 6);
        rv_user_avatar.setAdapter(adapter);
        // Only the avatar field of each member is passed to the adapter. A null or empty member
        // list becomes an empty list.
        adapter.setNewInstance(getSpellGroupUserAvatar(spellItemBean.info));

        // need_people is shown between the two fixed strings in the app theme colour.
        FormatUtils.formatMiddleColor(tv_lack_person_num, "还差", spellItemBean.need_people + "", "人", ColorUtils.getColor(R.color.colorAppTheme));
        // end_time1 and system_time are both in seconds, and their difference is turned into
        // milliseconds. For example, end 1000 and system 940 give 60 s = 60000 ms, updated every
        // 1000 ms.
        CountDownTimer countDownTimer = CountDownUtils.countDownForSingle(tv_count_down_time,
                (spellItemBean.end_time1 - spellItemBean.system_time) * 1000L, 1000,
                "", "后结束", "已结束", new CountDownUtils.CountDownCallBack() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {
                    }

                    @Override
                    public void onFinish() {
                        // When any row's countdown ends, the whole section is reloaded with
                        // loadType 7. The response then rebuilds every row through
                        // initViewFlipper.
                        mNetClient.requestGoodsDetailSpellGroupData(REQUEST_GOODS_DETAIL_SPELL_GROUP_DATA, 7, mGoodsId);
                    }
                });
        countDownTimer.start();
        // The timer is registered so cancelTimer and the next rebuild can stop it.
        mTimers.add(countDownTimer);
        tv_solid.setText(spellItemBean.isMember ? "邀请好友" : "去参团");
        tv_solid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the user's own row opens the share popup for that group id and then
                // also tells the listener. A tap on any other row only tells the listener.
                if (spellItemBean.isMember) {
                    showShareSpellGroupImagePop(spellItemBean.id);
                }
                if (mOnSpellGroupListener != null) {
                    mOnSpellGroupListener.onItemClick(v, spellItemBean);
                }
            }
        });
        return view;
    }

    private void showShareSpellGroupImagePop(String spellGroupId) {
        // The share popup is created once, using the Activity cast, and reused with the new group
        // id each time.
        if (mShareSpellGroupImagePop == null) {
            mShareSpellGroupImagePop = new ShareSpellGroupImagePop((Activity) mContext);
        }
        mShareSpellGroupImagePop.setData(spellGroupId);
        mShareSpellGroupImagePop.showPopupWindow();
    }

    private List<String> getSpellGroupUserAvatar(List<SpellGroupUserBean> srcInfos) {
        if (srcInfos == null || srcInfos.size() == 0) {
            return new ArrayList<>();
        }
        List<String> infos = new ArrayList<>();
        for (int i = 0; i < srcInfos.size(); i++) {
            infos.add(srcInfos.get(i).avatar);
        }
        return infos;
    }

    /**
     * This is public so the owner can stop all row timers, for example when the page closes. It
     * cancels the timers but leaves them in the list; initViewFlipper clears the list.
     */
    public void cancelTimer() {
        if (mTimers != null && mTimers.size() > 0) {
            for (int i = 0; i < mTimers.size(); i++) {
                CountDownTimer countDownTimer = mTimers.get(i);
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
            }
        }
    }

    /**
     * The listener is optional. Each use checks it for null, so taps do nothing extra when none is
     * set.
     */
    private OnSpellGroupListener mOnSpellGroupListener;

    public void setOnSpellGroupListener(OnSpellGroupListener onSpellGroupListener) {
        mOnSpellGroupListener = onSpellGroupListener;
    }

    public interface OnSpellGroupListener {
        void onItemClick(View v, SpellItemBean spellItemBean);

        void onOpenGroupClick(View v);
    }
}
