/*
 * Variant of the member entry card built on UserBean.DataBean, which gets the balance from its own
 * request. Each refresh sets the card's visibility and fans count, then asks NetClient for the
 * user balance. The success callback writes the balance into the card. The holder is its own
 * NetCallback, so a failed request shows a toast in mContext.
 */
package com.veldetix.wangdeduo.module.user;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.frame.net.NetClient;
import com.veldetix.wangdeduo.module.member.bonus.activity.BonusActivity;
import com.veldetix.wangdeduo.module.member.recommend.activity.RecommendActivity;
import com.veldetix.wangdeduo.module.user.bean.UserBalanceBean;
import com.veldetix.wangdeduo.module.user.bean.UserBean;
import com.veldetix.wangdeduo.utils.FontUtils;
import com.quavovel.baselibrary.base.BaseHolder;
import com.quavovel.baselibrary.frame.net.exception.ApiException;
import com.quavovel.baselibrary.frame.net.request.NetCallback;
import com.quavovel.baselibrary.frame.net.request.NetResult;
import com.quavovel.baselibrary.utils.FormatUtils;
import com.quavovel.baselibrary.utils.SizeUtils;
import com.quavovel.baselibrary.utils.ToastUtils;
import com.zchu.rxcache.data.CacheResult;

public class MemberEntryHolderBackup extends BaseHolder<UserBean.DataBean> implements View.OnClickListener, NetCallback {

    /**
     * Request code checked in onLoadSuccess to pick out the balance response.
     */
    private static final int REQUEST_USER_BALANCE = 1;

    private RelativeLayout rl_container_available_cash;
    private RelativeLayout rl_container_recommend;
    private TextView tv_available_cash_amount;
    private TextView tv_recommend_count;

    /**
     * Set only in initHolderView, so RefreshHolderView must not run before it or the request call
     * throws NullPointerException.
     */
    private NetClient mNetClient;


    public MemberEntryHolderBackup(Context context) {
        super(context);
    }

    @Override
    public View initHolderView() {
        // The card is inflated with a null root, and the params are set by hand below.
        View view = LayoutInflater.from(mContext).inflate(R.layout.holder_mine_member_entry, null);
        // Full width and 72dp high, with 10dp top, left and right margins, inside a LinearLayout
        // parent.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SizeUtils.dp2px(72));
        params.topMargin = SizeUtils.dp2px(10);
        params.leftMargin = SizeUtils.dp2px(10);
        params.rightMargin = SizeUtils.dp2px(10);
        view.setLayoutParams(params);
        // Hidden until a refresh with a non-zero role makes it visible.
        view.setVisibility(View.GONE);

        rl_container_available_cash = view.findViewById(R.id.rl_container_available_cash);
        rl_container_recommend = view.findViewById(R.id.rl_container_recommend);
        tv_available_cash_amount = view.findViewById(R.id.tv_available_cash_amount);
        tv_recommend_count = view.findViewById(R.id.tv_recommend_count);

        initEvent();

        // Created after the views are bound; this holder receives the callbacks.
        mNetClient = new NetClient(mContext, this);
        return view;
    }

    private void initEvent() {
        rl_container_available_cash.setOnClickListener(this);
        rl_container_recommend.setOnClickListener(this);
    }

    @Override
    public void RefreshHolderView(UserBean.DataBean userBean) {
        // A null bean returns before the request, so no balance is fetched.
        if (userBean == null) {
            return;
        }
        if (userBean.role == 0) {
            //普通会员，不展示，隐藏
            mHolderView.setVisibility(View.GONE);
        } else {
            // The balance text is not set here; it is filled in when the balance response arrives.
            mHolderView.setVisibility(View.VISIBLE);

            tv_recommend_count.setText("" + userBean.fans_count);
            FontUtils.setPriceFont(tv_recommend_count);
        }
        // Runs for every non-null bean, including role 0 where the card stays hidden, so each
        // refresh starts a new balance request. The same constant serves as both requestCode and
        // loadType.
        mNetClient.requestUserBalance(REQUEST_USER_BALANCE, REQUEST_USER_BALANCE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_container_available_cash:
                BonusActivity.start(mContext);
                break;
            case R.id.rl_container_recommend:
                // Without base-holder data there is no role to pass, so the tap is ignored.
                if (mData == null) {
                    return;
                }
                // The member's role is forwarded to the recommend screen.
                RecommendActivity.start(mContext, mData.role);
                break;
        }
    }

    @Override
    public void onLoadStart(int requestCode, int loadType) {

    }

    @Override
    public void onNetworkFail(int requestCode, int loadType) {
        // Network failures from the balance request surface as a toast in the holder's context.
        ToastUtils.showNetFail(mContext);
    }

    @Override
    public void onConnectFail(int requestCode, int loadType, ApiException e) {
        ToastUtils.show(mContext, e.msg);
    }

    @Override
    public void onLoadSuccess(int requestCode, int loadType, CacheResult<NetResult> result) {
        if (requestCode == REQUEST_USER_BALANCE) {
            // Assumes NetClient returns a UserBalanceBean for this request code; any other type
            // throws ClassCastException.
            UserBalanceBean data = (UserBalanceBean) result.getData();
            UserBalanceBean.DataBean dataBean = data.data;
            // Missing data leaves the previous amount in place, with no toast.
            if (dataBean == null) {
                return;
            }
            // The amount is formatted into the view first and then given the price font, the same
            // order used for the fans count.
            FormatUtils.formatPrice(tv_available_cash_amount, dataBean.balance);
            FontUtils.setPriceFont(tv_available_cash_amount);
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
        // The code and message are joined with no separator.
        ToastUtils.show(mContext, e.code + e.msg);
    }

    @Override
    public void onLoadComplete(int requestCode, int loadType) {

    }
}
