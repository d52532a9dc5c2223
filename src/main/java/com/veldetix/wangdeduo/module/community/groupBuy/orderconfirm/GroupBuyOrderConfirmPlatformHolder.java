/*
 * Shows the payable amount from the group-buy confirm data and runs the bonus-deduction flow.
 * Tapping the deduction row fetches the user's balance once through this holder's own NetClient.
 * It then opens a BonusDeductPop filled with that balance and with the limits from the confirm
 * data. Confirming writes the amount into the row and passes the raw string to the listener set by
 * the page. The page then requests the confirm data again, and the new pay price comes back
 * through RefreshHolderView.
 */
package com.veldetix.wangdeduo.module.community.groupBuy.orderconfirm;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.frame.net.NetClient;
import com.veldetix.wangdeduo.module.act.spellgroup.orderconfirm.holder.SpellGroupOrderConfirmPlatformHolder;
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

public class GroupBuyOrderConfirmPlatformHolder extends BaseHolder<GroupBuyOrderConfirmBean.DataBean> implements View.OnClickListener, NetCallback {
    private RelativeLayout rl_container_coupon;
    private TextView tv_coupon_amount;
    private RelativeLayout rl_container_bonus_deduct;
    private TextView tv_bonus_deduct_amount;
    private TextView tv_actual_pay_amount;

    private NetClient mNetClient;

    /**
     * Cached after the first successful balance request and never fetched again. While it is null,
     * each tap sends a new request.
     */
    private UserBalanceBean.DataBean mUserBalanceBean;

    /**
     * Set by the owning page. If it is null, a confirm only updates the label.
     */
    private SpellGroupOrderConfirmPlatformHolder.OnBonusDeductConfirmClickListener mOnBonusDeductConfirmClickListener;

    public GroupBuyOrderConfirmPlatformHolder(Context context) {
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
        // The request codes below belong to this client alone, so their values may repeat those
        // used by the page's client without clashing.
        mNetClient = new NetClient(mContext,this);
        return view;
    }

    private void initEvent() {
        rl_container_coupon.setOnClickListener(this);
        rl_container_bonus_deduct.setOnClickListener(this);
    }

    @Override
    public void RefreshHolderView(GroupBuyOrderConfirmBean.DataBean data) {
        // Null data leaves the previously shown amount in place.
        if (data == null) {
            return;
        }
        // An unparseable pay_price leaves the old text, but the price font is still applied
        // afterwards.
        try {
            FormatUtils.formatPrice(tv_actual_pay_amount, Double.valueOf(data.getPay_price()));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        FontUtils.setPriceFont(tv_actual_pay_amount);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_container_bonus_deduct:
                // The first tap only fetches the balance, and the popup opens from onLoadSuccess.
                // Later taps open it directly.
                if (mUserBalanceBean == null) {
                    mNetClient.requestUserBalance(REQUEST_USER_BALANCE, 6);
                } else {
                    showBonusDeductPop();
                }
                break;
        }
    }

    /**
     * 显示红包抵扣弹窗
     */
    private void showBonusDeductPop() {
        // Returns silently until the holder has confirm data and the balance has loaded.
        if (null == mData || null == mUserBalanceBean) {
            return;
        }
        BonusDeductPop bonusDeductPop = new BonusDeductPop(mContext);
        bonusDeductPop.setOnConfirmClickListener(new BonusDeductPop.OnConfirmClickListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onConfirmClick(String amount) {
                // Only this label changes here. RefreshHolderView never touches it, so it keeps
                // the confirmed amount across refreshes.
                tv_bonus_deduct_amount.setText("-¥" + FormatUtils.formatDecimal(Double.parseDouble(amount)));
                if (null != mOnBonusDeductConfirmClickListener) {
                    mOnBonusDeductConfirmClickListener.onBonusDeductConfirmClick(amount);
                }
            }
        });
        try {
            // max_balance is parsed as a Double and user_balance as a Float. If either parse
            // fails, setData is skipped but the popup still opens.
            bonusDeductPop.setData(mUserBalanceBean.balance, Double.valueOf(mData.getMax_balance()), Float.valueOf(mData.getUser_balance()));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        bonusDeductPop.showPopupWindow();
    }

    private static final int REQUEST_USER_INFO = 0x01;//用户数据
    private static final int REQUEST_ORDER_CONFIRM_COUPON_LIST_USABLE = 0x02;//可用优惠券列表
    private static final int REQUEST_USER_BALANCE = 0x03;//用户余额

    @Override
    public void onLoadStart(int requestType, int loadType) {

    }

    @Override
    public void onNetworkFail(int requestType, int loadType) {
        ToastUtils.showNetFail(mContext);
    }

    @Override
    public void onConnectFail(int requestType, int loadType, ApiException e) {
        ToastUtils.show(mContext,e.msg);
    }

    @Override
    public void onLoadComplete(int requestType, int loadType) {

    }

    @Override
    public void onLoadSuccess(int requestType, int loadType, CacheResult<NetResult> cacheResult) {
        switch (requestType) {
            case REQUEST_USER_BALANCE:
                // The balance is stored before the popup opens, because showBonusDeductPop returns
                // early without it.
                mUserBalanceBean = ((UserBalanceBean) cacheResult.getData()).data;
                showBonusDeductPop();
                break;
        }
    }

    @Override
    public void onLoadFail(int requestType, int loadType, ApiException e) {
        // Failures only show a toast. The balance stays null, so the next tap sends the request
        // again.
        ToastUtils.show(mContext,e.msg);
    }

    @Override
    public void onServerFail(int requestType, int loadType, ApiException e) {
        ToastUtils.showServerFail(mContext);
    }

    @Override
    public void onUnknownError(int requestType, int loadType, ApiException e) {
        // e.code and e.msg are concatenated with no separator between them.
        ToastUtils.show(mContext,e.code + e.msg);
    }

    public void setOnBonusDeductConfirmClickListener(SpellGroupOrderConfirmPlatformHolder.OnBonusDeductConfirmClickListener onBonusDeductConfirmClickListener) {
        mOnBonusDeductConfirmClickListener = onBonusDeductConfirmClickListener;
    }

    public interface OnBonusDeductConfirmClickListener {
        void onBonusDeductConfirmClick(String bonusDeductAmount);
    }
}
