/*
 * Shows progress toward a member upgrade, using the member_show block and the consume figures of
 * UserBean.DataBean. The whole section is hidden when there is nothing to show, and it is made
 * visible again on the next refresh that has data.
 */
package com.veldetix.wangdeduo.module.member.home.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.module.user.bean.UserBean;
import com.quavovel.baselibrary.base.BaseHolder;
import com.quavovel.baselibrary.utils.FormatUtils;
import com.quavovel.baselibrary.widget.HProgressBar;

/**
 * 粉丝晋升进度
 */

public class FansUpgradeProgressHolder extends BaseHolder<UserBean.DataBean> {

    private TextView tv_desc;
    private HProgressBar hprogressBar;
    private TextView tv_progress_left;
    private TextView tv_progress_right;

    public FansUpgradeProgressHolder(Context context) {
        super(context);
    }

    @Override
    public View initHolderView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.holder_fans_upgrade_progress, null);

        tv_desc = view.findViewById(R.id.tv_desc);
        hprogressBar = view.findViewById(R.id.hprogressBar);
        tv_progress_left = view.findViewById(R.id.tv_progress_left);
        tv_progress_right = view.findViewById(R.id.tv_progress_right);

        return view;
    }

    @Override
    public void RefreshHolderView(UserBean.DataBean bean) {
        // A show value of 0 in member_show acts as a hide flag, alongside missing data.
        if (bean == null || bean.member_show==null || bean.member_show.show==0) {
            mHolderView.setVisibility(View.GONE);
            return;
        }
        mHolderView.setVisibility(View.VISIBLE);
        UserBean.MemberShowBean member_show = bean.member_show;
        tv_desc.setText(member_show.show_text);
        // The bar is given the ratio consume / consume_strip; for example, 30 spent against a
        // strip of 100 passes 0.3.
        hprogressBar.setProgress((float) (bean.consume / bean.consume_strip));
        tv_progress_left.setText(member_show.show_rmk);
        // The right label shows both formatted figures as spent/target, for example 30/100.
        tv_progress_right.setText(FormatUtils.formatDecimal(bean.consume)+"/"+FormatUtils.formatDecimal(bean.consume_strip));
    }
}
