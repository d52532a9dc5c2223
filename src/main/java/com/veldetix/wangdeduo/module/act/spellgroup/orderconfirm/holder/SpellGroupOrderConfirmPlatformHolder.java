/*
 * Renders the platform section of the group-buy order confirmation, showing the amount actually
 * payable, and lets the user choose a bonus deduction in a popup. The first tap on the deduction
 * row fetches the user's balance through NetClient, with this holder as the callback.
 * onLoadSuccess caches that balance and then opens the popup, and later taps reuse the cached
 * balance. Confirming in the popup writes the amount into the row and passes the raw string to the
 * registered listener. initHolderView must run before any tap, since it creates mNetClient and
 * wires the click listeners.
 */
package com.veldetix.wangdeduo.module.act.spellgroup.orderconfirm.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.frame.net.NetClient;
import com.veldetix.wangdeduo.module.act.spellgroup.orderconfirm.bean.SpellGroupOrderConfirmBean;
import com.veldetix.wangdeduo.module.user.bean.UserBalanceBean;
import com.veldetix.wangdeduo.module.user.fullreduce.BonusDeductPop;
import com.veldetix.wangdeduo.utils.FontUtils;
import com.quavovel.baselibrary.base.BaseHolder;
import com.quavovel.baselibrary.frame.net.exception.ApiException;
import com.quavovel.baselibrary.frame.net.request.NetCallback;
import com.quavovel.baselibrary.frame.net.request.NetResult;
import com.quavovel.baselibrary.utils.FormatUtils;
import com.quavovel.baselibrary.utils.ToastUtils;
import com.zchu.rxcache.data.CacheResult;

/**
 * Description : 拼团订单确认-平台 holder
 */

public class SpellGroupOrderConfirmPlatformHolder extends BaseHolder<SpellGroupOrderConfirmBean.DataBean> implements View.OnClickListener, NetCallback {

    private RelativeLayout rl_container_coupon;
    private TextView tv_coupon_amount;
    private RelativeLayout rl_container_bonus_deduct;
    private TextView tv_bonus_deduct_amount;
    private TextView tv_actual_pay_amount;


    /*********************************** 网络请求 ***********************************/
    /** 获取用户信息 */
    private static final int REQUEST_USER_INFO = 1;
    /** 获取订单确认可用优惠券列表 */
    private static final int REQUEST_ORDER_CONFIRM_COUPON_LIST_USABLE = 2;
    /** 获取用户余额数据 */
    private static final int REQUEST_USER_BALANCE = 3;
    /**
     * Created in initHolderView; results come back through this holder's NetCallback methods,
     * keyed by the request codes above.
     */
    private NetClient mNetClient;


    /** 当前用户余额数据 */
    private UserBalanceBean.DataBean mUserBalanceBean;




    /**
     * Optional; while null, confirming a deduction only updates the row's text.
     */
    private OnBonusDeductConfirmClickListener mOnBonusDeductConfirmClickListener;


    public SpellGroupOrderConfirmPlatformHolder(Context context) {
        super(context);
    }


