/*
 * Lists a team on top of BaseListActivity. requestList picks one of three NetClient calls, and
 * onLoadSuccess fills the count label and the adapter from either of two response types. Opened
 * through start, the screen shows two tabs that switch between all fans and valid fans. Opened
 * through startSubTeam, it hides the tabs and shows one fan's team, with that fan's nickname in
 * the title. Only a role-7 user on the valid tab can drill down, and only one level, because the
 * drilled screen ignores item clicks.
 */
package com.veldetix.wangdeduo.module.member.recommend.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.kingja.loadsir.core.Transport;
import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.base.BaseListActivity;
import com.veldetix.wangdeduo.module.member.recommend.bean.RecommendBean;
import com.veldetix.wangdeduo.module.member.recommend.bean.RecommendUserListBean;
import com.quavovel.baselibrary.frame.imageloader.ImageLoaderManager;
import com.quavovel.baselibrary.frame.loadsir.callback.EmptyCallback;
import com.quavovel.baselibrary.frame.loadsir.callback.LoadingCallback;
import com.quavovel.baselibrary.frame.net.request.NetResult;
import com.quavovel.baselibrary.widget.CommonTabBean;
import com.quavovel.baselibrary.widget.CommonTabLayout;
import com.quavovel.baselibrary.widget.DefaultTitleBar;
import com.zchu.rxcache.data.CacheResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的团队：全部粉丝和有效粉丝两个列表。服务商(role 7)可以点开有效粉丝，查看他的团队
 */
public class RecommendActivity extends BaseListActivity {

    /**
     * Titles are in tab order, so TAB_ALL and TAB_VALID must match their positions here.
     */
    private static final String[] TAB_TITLES = {"全部粉丝", "有效粉丝"};
    private static final int TAB_ALL = 0;
    private static final int TAB_VALID = 1;
    private static final int ROLE_SERVICE = 7;

    private CommonTabLayout commonTabLayout;
    private TextView tv_team_count;

    private int mRole;
    /**
     * Stays TAB_ALL on a sub-team screen, where the tabs are never set up.
     */
    private int mSelectedTabIndex = TAB_ALL;
    /**
     * 非空时本页显示该有效粉丝的团队，不显示Tab
     */
    private String mSubUid;

    /**
     * @param role 当前用户角色，6 店主，7 服务商
     */
    public static void start(Context context, int role) {
        Intent intent = new Intent(context, RecommendActivity.class);
        intent.putExtra("key_intent_role", role);
        context.startActivity(intent);
    }

    /**
     * Passes the caller's role on, so the drilled screen applies the same role check.
     */
    private static void startSubTeam(Context context, int role, String subUid, String nickname) {
        Intent intent = new Intent(context, RecommendActivity.class);
        intent.putExtra("key_intent_role", role);
        intent.putExtra("key_intent_sub_uid", subUid);
        intent.putExtra("key_intent_sub_nickname", nickname);
        context.startActivity(intent);
    }

