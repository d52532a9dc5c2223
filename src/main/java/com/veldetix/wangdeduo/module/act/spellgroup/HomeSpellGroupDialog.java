/*
 * Dialog that shows one community group-buy: how many members are still missing, a countdown to
 * its end, and a horizontal row of joined avatars followed by placeholder slots. initView looks up
 * the views, and initEventAndData wires the clicks, the dismiss handling and the RecyclerView with
 * its adapter. setData fills the views and the adapter, so it has to run after both of those setup
 * methods. The close button dismisses the dialog, the more link opens the group-buy order screen,
 * and the action button opens the share popup for the current group id.
 */
package com.veldetix.wangdeduo.module.act.spellgroup;

import android.app.Activity;
import android.graphics.Rect;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.TimeUtils;
import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.domain.event.TypeEvent;
import com.veldetix.wangdeduo.global.AppApplication;
import com.veldetix.wangdeduo.module.act.spellgroup.common.SpellGroupUserAvatarAdapter;
import com.veldetix.wangdeduo.module.community.goodsdetail.MenuBean;
import com.veldetix.wangdeduo.module.community.goodsdetail.adapter.GroupBuyMemberAdapter;
import com.veldetix.wangdeduo.module.community.groupBuy.CommunityGroupBuyInfo;
import com.veldetix.wangdeduo.module.community.order.GroupBuyOrderActivity;
import com.veldetix.wangdeduo.module.share.ShareSpellGroupImagePop;
import com.veldetix.wangdeduo.utils.CountDownUtils;
import com.quavovel.baselibrary.base.BaseDialog;
import com.quavovel.baselibrary.utils.SizeUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class HomeSpellGroupDialog extends BaseDialog {
    private TextView tv_lack_person_num, tv_count_down_time, tv_view_more, tv_solid;
    private ImageView iv_close;
    /**
     * The one countdown for the shown group. cancelTimer stops it and sets it to null, and the
     * dismiss listener calls cancelTimer.
     */
    private CountDownTimer mTimer;
    private RecyclerView rv_user_avatar;
    private SpellGroupUserAvatarAdapter mAdapter;
    /**
     * Set by setData, even to null. While it is null, a tap on the share button does nothing.
     */
    private CommunityGroupBuyInfo.GroupBuyInfo mSpellItemBean;
    private ShareSpellGroupImagePop mShareSpellGroupImagePop;

    public HomeSpellGroupDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_home_spell_group;
    }

    @Override
    protected void initView() {
        tv_lack_person_num = findViewById(R.id.tv_lack_person_num);
        tv_count_down_time = findViewById(R.id.tv_count_down_time);
        rv_user_avatar = findViewById(R.id.rv_user_avatar);
        tv_solid = findViewById(R.id.tv_solid);
        tv_view_more = findViewById(R.id.tv_view_more);
        iv_close = findViewById(R.id.iv_close);
        tv_solid.setText("邀请好友参团");
    }

    @Override
    protected void initEventAndData() {
        iv_close.setOnClickListener(this);
        tv_solid.setOnClickListener(this);
        tv_view_more.setOnClickListener(this);
        // Runs on every kind of dismissal. It sets the application flag, posts a sticky
        // NOTIFY_HIDE_HOME_SPELL_GROUP_DIALOG so subscribers that register later still receive
        // it, and stops the countdown.
        setOnDismissListener(dialogInterface -> {
                AppApplication.mIsClickHideHomeSpellGroupDialog = true;
                EventBus.getDefault().postSticky(new TypeEvent(TypeEvent.NOTIFY_HIDE_HOME_SPELL_GROUP_DIALOG));
                cancelTimer();
        });
        initRecyclerView();
    }

    public void setData(CommunityGroupBuyInfo.GroupBuyInfo spellItemBean) {
        mSpellItemBean = spellItemBean;
        if (spellItemBean == null) {
            return;
        }
        // getHas is shown as the number of members still missing; the same value sets the number
        // of placeholder slots below.
        tv_lack_person_num.setText("还差"+spellItemBean.getHas()+"人成团");
        // The end time is parsed with TimeUtils' default string format, and the countdown length
        // is end minus now. For example, an end time ten minutes away gives 600000 ms, updated
        // every 1000 ms.
        long endTimeMillis = TimeUtils.string2Millis(spellItemBean.getEnd_at());
        long nowTimeMillis = TimeUtils.getNowMills();
        // With a null callback, the end of the countdown only shows the finished text and does not
        // reload anything.
        mTimer = CountDownUtils.countDownForSingle(tv_count_down_time, endTimeMillis - nowTimeMillis, 1000, "",
                "", "已结束", null);
        mTimer.start();

        // One entry is added for each joined member, using their avatar and flagged true. Then
        // getHas entries are added using the placeholder drawable's resource id as a string,
        // flagged false. For example, 2 users and has "3" give 5 entries.
        List<MenuBean> Beans = new ArrayList<>();
        for (String avatar : spellItemBean.getUser()) {

            Beans.add(new MenuBean(avatar, true));
        }
        // getHas must be a decimal integer string; anything else makes Integer.valueOf throw
        // NumberFormatException. A value of 0 adds no placeholders.
        int has =  Integer.valueOf(spellItemBean.getHas());
        for (int i = 0; i <has; i++) {
            Beans.add(new MenuBean(String.valueOf(R.drawable.icon_spell_group_user_wenhao), false));
        }

        groupBuyMemberAdapter.setNewInstance(Beans);
    }
    private GroupBuyMemberAdapter groupBuyMemberAdapter;

    private void initRecyclerView() {
        rv_user_avatar.setLayoutManager(new LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false));
        groupBuyMemberAdapter = new GroupBuyMemberAdapter();
        rv_user_avatar.setAdapter(groupBuyMemberAdapter);
        // The first item gets 24 dp on the left and every other item 13 dp. The last item also
        // gets 24 dp on the right. With one item, that single item gets 24 dp on both sides.
        rv_user_avatar.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // The offsets depend on the adapter's data size, so nothing is added until the
                // adapter and its data exist.
                if (groupBuyMemberAdapter == null || groupBuyMemberAdapter.getData() == null) {
                    return;
                }
                int childAdapterPosition = parent.getChildAdapterPosition(view);
                int left = outRect.left;
                int right = outRect.right;
                left = childAdapterPosition == 0 ? left + SizeUtils.dp2px(24) : left + SizeUtils.dp2px(13);
                right = childAdapterPosition == (groupBuyMemberAdapter.getData().size() - 1) ?
                        right + SizeUtils.dp2px(24) : right;
                outRect.set(left,
                        outRect.top,
                        right,
                        outRect.bottom);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.tv_view_more:
                // The order screen is opened without dismissing the dialog.
                GroupBuyOrderActivity.start(mActivity);
                break;
            case R.id.tv_solid:
                if (mSpellItemBean == null) {
                    return;
                }
                showShareSpellGroupImagePop(mSpellItemBean.getId());
                break;
        }
    }

    private void showShareSpellGroupImagePop(String spellGroupId) {
        if (mShareSpellGroupImagePop == null) {
            // Unlike the holders, this popup is given the dialog as well as the Activity. It is
            // created once and reused.
            mShareSpellGroupImagePop = new ShareSpellGroupImagePop(mActivity, this);
        }
        mShareSpellGroupImagePop.setData(spellGroupId);
        mShareSpellGroupImagePop.showPopupWindow();
    }

    public void cancelTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            // Setting the timer to null makes later calls, such as the one from the dismiss
            // listener, do nothing.
            mTimer = null;
        }
    }
}
