/*
 * Shows the member's cash balance, pending bonus and fans count from MemberHomeBean.DataBean, and
 * routes taps on those blocks to other screens. initHolderView inflates the layout, finds the
 * views and wires the clicks, so it must run before RefreshHolderView writes into those views. The
 * user data given at construction is kept only to pass its role into the recommend screen.
 */
package com.veldetix.wangdeduo.module.member.home.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.module.member.bonus.activity.BonusActivity;
import com.veldetix.wangdeduo.module.member.home.bean.MemberHomeBean;
import com.veldetix.wangdeduo.module.member.recommend.activity.RecommendActivity;
import com.veldetix.wangdeduo.module.user.bean.UserBean;
import com.quavovel.baselibrary.base.BaseHolder;
import com.quavovel.baselibrary.utils.FormatUtils;

public class BonusHolder extends BaseHolder<MemberHomeBean.DataBean> implements View.OnClickListener {

    private LinearLayout ll_container_available_cash;
    private LinearLayout ll_container_wait_enter_account;
    private LinearLayout ll_container_recommend;

    private TextView tv_available_cash_amount;
    private TextView tv_wait_enter_account_bonus;
    private TextView tv_recommend_count;

    /**
     * May be null; onClick then ignores taps on the recommend block instead of opening
     * RecommendActivity.
     */
    private UserBean.DataBean mUserBean;

    public BonusHolder(Context context, UserBean.DataBean userBean) {
        super(context);
        this.mUserBean = userBean;
    }

    @Override
    public View initHolderView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.holder_bonus, null);

        ll_container_available_cash = view.findViewById(R.id.ll_container_available_cash);
        ll_container_wait_enter_account = view.findViewById(R.id.ll_container_wait_enter_account);
        ll_container_recommend = view.findViewById(R.id.ll_container_recommend);

        tv_available_cash_amount = view.findViewById(R.id.tv_available_cash_amount);
        tv_wait_enter_account_bonus = view.findViewById(R.id.tv_wait_enter_account_bonus);
        tv_recommend_count = view.findViewById(R.id.tv_recommend_count);

        // Listeners are attached only after findViewById, because initEvent dereferences the
        // container fields.
        initEvent();

        return view;
    }

    private void initEvent() {
        ll_container_available_cash.setOnClickListener(this);
        ll_container_wait_enter_account.setOnClickListener(this);
        ll_container_recommend.setOnClickListener(this);
    }

    @Override
    public void RefreshHolderView(MemberHomeBean.DataBean beans) {
        // Null data leaves the previous texts in place; unlike the other holders, this one does
        // not hide itself.
        if (beans == null) {
            return;
        }
        tv_available_cash_amount.setText(FormatUtils.formatDecimal(beans.balance));
        tv_wait_enter_account_bonus.setText(FormatUtils.formatDecimal(beans.not_balance));
        // Concatenating with an empty string turns the int count into text; passing the bare int
        // to setText would be read as a string resource id.
        tv_recommend_count.setText(beans.fans_count+"");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both money blocks fall through to the same bonus screen.
            case R.id.ll_container_available_cash:
            case R.id.ll_container_wait_enter_account:
                BonusActivity.start(mContext);
                break;
            case R.id.ll_container_recommend:
                if (mUserBean == null) {
                    return;
                }
                RecommendActivity.start(mContext, mUserBean.role);
                break;
        }
    }
}
