/*
 * Member entry card on the mine screen, driven by MineBean.DataBean. initHolderView inflates the
 * card hidden and wires its two click areas. RefreshHolderView shows the card with balance and
 * fans count for any role other than 0. Taps open the bonus screen or the recommend screen. All
 * values come from the bean passed in, with no request of its own.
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
import com.veldetix.wangdeduo.module.user.bean.MineBean;
import com.veldetix.wangdeduo.utils.FontUtils;
import com.quavovel.baselibrary.base.BaseHolder;
import com.quavovel.baselibrary.utils.FormatUtils;
import com.quavovel.baselibrary.utils.SizeUtils;

public class MemberEntryHolder extends BaseHolder<MineBean.DataBean> implements View.OnClickListener {

    private RelativeLayout rl_container_available_cash;
    private RelativeLayout rl_container_recommend;
    private TextView tv_available_cash_amount;
    private TextView tv_recommend_count;

    private NetClient mNetClient;


    public MemberEntryHolder(Context context) {
        super(context);
    }

    @Override
    public View initHolderView() {
        // The card is inflated with a null root, so the layout params are built by hand below.
        View view = LayoutInflater.from(mContext).inflate(R.layout.holder_mine_member_entry, null);
        // Full width and 72dp high, with 10dp margins on the top, left and right; LinearLayout
        // params assume a LinearLayout parent.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SizeUtils.dp2px(72));
        params.topMargin = SizeUtils.dp2px(10);
        params.leftMargin = SizeUtils.dp2px(10);
        params.rightMargin = SizeUtils.dp2px(10);
        view.setLayoutParams(params);
        // The card stays hidden until a refresh with a non-zero role shows it.
        view.setVisibility(View.GONE);

        rl_container_available_cash = view.findViewById(R.id.rl_container_available_cash);
        rl_container_recommend = view.findViewById(R.id.rl_container_recommend);
        tv_available_cash_amount = view.findViewById(R.id.tv_available_cash_amount);
        tv_recommend_count = view.findViewById(R.id.tv_recommend_count);

        // Listeners are attached only after both containers have been found.
        initEvent();

        return view;
    }

    private void initEvent() {
        rl_container_available_cash.setOnClickListener(this);
        rl_container_recommend.setOnClickListener(this);
    }

    @Override
    public void RefreshHolderView(MineBean.DataBean userBean) {
        // A null bean leaves the card's visibility and values as they were.
        if (userBean == null) {
            return;
        }
        // Only role 0 hides the card; every other value, including negatives, shows it.
        if (userBean.role == 0) {
            //普通会员，不展示，隐藏
            mHolderView.setVisibility(View.GONE);
        } else {
            mHolderView.setVisibility(View.VISIBLE);
            // The balance is formatted into the text view before the price font is applied.
            FormatUtils.formatPrice(tv_available_cash_amount, userBean.balance);
            FontUtils.setPriceFont(tv_available_cash_amount);

            // Fans count shares the price font so both numbers look alike.
            tv_recommend_count.setText("" + userBean.fans_count);
            FontUtils.setPriceFont(tv_recommend_count);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_container_available_cash:
                BonusActivity.start(mContext);
                break;
            case R.id.rl_container_recommend:
                // mData comes from the base holder; without it there is no role to pass, so the
                // tap does nothing.
                if (mData == null) {
                    return;
                }
                // The role is passed on so the recommend screen knows the member's role.
                RecommendActivity.start(mContext, mData.role);
                break;
        }
    }
}