    @Override
    protected void initCommonTitleBar(View titleBar) {
        super.initCommonTitleBar(titleBar);
        // Without a sub uid the title is the own-team title. Otherwise the nickname is put before
        // the team suffix, e.g. nickname "A" gives "A的团队", and a null nickname leaves the suffix
        // alone.
        if (titleBar instanceof DefaultTitleBar) {
            String nickname = getIntent().getStringExtra("key_intent_sub_nickname");
            ((DefaultTitleBar) titleBar).setTitleText(TextUtils.isEmpty(getIntent().getStringExtra("key_intent_sub_uid"))
                    ? "我的团队" : (nickname == null ? "" : nickname) + "的团队");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_recommend;
    }

    @Override
    protected void initView() {
        commonTabLayout = findViewById(R.id.commonTabLayout);
        tv_team_count = findViewById(R.id.tv_team_count);
        refreshLayout = findViewById(R.id.refreshLayout);
        recyclerView = findViewById(R.id.recyclerView);
    }

    @Override
    protected void initEventAndData() {
        // A missing role reads as 0, which never equals ROLE_SERVICE, so item taps then do
        // nothing.
        mRole = getIntent().getIntExtra("key_intent_role", 0);
        mSubUid = getIntent().getStringExtra("key_intent_sub_uid");
        // The screen mode is fixed once from the intent: a non-empty sub uid means a sub-team list
        // with no tabs.
        if (TextUtils.isEmpty(mSubUid)) {
            initTabLayout();
        } else {
            commonTabLayout.setVisibility(View.GONE);
        }
        // mSubUid and the tab state are set before the base setup, so any list request it sends
        // already picks the right endpoint in requestList.
        super.initEventAndData();
        // 团队列表接口不分页，一次返回
        refreshLayout.setEnableLoadMore(false);
        // Replaces the empty-state text whenever EmptyCallback is shown on this screen.
        mLoadService.setCallBack(EmptyCallback.class, new Transport() {
            @Override
            public void order(Context context, View view) {
                TextView tv_bl_loadsir_empty = view.findViewById(R.id.tv_bl_loadsir_empty);
                tv_bl_loadsir_empty.setText("暂无粉丝");
            }
        });
    }

    private void initTabLayout() {
        List<CommonTabBean> tabBeans = new ArrayList<>();
        for (String title : TAB_TITLES) {
            tabBeans.add(new CommonTabBean(title, false, -1, -1));
        }
        commonTabLayout.setTabData(tabBeans);
        commonTabLayout.setOnTabSelectListener(new CommonTabLayout.OnTabSelectListener() {
            @Override
            public void onTabSelect(View tabView, int position) {
                mSelectedTabIndex = position;
                // Old rows and the count are cleared and the loading state is shown first, so the
                // previous tab's list never appears under the new tab while the request runs.
                mAdapter.setNewInstance(null);
                tv_team_count.setText("");
                mLoadService.showCallback(LoadingCallback.class);
                // Starts over at the first page; requestList then chooses the endpoint from the
                // new tab index.
                pageNo = 1;
                requestList(REQUEST_LIST, 6, pageNo, pageSize);
            }

            @Override
            public void onTabReselect(View tabView, int position) {

            }
        });
    }

    @Override
    protected BaseQuickAdapter getAdapter() {
        return new RecommendAdapter();
    }

    @Override
    protected void requestList(int requestCode, int loadType, int pageNo, int pageSize) {
        // A sub uid takes priority over the tab. pageNo and pageSize are not sent, since each call
        // returns the whole list.
        if (!TextUtils.isEmpty(mSubUid)) {
            mNetClient.requestAppointedUserRecommendList(requestCode, loadType, mSubUid);
        } else if (mSelectedTabIndex == TAB_VALID) {
            mNetClient.requestValidRecommend(requestCode, loadType);
        } else {
            mNetClient.requestRecommend(requestCode, loadType);
        }
    }

    @Override
    protected void doItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Drill-down needs all three conditions: the service role, the own-team screen and the
        // valid tab. A role-6 user, or a role-7 user on the all-fans tab, gets no reaction.
        if (mRole != ROLE_SERVICE || !TextUtils.isEmpty(mSubUid) || mSelectedTabIndex != TAB_VALID) {
            return;
        }
        // position indexes the adapter data directly, and every row is a RecommendUserBean.
        RecommendBean.RecommendUserBean bean = (RecommendBean.RecommendUserBean) mAdapter.getData().get(position);
        startSubTeam(mActivity, mRole, bean.uid, bean.nickname);
    }

    @Override
    protected void processClick(View v) {

    }

    @Override
    public void onLoadSuccess(int requestCode, int loadType, CacheResult<NetResult> cacheResult) {
        // Ignores any reply other than the list request.
        if (requestCode != REQUEST_LIST) {
            return;
        }
        int count = 0;
        List<RecommendBean.RecommendUserBean> lists = null;
        NetResult result = cacheResult.getData();
        // Own lists come back as RecommendBean and sub-team lists as RecommendUserListBean. Both
        // carry RecommendUserBean rows, so one adapter serves both. Any other type, or null data,
        // leaves count at 0 and lists null.
        if (result instanceof RecommendBean && ((RecommendBean) result).data != null) {
            count = ((RecommendBean) result).data.count;
            lists = ((RecommendBean) result).data.lists;
        } else if (result instanceof RecommendUserListBean && ((RecommendUserListBean) result).data != null) {
            count = ((RecommendUserListBean) result).data.count;
            lists = ((RecommendUserListBean) result).data.lists;
        }
        // The label uses the server count rather than the row count, and it is set even when the
        // list is empty, e.g. "共0人".
        tv_team_count.setText("共" + count + "人");
        // Empty or missing rows clear the adapter and show the empty state with the text set in
        // initEventAndData.
        if (lists == null || lists.size() == 0) {
            mAdapter.setNewInstance(null);
            mLoadService.showCallback(EmptyCallback.class);
            return;
        }
        mLoadService.showSuccess();
        mAdapter.setNewInstance(lists);
    }

    private static class RecommendAdapter extends BaseQuickAdapter<RecommendBean.RecommendUserBean, BaseViewHolder> {

        RecommendAdapter() {
            super(R.layout.item_recommend);
        }

        @Override
        protected void convert(BaseViewHolder helper, RecommendBean.RecommendUserBean item) {
            // The avatar is drawn as a circle, and the fan count is shown with a prefix and a
            // suffix around the number.
            ImageLoaderManager.getInstance().loadCircleImage(getContext(), item.avatar, helper.getView(R.id.iv_avatar));
            helper.setText(R.id.tv_nickname, item.nickname);
            helper.setText(R.id.tv_role_name, item.role_name);
            helper.setText(R.id.tv_phone, item.phone);
            helper.setText(R.id.tv_add_time, item.addtime);
            helper.setText(R.id.tv_fans_count, "粉丝" + item.fans_count + "人");
        }
    }
}
