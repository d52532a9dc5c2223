/*
 * Shows a member entry banner built from member_show of UserBean.DataBean. A tap anywhere on it
 * passes the link's skip type and value to MircoSkipUtils.skip. The click handler reads mData at
 * tap time rather than capturing refresh data, so it follows whatever data the holder holds when
 * tapped.
 */
package com.veldetix.wangdeduo.module.member.home.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.module.mirco.MircoSkipUtils;
import com.veldetix.wangdeduo.module.user.bean.UserBean;
import com.quavovel.baselibrary.base.BaseHolder;

public class RightMemberEntryHolder extends BaseHolder<UserBean.DataBean> {

    private TextView tv_desc;
    private TextView tv_view;

    public RightMemberEntryHolder(Context context) {
        super(context);
    }

    @Override
    public View initHolderView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.holder_right_member_entry, null);

        tv_desc = view.findViewById(R.id.tv_desc);
        tv_view = view.findViewById(R.id.tv_view);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each link level is checked because any of them may be absent; a tap with no link
                // does nothing.
                if (mData != null && mData.member_show != null && mData.member_show.link != null) {
                    UserBean.LinkBean link = mData.member_show.link;
                    MircoSkipUtils.skip(mContext, link.skip_type, link.skip_value);
                }
            }
        });
        return view;
    }

    @Override
    public void RefreshHolderView(UserBean.DataBean beans) {
        // An empty show_rmk hides the banner, since that text is its only required content.
        if (beans == null || beans.member_show==null || TextUtils.isEmpty(beans.member_show.show_rmk)) {
            mHolderView.setVisibility(View.GONE);
            return;
        }
        mHolderView.setVisibility(View.VISIBLE);
        UserBean.MemberShowBean member_show = beans.member_show;
        tv_desc.setText(beans.member_show.show_rmk);

        // The action label is optional: with no button text it is hidden, and the banner still
        // responds to taps.
        if (TextUtils.isEmpty(member_show.button)) {
            tv_view.setVisibility(View.GONE);
        } else {
            tv_view.setVisibility(View.VISIBLE);
            tv_view.setText(member_show.button);
        }
    }
}
