/*
 * Shows the group-buy panel of a community goods detail page: a horizontal row of member avatars
 * followed by question-mark slots for the places still open, a colored "参团信息(joined/total)" line,
 * a live countdown to the group's end time, and a fixed list of four explanation steps.
 * initHolderView inflates the layout, wires both lists and fills the explanation list once.
 * RefreshHolderView then fills the member row, the progress text and the timer from the bound
 * data. The timer is the shared state: it is cancelled when the view leaves the window and rebuilt
 * from the last bound data when the view returns, so the remaining time is recomputed from the
 * current clock.
 */
package com.veldetix.wangdeduo.module.community.goodsdetail.holder;

import android.content.Context;
import android.graphics.Rect;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SpanUtils;
import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.module.community.goodsdetail.CommunityGoodsDetailBean;
import com.veldetix.wangdeduo.module.community.goodsdetail.MenuBean;
import com.veldetix.wangdeduo.module.community.goodsdetail.adapter.GroupBuyMemberAdapter;
import com.veldetix.wangdeduo.module.community.goodsdetail.adapter.GroupExplainAdapter;
import com.veldetix.wangdeduo.utils.CountDownUtils;
import com.quavovel.baselibrary.base.BaseHolder;
import com.quavovel.baselibrary.utils.ColorUtils;
import com.quavovel.baselibrary.utils.SizeUtils;
import com.quavovel.baselibrary.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 拼团规则的布局
 */
public class CommunityGoodsDetailGroupBuyHolder extends BaseHolder<CommunityGoodsDetailBean.DataBean> implements View.OnClickListener {

    private RecyclerView rvGroupBuyMember, rvGroupExplain;
    private GroupBuyMemberAdapter groupBuyMemberAdapter;
    private GroupExplainAdapter groupExplainAdapter;
    private ConstraintLayout layoutGroupInfo;
    private TextView tvLackPersonNum, tvCountDownTime;
    /**
     * The one live countdown. cancelTimer nulls it, so a non-null value means a timer has been
     * started and not yet cancelled.
     */
    private CountDownTimer mTimer;
    /**
     * Last non-null data given to RefreshHolderView, replayed by the attach listener to rebuild
     * the timer.
     */
    private CommunityGoodsDetailBean.DataBean mData;
    /**
     * Set only when detaching cancelled a running timer, so the first attach, before any timer
     * exists, rebuilds nothing.
     */
    private boolean mTimerPaused;

    public CommunityGoodsDetailGroupBuyHolder(Context context) {
        super(context);
    }

