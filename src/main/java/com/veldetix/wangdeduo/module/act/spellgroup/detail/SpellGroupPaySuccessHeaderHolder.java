/*
 * Shows the header of the payment-success page for a group order: it takes a group id, loads the
 * group detail, and fills in the status text, the button label and the member avatars.
 * `initHolderView` must run before `RefreshHolderView`, because it creates `mNetClient`.
 * `RefreshHolderView` hides the header and sends the request, and `onLoadSuccess` shows it again
 * once the data is usable. The loaded bean is kept so that the button click can decide what to do,
 * and `isGroupBuyModel`, fixed in the constructor, picks the branch in both places. The
 * spell-group branch starts a countdown timer, which the owner stops through `cancelTimer`.
 */
package com.veldetix.wangdeduo.module.act.spellgroup.detail;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.domain.event.TypeEvent;
import com.veldetix.wangdeduo.frame.net.NetClient;
import com.veldetix.wangdeduo.module.act.spellgroup.bean.SpellGroupUserBean;
import com.veldetix.wangdeduo.module.act.spellgroup.common.SpellGroupUserAvatarAdapter;
import com.veldetix.wangdeduo.module.act.spellgroup.list.SpellGroupActivity;
import com.veldetix.wangdeduo.module.community.groupBuy.orderconfirm.GroupBuyPaySuccessActivity;
import com.veldetix.wangdeduo.module.community.order.GroupBuyOrderActivity;
import com.veldetix.wangdeduo.module.main.MainActivity;
import com.veldetix.wangdeduo.module.share.ShareSpellGroupImagePop;
import com.veldetix.wangdeduo.utils.CountDownUtils;
import com.quavovel.baselibrary.base.BaseHolder;
import com.quavovel.baselibrary.frame.net.exception.ApiException;
import com.quavovel.baselibrary.frame.net.request.NetCallback;
import com.quavovel.baselibrary.frame.net.request.NetResult;
import com.quavovel.baselibrary.utils.ClickUtils;
import com.quavovel.baselibrary.utils.ColorUtils;
import com.quavovel.baselibrary.utils.FormatUtils;
import com.quavovel.baselibrary.utils.ToastUtils;
import com.zchu.rxcache.data.CacheResult;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 拼团支付成功头部
 *
 */
public class SpellGroupPaySuccessHeaderHolder extends BaseHolder<String> implements View.OnClickListener, NetCallback {

    /**
     * Created in `initData` with this holder as callback, so every request result comes back to
     * the `NetCallback` methods below.
     */
    private NetClient mNetClient;
    /**
     * 拼团商品信息详情
     */
    private static final int REQUEST_SPELL_GROUP_DETAIL = 1;
    private TextView tv_lack_person_num;
    private TextView tv_count_down_time;
    private SpellGroupUserAvatarAdapter mAdapter;
    private RecyclerView rv_user_avatar;
    private TextView tv_solid;
    private TextView tv_view_spell_group;
    /**
     * Created on each successful spell-group load and started at once; `cancelTimer` stops it and
     * drops the reference.
     */
    private CountDownTimer mTimer;

    //倒计时控件
    private LinearLayout layoutCountDownTime;

    /**
     * Stays null until a detail load succeeds with non-null data, and `doSoildClick` ignores
     * clicks while it is null.
     */
    private SpellGroupDetailBean.DataBean mSpellGroupDetailBean;
    private ShareSpellGroupImagePop mShareSpellGroupImagePop;

    /**
     * True selects the group-buy layout and actions; false selects the spell-group layout with
     * countdown, missing-people text and share popup.
     */
    private boolean isGroupBuyModel;


    public void setGroupBuyModel() {
    }

    /**
     * The mode is set only here, so one holder instance keeps one mode for its whole life.
     */
    public SpellGroupPaySuccessHeaderHolder(Context context, boolean isGroupBuyModel) {
        super(context);
        this.isGroupBuyModel = isGroupBuyModel;
    }

    @Override
    public View initHolderView() {
        // Inflated with no parent, so the parent is the one that attaches the returned view.
        View holderView = LayoutInflater.from(mContext).inflate(R.layout.holder_spell_group_pay_success_header, null);
        tv_lack_person_num = holderView.findViewById(R.id.tv_lack_person_num);
        tv_count_down_time = holderView.findViewById(R.id.tv_count_down_time);
        rv_user_avatar = holderView.findViewById(R.id.rv_user_avatar);
        tv_solid = holderView.findViewById(R.id.tv_solid);
        tv_view_spell_group = holderView.findViewById(R.id.tv_view_spell_group);


        layoutCountDownTime = holderView.findViewById(R.id.layout_count_down_time);
        // Listeners and the adapter must be set up before the view is returned, and `mNetClient`
        // must exist before the first `RefreshHolderView`.
        initEvent();
        initData();
        return holderView;
    }

