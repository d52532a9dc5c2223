/*
 * Popup that reports the contribution value gained and whether any views remain today. doAdapt
 * sizes the banner image from the screen width and rescales the two text offsets from the 321dp
 * design height, so the texts stay over the same spots in the picture. setData fills the texts
 * from a config bean and shows or hides the continue button from the remaining count. The continue
 * button closes the dialog and hands control back to RightMemberActivity.
 */
package com.veldetix.wangdeduo.module.member.rightmember.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.module.member.rightmember.activity.RightMemberActivity;
import com.veldetix.wangdeduo.module.member.rightmember.bean.RewardViedoConfigBean;
import com.quavovel.baselibrary.base.BaseDialog;
import com.quavovel.baselibrary.utils.SizeUtils;

public class RewardHintDialog extends BaseDialog {

    private ImageView iv_img;
    private TextView tv_contribution_value;
    private TextView tv_remained_count;
    private TextView tv_continue_watch;
    private ImageView iv_close;


    public RewardHintDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected void initView() {
        iv_img = findViewById(R.id.iv_img);
        tv_contribution_value = findViewById(R.id.tv_contribution_value);
        tv_remained_count = findViewById(R.id.tv_remained_count);
        tv_continue_watch = findViewById(R.id.tv_continue_watch);
        iv_close = findViewById(R.id.iv_close);
    }

    @Override
    protected void initEventAndData() {
        tv_continue_watch.setOnClickListener(this);
        iv_close.setOnClickListener(this);
        doAdapt();
    }

    private void doAdapt() {
        RelativeLayout.LayoutParams clp = (RelativeLayout.LayoutParams) iv_img.getLayoutParams();
        clp.height = SizeUtils.getHeight(321f / 330, SizeUtils.dp2px(30));// 沿宽度拉伸至屏幕宽度时图片在宽度中的占比
        iv_img.setLayoutParams(clp);

        // Scale between the actual image height and its 321dp design height. For example, a ratio
        // of 1.2 with dp2px(162) at 324 gives a top margin of (int)(388.8 + 0.5) = 389, where the
        // + 0.5 rounds to the nearest pixel.
        double ratio = (double) clp.height / SizeUtils.dp2px(321);

        RelativeLayout.LayoutParams clpContributionValue = (RelativeLayout.LayoutParams) tv_contribution_value.getLayoutParams();
        clpContributionValue.topMargin = (int) (SizeUtils.dp2px(162) * ratio + 0.5);
        tv_contribution_value.setLayoutParams(clpContributionValue);

        RelativeLayout.LayoutParams clpRemainedCount = (RelativeLayout.LayoutParams) tv_remained_count.getLayoutParams();
        clpRemainedCount.topMargin = (int) (SizeUtils.dp2px(207) * ratio + 0.5);
        tv_remained_count.setLayoutParams(clpRemainedCount);
    }

    @Override
    protected int getMinusWidth() {
        return SizeUtils.dp2px(30);
    }

    /**
     * A null bean or config leaves the texts as they were. A remaining count of 0 replaces the
     * continue button with a come-back-tomorrow message; any other count clears that text and
     * shows the button.
     */
    public void setData(RewardViedoConfigBean.DataBean bean) {
        if (bean == null || bean.config == null) {
            return;
        }
        RewardViedoConfigBean.ConfigBean configBean = bean.config;
        tv_contribution_value.setText("获得" + configBean.video_watch_reward + "个贡献值！");
        if (bean.number == 0) {
            tv_remained_count.setText("您今日观看次数已完\n请明天再来！");
            tv_continue_watch.setVisibility(View.GONE);
        } else {
            tv_remained_count.setText("");
            tv_continue_watch.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                dismiss();
                break;
            // The host is only told to start another view when it is a RightMemberActivity; from
            // any other activity the press just closes the dialog.
            case R.id.tv_continue_watch:
                dismiss();
                if (mActivity instanceof RightMemberActivity) {
                    RightMemberActivity activity = (RightMemberActivity) mActivity;
                    activity.doGoWatchClick();
                }
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_reward_hint;
    }
}