    @Override
    public View initHolderView() {
        View mHolderView = LayoutInflater.from(mContext).inflate(R.layout.holder_community_goods_detail_group_buy, null);
        layoutGroupInfo = mHolderView.findViewById(R.id.layout_group_info);
        tvLackPersonNum = mHolderView.findViewById(R.id.tv_lack_person_num);
        tvCountDownTime = mHolderView.findViewById(R.id.tv_count_down_time);
        rvGroupBuyMember = mHolderView.findViewById(R.id.rv_group_buy_member);
        rvGroupExplain = mHolderView.findViewById(R.id.rv_group_explain);
        // The group panel stays hidden until RefreshHolderView finds a group whose total count is
        // non-empty.
        layoutGroupInfo.setVisibility(View.GONE);
        mHolderView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // mData is non-null here, because the flag is only set when a timer existed, and a
                // timer only exists after RefreshHolderView stored data.
                if (mTimerPaused) {
                    mTimerPaused = false;
                    RefreshHolderView(mData);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // Cancels the timer so that it stops updating a view that is off screen.
                if (mTimer != null) {
                    cancelTimer();
                    mTimerPaused = true;
                }
            }
        });
        initRecyclerView();
        initGroupExplainData();
        return mHolderView;
    }

    public void onClick(View view) {
        int viewId = view.getId();
    }

    private void initRecyclerView() {
        //拼团成员
        rvGroupBuyMember.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
        groupBuyMemberAdapter = new GroupBuyMemberAdapter();
        rvGroupBuyMember.setAdapter(groupBuyMemberAdapter);
        rvGroupBuyMember.addItemDecoration(new RecyclerView.ItemDecoration() {

            public void getItemOffsets(@NonNull Rect outRect, View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                if (groupBuyMemberAdapter != null && groupBuyMemberAdapter.getData() != null) {
                    int position = parent.getChildAdapterPosition(view);
                    int left = outRect.left;
                    int right = outRect.right;
                    // The first avatar gets 10dp on its left and every other avatar gets 12dp, and
                    // the last one also gets 10dp on its right. With three avatars, that gives
                    // 10dp margins at both ends and 12dp gaps between them; with one avatar,
                    // position 0 is also the last, so it gets 10dp on each side.
                    left += (position == 0) ? SizeUtils.dp2px(10) : SizeUtils.dp2px(12);
                    right += (position == (groupBuyMemberAdapter.getData().size() - 1)) ? SizeUtils.dp2px(10) : 0;
                    outRect.set(left, outRect.top, right, outRect.bottom);
                }
            }
        });
        //拼团说明
        rvGroupExplain.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        groupExplainAdapter = new GroupExplainAdapter();
        rvGroupExplain.setAdapter(groupExplainAdapter);
        rvGroupExplain.addItemDecoration(new RecyclerView.ItemDecoration() {

            public void getItemOffsets(@NonNull Rect outRect, View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                if (groupExplainAdapter != null && groupExplainAdapter.getData() != null) {
                    int position = parent.getChildAdapterPosition(view);
                    int bottom = outRect.bottom;
                    // Adds a 7dp gap under each explanation item except the last, so no trailing
                    // space is left below the list.
                    bottom += (position == (groupExplainAdapter.getData().size() - 1)) ? 0 : SizeUtils.dp2px(7);
                    outRect.set(outRect.left, outRect.top, outRect.right, bottom);
                }
            }
        });
    }

    public void RefreshHolderView(CommunityGoodsDetailBean.DataBean data) {
        if (data == null) return;
        mData = data;

        // When there is no group or the total is empty, nothing in this block runs, so the panel
        // keeps its previous visibility and any earlier timer keeps running.
        if (null != data.getGroup() && !TextUtils.isEmpty(data.getGroup().getAll())) {
            layoutGroupInfo.setVisibility(View.VISIBLE);
            CommunityGoodsDetailBean.DataBean.GroupDTO bean = data.getGroup();
            //拼团成员
            List<MenuBean> memberList = new ArrayList<>();
            if (null != bean.getUsers()) {
                for (String url : bean.getUsers()) {
                    // Joined members carry their avatar URL and the flag true.
                    memberList.add(new MenuBean(url, true));
                }
            }
            //拼团剩余人数
            int lackPersonNum = Integer.valueOf(bean.getHas());
            for (int i = 0; i < lackPersonNum; i++) {
                memberList.add(new MenuBean(String.valueOf(R.drawable.icon_spell_group_user_wenhao), false));
            }
            groupBuyMemberAdapter.setNewInstance(memberList);

            //23:59:59后结束
            long mIncrease = TimeUtils.string2Millis(bean.getEnd_at()) - TimeUtils.getNowMills();
            // Cancels any earlier timer first, so a rebind or a reattach never leaves two timers
            // writing to the same text view.
            cancelTimer();
            // The text is built from an empty prefix, the time in the theme color and the suffix
            // "后结束", with "已结束" as the finished text. When the countdown finishes, the whole group
            // panel is hidden.
            mTimer = CountDownUtils.countDownForSingle(tvCountDownTime, mIncrease, 1000, "", ColorUtils.getColor(R.color.colorAppTheme), "后结束", "已结束", new CountDownUtils.CountDownCallBack() {
                public void onStart() {
                }

                public void onTick(long millisUntilFinished) {
                }

                public void onFinish() {
                    layoutGroupInfo.setVisibility(View.GONE);
                }
            });
            mTimer.start();

            //参团信息(1/2)
            SpanUtils spanUtils = SpanUtils.with(tvLackPersonNum)
                    .append("参团信息(")
                    .setForegroundColor(com.blankj.utilcode.util.ColorUtils.getColor(R.color.black))
                    .append(bean.getUsers() != null ? String.valueOf(bean.getUsers().size()) : "0")
                    .setForegroundColor(com.blankj.utilcode.util.ColorUtils.getColor(R.color.red))
                    .append("/" + bean.getAll() + ")")
                    .setForegroundColor(com.blankj.utilcode.util.ColorUtils.getColor(R.color.black));
            // Applies the spans to tvLackPersonNum. For example, one user with all "2" gives
            // 参团信息(1/2), where only the 1 is red.
            spanUtils.create();
        }

    }

    /**
     * 拼团说明
     */
    private void initGroupExplainData() {
        // The four steps are fixed text, built once from initHolderView and not tied to the bound
        // data.
        List<MenuBean> dataList = new ArrayList<>();
        dataList.add(new MenuBean(0, "参团", R.drawable.icon_group_buy_one, "选择团购商品参团"));
        dataList.add(new MenuBean(0, "邀请好友", R.drawable.icon_group_buy_two, "等待其他用户一起参团或生成商品链接邀请好友参团"));
        dataList.add(new MenuBean(0, "拼团成功", R.drawable.icon_group_buy_three, "拼团支付人数达标后，系统随机抽取用户拼团成功（正常发货），剩余用户拼团不成功（金额原路退回获得推广红包补贴机会）。"));
        dataList.add(new MenuBean(0, "红包补贴", R.drawable.icon_group_buy_four, "拼团不成功的用户可完成指定推广任务得到红包补贴，红包补贴可用于商城购物抵扣或提现。"));

        // The adapter is created in initRecyclerView, which initHolderView calls just before this
        // method.
        if (null != groupExplainAdapter) {
            groupExplainAdapter.setNewInstance(dataList);
        }

    }

    /**
     * The field is nulled after cancelling, so the field and the attach listener's null checks can
     * tell whether a timer is still pending.
     */
    private void cancelTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }
}