    @Override
    public View initHolderView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.holder_spell_group_order_confirm_platform, null);

        rl_container_coupon = view.findViewById(R.id.rl_container_coupon);
        tv_coupon_amount = view.findViewById(R.id.tv_coupon_amount);
        rl_container_bonus_deduct = view.findViewById(R.id.rl_container_bonus_deduct);
        tv_bonus_deduct_amount = view.findViewById(R.id.tv_bonus_deduct_amount);
        tv_actual_pay_amount = view.findViewById(R.id.tv_actual_pay_amount);

        initEvent();

        // 请求初始化
        mNetClient = new NetClient(mContext,this);

        return view;
    }

    private void initEvent() {
        rl_container_coupon.setOnClickListener(this);
        rl_container_bonus_deduct.setOnClickListener(this);
    }


    @Override
    public void RefreshHolderView(SpellGroupOrderConfirmBean.DataBean data) {
        if (data == null) {
            return;
        }

        /*********************************** 底部区域 ***********************************/
        /** 实付金额 */
        FormatUtils.formatPrice(tv_actual_pay_amount,data.pay_price);
        FontUtils.setPriceFont(tv_actual_pay_amount);
    }

    @Override
    public void onLoadStart(int requestCode, int requestType) {

    }

    @Override
    public void onLoadComplete(int requestCode, int requestType) {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {

            case R.id.rl_container_bonus_deduct:

                // With no cached balance, the popup is not shown yet: onLoadSuccess opens it once
                // REQUEST_USER_BALANCE returns. After that, taps go straight to the popup, and the
                // cached balance is never re-fetched.
                if (mUserBalanceBean == null) {
                    // 请求类型 6：带加载框
                    mNetClient.requestUserBalance(REQUEST_USER_BALANCE, 6);
                }else {
                    showBonusDeductPop();
                }
                break;

        }
    }


    /**
     * Needs both the bound order data and the fetched balance, and returns silently if either is
     * missing, for example when the balance response had no data.
     */
    private void showBonusDeductPop() {
        if (mData == null || mUserBalanceBean == null) {
            return;
        }
        // A fresh popup and listener are built on every call, so no state carries over between
        // openings.
        BonusDeductPop bonusDeductPop = new BonusDeductPop(mContext);
        bonusDeductPop.setOnConfirmClickListener(new BonusDeductPop.OnConfirmClickListener() {
            @Override
            public void onConfirmClick(String balance) {
                // The popup's string must be numeric, because Double.parseDouble throws otherwise;
                // the formatted value is shown with a "-¥" prefix.
                tv_bonus_deduct_amount.setText("-¥" + FormatUtils.formatDecimal(Double.parseDouble(balance)));
                if( mOnBonusDeductConfirmClickListener != null) {
                    mOnBonusDeductConfirmClickListener.onBonusDeductConfirmClick(balance);
                }
            }
        });
        // The user's current balance, the order's maximum balance payment and its rate are what
        // the popup works from.
        bonusDeductPop.setData(mUserBalanceBean.balance, mData.balance_pay_max, mData.balance_pay_rate);
        bonusDeductPop.showPopupWindow();
    }



    /*********************************** 网络请求 ***********************************/
    @Override
    public void onNetworkFail(int requestCode, int requestType) {
        ToastUtils.showNetFail(mContext);
    }

    @Override
    public void onConnectFail(int requestCode, int requestType, ApiException ex) {
        ToastUtils.show(mContext,ex.msg);
    }

    @Override
    public void onLoadSuccess(int requestCode, int requestType, CacheResult<NetResult> result) {
        // Only the balance request is issued by this holder, so other request codes fall through
        // untouched.
        switch (requestCode) {
            case REQUEST_USER_BALANCE: // 获取用户余额
                UserBalanceBean userBalanceBean = (UserBalanceBean) result.getData();
                // Caching here is what lets later taps in onClick skip the network request.
                mUserBalanceBean = userBalanceBean.data;
                showBonusDeductPop(); // 展示奖金抵扣弹窗

                break;

        }
    }

    @Override
    public void onLoadFail(int requestCode, int requestType, ApiException ex) {
        ToastUtils.show(mContext,ex.msg);
    }

    @Override
    public void onServerFail(int requestCode, int requestType, ApiException ex) {
        ToastUtils.showServerFail(mContext);
    }

    @Override
    public void onUnknownError(int requestCode, int requestType, ApiException ex) {
        // The error code and message are joined with no separator.
        ToastUtils.show(mContext,ex.code + ex.msg);
    }


    /*********************************** 设置监听器 ***********************************/


    public interface OnBonusDeductConfirmClickListener {
        /**
         * 点击事件
         *
         * @param balance 抵扣金额
         */
        void onBonusDeductConfirmClick(String balance);
    }

    /**
     * Replaces any earlier listener; passing null stops forwarding the confirmed amount.
     */
    public void setOnBonusDeductConfirmClickListener(OnBonusDeductConfirmClickListener onBonusDeductConfirmClickListener) {
        this.mOnBonusDeductConfirmClickListener = onBonusDeductConfirmClickListener;
    }



}