    private void initEvent() {
        tv_solid.setOnClickListener(this);
        ClickUtils.applyPressedViewScale(tv_solid);
        ClickUtils.applyPressedViewAlpha(tv_solid);
        tv_view_spell_group.setOnClickListener(this);
    }

    private void initData() {
        initRecyclerView();
        // Passing this holder as callback routes success and every failure type to the overrides
        // below.
        mNetClient = new NetClient(mContext, this);

    }

    private void initRecyclerView() {
        rv_user_avatar.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        // Turned off so that this horizontal avatar strip does not take scroll gestures from the
        // page around it.
        rv_user_avatar.setNestedScrollingEnabled(false);
        mAdapter = new SpellGroupUserAvatarAdapter();
        rv_user_avatar.setAdapter(mAdapter);
    }

    @Override
    public void RefreshHolderView(String spellGroupId) {
        // Stays hidden until a usable detail arrives; on any failure the header simply stays
        // hidden, with a toast shown.
        if (mHolderView != null) {
            mHolderView.setVisibility(View.GONE);
        }
        // With an empty id no request is sent, so the header stays hidden and only the toast
        // appears.
        if (TextUtils.isEmpty(spellGroupId)) {
            ToastUtils.show(mContext, "服务器开小差，请稍后再试");
            return;
        }

        // The request code tags the response so that `onLoadSuccess` handles only this request;
        // the other arguments are passed through as given.
        mNetClient.requestSpellGroupDetail(REQUEST_SPELL_GROUP_DETAIL, 1, 1, spellGroupId);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_solid:
                doSoildClick();
                break;
            case R.id.tv_view_spell_group:
                // Group-buy mode opens the group-buy order list; otherwise the spell-group list
                // opens on tab 0.
                if (isGroupBuyModel) {
                    GroupBuyOrderActivity.start(mContext);
                } else {
                    SpellGroupActivity.start(mContext, 0);
                }
                break;
        }
    }

    /**
     * The button's action depends on the mode. In spell-group mode nothing happens until the
     * detail has loaded. After that, is_open == 1 opens the share popup, and any other value goes
     * to the home page and posts SHOW_HOME_FRAGMENT.
     */
    private void doSoildClick() {
        if (isGroupBuyModel) {
            if (mSpellGroupDetailBean != null) {
                //团购去首页
                MainActivity.start(mContext);
                EventBus.getDefault().post(new TypeEvent(TypeEvent.SHOW_HOME_FRAGMENT));

            }
        } else {
            //已开团成功，点击分享
            if (null == mSpellGroupDetailBean) {
                return;
            }
            if (mSpellGroupDetailBean.is_open == 1) {
                showShareSpellGroupImagePop(mSpellGroupDetailBean.id);
            } else {
                //参团成功，去首页
                MainActivity.start(mContext);
                EventBus.getDefault().post(new TypeEvent(TypeEvent.SHOW_HOME_FRAGMENT));
            }
        }

    }

    private void showShareSpellGroupImagePop(String spellGroupId) {
        if (mShareSpellGroupImagePop == null) {
            // The cast needs the holder to be built with an Activity context, and the popup is
            // created once and reused on later clicks.
            mShareSpellGroupImagePop = new ShareSpellGroupImagePop((Activity) mContext);
        }
        // The popup is given the group id again on each show, so a reused popup always shares the
        // current group.
        mShareSpellGroupImagePop.setData(spellGroupId);
        mShareSpellGroupImagePop.showPopupWindow();
    }


    @Override
    public void onNetworkFail(int requestCode, int requestType) {
        ToastUtils.showNetFail(mContext);
    }

    @Override
    public void onConnectFail(int requestCode, int requestType, ApiException e) {
        // Shows the message carried by the exception; `onLoadFail` does the same.
        ToastUtils.show(mContext, e.msg);
    }

    @Override
    public void onLoadSuccess(int requestCode, int requestType, CacheResult<NetResult> cacheResult) {
        if (requestCode == REQUEST_SPELL_GROUP_DETAIL) {
            // The cast assumes the request with this code returns a `SpellGroupDetailBean`.
            SpellGroupDetailBean data = (SpellGroupDetailBean) cacheResult.getData();
            // A response without a `data` object counts as a failure: the header stays hidden and
            // the stored bean is left as it was.
            if (null == data.data) {
                ToastUtils.show(mContext, "服务器开小差，请稍后再试");
                return;
            }
            if (mHolderView != null) {
                mHolderView.setVisibility(View.VISIBLE);
            }
            // Stored before the branches below so that button clicks made from now on see the new
            // detail.
            mSpellGroupDetailBean = data.data;


            // Group-buy mode hides the countdown and shows a fixed "joined" line with a check
            // icon; the spell-group branch shows the countdown and the missing-people count.
            if (isGroupBuyModel) {
                layoutCountDownTime.setVisibility(View.GONE);
                tv_lack_person_num.setVisibility(View.GONE);
                //标题：参团成功
                GroupBuyPaySuccessActivity activity = (GroupBuyPaySuccessActivity) mContext;

                //去首页看看
                tv_solid.setText("去首页看看");


                // Fetched here and set as the left drawable of the status line.
                Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.icon_cart_check_checked);
                //显示参团成功
                tv_lack_person_num.setVisibility(View.VISIBLE);
                tv_lack_person_num.setText("参团成功");
                tv_lack_person_num.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);

                // The title and recommendation request are sent only when the host really is the
                // group-buy success activity; group-buy always asks with type 1.
                if (mContext instanceof GroupBuyPaySuccessActivity) {
                    activity.setPageTitle("参团成功");
                    //团购的情况
                    activity.requestSpellGroupGuessYouLikeGoodsList(1, 1, mSpellGroupDetailBean.id);
                }

            } else {
                layoutCountDownTime.setVisibility(View.VISIBLE);
                if (mContext instanceof SpellGroupPaySuccessActivity) {
                    SpellGroupPaySuccessActivity activity = (SpellGroupPaySuccessActivity) mContext;
                    // An `is_open` of 1 means this user opened the group, so the button invites
                    // friends; any other value is treated as joining, and the button goes home.
                    if (data.data.is_open == 1) {
                        activity.setPageTitle("开团成功");
                        tv_solid.setText("邀请好友参团");
                    } else {
                        activity.setPageTitle("参团成功");
                        tv_solid.setText("去首页看看");
                    }

                    //拼团的情况
                    activity.requestSpellGroupGuessYouLikeGoodsList(1, data.data.is_open == 1 ? 1 : 2, data.data.id);
                }

                //还差
                FormatUtils.formatMiddleColor(tv_lack_person_num, "还差", "" + data.data.need_people, "人成团", ColorUtils.getColor(R.color.colorAppTheme));
                //倒计时
                long countDownTime = (data.data.end_time1 - data.data.system_time) * 1000L;
                // The server times are in seconds, so the difference is multiplied by 1000 to get
                // milliseconds. For example, with `end_time1` 1000 and `system_time` 400 the timer
                // starts at 600000 ms and ticks each second, showing "已结束" when it ends.
                mTimer = CountDownUtils.countDownForSingle(tv_count_down_time, countDownTime, 1000L, "距离结束还剩", ColorUtils.getColor(R.color.colorAppTheme),
                        "", "已结束", null);
                mTimer.start();
            }


            //获取拼团列表信息
            List<SpellGroupUserBean> spellGroupUserBeans = data.data.info;
            //列表为空
            if (spellGroupUserBeans == null || spellGroupUserBeans.size() == 0) {
                // A null or empty list goes to the adapter as is, with no padding, even when
                // `groupwork_people` is above zero.
                mAdapter.setNewInstance(spellGroupUserBeans);
                return;
            }
            //列表不为空，人数不足成团人数时用问号头像补齐
            if (spellGroupUserBeans.size() < data.data.groupwork_people) {
                // Slots to add = full group size minus current members. For example,
                // `groupwork_people` 5 with 2 members adds 3 entries; a list already full is left
                // alone.
                int size = data.data.groupwork_people - spellGroupUserBeans.size();
                for (int i = 0; i < size; i++) {
                    SpellGroupUserBean spellGroupUserBean = new SpellGroupUserBean();
                    // The entries are added to `data.data.info` itself, so the stored bean's
                    // member list now includes the padding too.
                    spellGroupUserBean.avatar = "wenhao";
                    spellGroupUserBeans.add(spellGroupUserBean);
                }
            }
            mAdapter.setNewInstance(spellGroupUserBeans);
        }


    }

    @Override
    public void onLoadFail(int requestCode, int requestType, ApiException e) {
        ToastUtils.show(mContext, e.msg);
    }

    @Override
    public void onServerFail(int requestCode, int requestType, ApiException e) {
        ToastUtils.showServerFail(mContext);

    }

    @Override
    public void onUnknownError(int requestCode, int requestType, ApiException e) {
        // Joins the code and the message with no separator between them.
        ToastUtils.show(mContext, e.code + e.msg);
    }

    @Override
    public void onLoadStart(int requestCode, int requestType) {

    }

    @Override
    public void onLoadComplete(int requestCode, int requestType) {

    }

    /**
     * Setting the field to null makes a second call do nothing; the owner calls this when the
     * countdown must stop.
     */
    public void cancelTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }


}
