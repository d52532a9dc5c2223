package com.veldetix.wangdeduo.module.user.message.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.frame.net.NetClient;
import com.veldetix.wangdeduo.module.im.ConversationBean;
import com.veldetix.wangdeduo.module.im.OnConversationListChangedListener;
import com.veldetix.wangdeduo.module.im.QiYuUtils;
import com.veldetix.wangdeduo.module.user.message.adapter.MessageAdapter;
import com.veldetix.wangdeduo.module.user.message.bean.MsgListBean;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.quavovel.baselibrary.base.BaseActivity;
import com.quavovel.baselibrary.frame.net.exception.ApiException;
import com.quavovel.baselibrary.frame.net.request.NetCallback;
import com.quavovel.baselibrary.frame.net.request.NetResult;
import com.quavovel.baselibrary.utils.SizeUtils;
import com.quavovel.baselibrary.utils.ToastUtils;
import com.quavovel.baselibrary.widget.DefaultTitleBar;
import com.zchu.rxcache.data.CacheResult;

import java.util.List;

public class MessageActivity extends BaseActivity implements NetCallback {

    private static final int REQUEST_MSG_LIST = 1;
    private static final int REQUEST_MARK_MSG_READ = 2;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private MessageAdapter mAdapter;
    private NetClient mNetClient;
    private LinearLayout ll_container_logistics;
    private LinearLayout ll_container_act;
    private LinearLayout ll_container_system;
    private LinearLayout ll_container_interact;
    private TextView tv_act_badge;
    private TextView tv_system_badge;
    private TextView tv_interact_badge;

    private OnConversationListChangedListener mOnConversationListChangedListener = new OnConversationListChangedListener() {
        @Override
        public void onConversationUpdate(List<ConversationBean> dataList) {
            if (mAdapter != null) {
                mAdapter.setNewInstance(dataList);
            }
        }

        @Override
        public void onConversationDelete(String contactId) {
            if (mAdapter != null) {
                mAdapter.setNewInstance(QiYuUtils.getConversationList());
            }
        }
    };

    public static void start(Context context) {
        context.startActivity(new Intent(context, MessageActivity.class));
    }

    @Override
    protected void initCommonTitleBar(View titleBar) {
        super.initCommonTitleBar(titleBar);
        if (titleBar instanceof DefaultTitleBar) {
            DefaultTitleBar defaultTitleBar = (DefaultTitleBar) titleBar;
            defaultTitleBar.setTitleText("消息");
            TextView textView = defaultTitleBar.getTvRright();
            textView.setText("全部已读");
            Drawable drawable = getResources().getDrawable(R.drawable.icon_msg_center_mark_all_read);
            textView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            textView.setCompoundDrawablePadding(SizeUtils.dp2px(5f));
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mNetClient.requestMarkMsgRead(REQUEST_MARK_MSG_READ, 6, 0);
                }
            });
        }
    }

    @Override
    protected void initView() {
        refreshLayout = findViewById(R.id.refreshLayout);
        recyclerView = findViewById(R.id.recyclerView);
    }

    @Override
    protected void initEventAndData() {
        initEvent();
        initSmartRefreshLayout();
        initRecyclerView();
        mNetClient = new NetClient(mActivity, this);
        mAdapter.setNewInstance(QiYuUtils.getConversationList());
    }

    @Override
    protected void onResume() {
        super.onResume();
        mNetClient.requestMsgList(REQUEST_MSG_LIST, 1);
    }

    private void initEvent() {
        QiYuUtils.addOnConversationListChangedListener(mOnConversationListChangedListener, true);
    }

    private void initSmartRefreshLayout() {
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                mNetClient.requestMsgList(REQUEST_MSG_LIST, 2);
            }
        });
    }

    private void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mAdapter = new MessageAdapter();
        mAdapter.addHeaderView(getHeaderView());
        recyclerView.setAdapter(mAdapter);
        mAdapter.addChildClickViewIds(R.id.content, R.id.tv_delete);
        mAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                ConversationBean dataBean = mAdapter.getData().get(position);
                switch (view.getId()) {
                    case R.id.content:
                        if ("gzypykjyxgs".equals(dataBean.contactId)) {
                            QiYuUtils.startChatActivity(mActivity);
                        } else {
                            QiYuUtils.startChatActivity(mActivity, dataBean.contactId, dataBean.name);
                        }
                        break;
                    case R.id.tv_delete:
                        QiYuUtils.deleteConversation(dataBean.contactId);
                        break;
                }
            }
        });
    }

    private View getHeaderView() {
        View headerView = LayoutInflater.from(mActivity).inflate(R.layout.layout_message_header, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SizeUtils.dp2px(126f));
        layoutParams.topMargin = SizeUtils.dp2px(5f);
        layoutParams.leftMargin = SizeUtils.dp2px(10f);
        layoutParams.rightMargin = SizeUtils.dp2px(10f);
        layoutParams.bottomMargin = SizeUtils.dp2px(10f);
        headerView.setLayoutParams(layoutParams);
        ll_container_logistics = headerView.findViewById(R.id.ll_container_logistics);
        ll_container_act = headerView.findViewById(R.id.ll_container_act);
        ll_container_system = headerView.findViewById(R.id.ll_container_system);
        ll_container_interact = headerView.findViewById(R.id.ll_container_interact);
        tv_act_badge = headerView.findViewById(R.id.tv_act_badge);
        tv_system_badge = headerView.findViewById(R.id.tv_system_badge);
        tv_interact_badge = headerView.findViewById(R.id.tv_interact_badge);
        ll_container_logistics.setOnClickListener(this);
        ll_container_act.setOnClickListener(this);
        ll_container_system.setOnClickListener(this);
        ll_container_interact.setOnClickListener(this);
        return headerView;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_message;
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.ll_container_logistics:
                LogisticsMessageActivity.start(mActivity);
                break;
            case R.id.ll_container_act:
                ActMessageActivity.start(mActivity);
                break;
            case R.id.ll_container_system:
                SystemMessageActivity.start(mActivity);
                break;
            case R.id.ll_container_interact:
                InteractMessageActivity.start(mActivity);
                break;
        }
    }

    @Override
    public void onLoadStart(int requestCode, int loadType) {

    }

    @Override
    public void onNetworkFail(int requestCode, int loadType) {
        if (requestCode == REQUEST_MSG_LIST) {
            refreshLayout.finishRefresh();
        }
        ToastUtils.showNetFail(mActivity);
    }

    @Override
    public void onConnectFail(int requestCode, int loadType, ApiException e) {
        ToastUtils.show(mActivity, e.msg);
    }

    @Override
    public void onLoadSuccess(int requestCode, int loadType, CacheResult<NetResult> cacheResult) {
        if (requestCode == REQUEST_MARK_MSG_READ) {
            tv_act_badge.setVisibility(View.GONE);
            tv_system_badge.setVisibility(View.GONE);
            tv_interact_badge.setVisibility(View.GONE);
        } else if (requestCode == REQUEST_MSG_LIST) {
            MsgListBean msgListBean = (MsgListBean) cacheResult.getData();
            MsgListBean.DataBean dataBean = msgListBean.data;
            if (dataBean == null || dataBean.lists == null || dataBean.lists.size() == 0) {
                tv_act_badge.setVisibility(View.GONE);
                tv_system_badge.setVisibility(View.GONE);
                tv_interact_badge.setVisibility(View.GONE);
                return;
            }
            List<MsgListBean.MsgBean> lists = dataBean.lists;
            for (int i = 0; i < lists.size(); i++) {
                MsgListBean.MsgBean msgBean = lists.get(i);
                // type: 1 activity, 2 system, 3 interaction
                switch (msgBean.type) {
                    case 1:
                        tv_act_badge.setVisibility(msgBean.notice == 0 ? View.GONE : View.VISIBLE);
                        break;
                    case 2:
                        tv_system_badge.setVisibility(msgBean.notice == 0 ? View.GONE : View.VISIBLE);
                        break;
                    case 3:
                        tv_interact_badge.setVisibility(msgBean.notice == 0 ? View.GONE : View.VISIBLE);
                        break;
                }
            }
        }
    }

    @Override
    public void onLoadFail(int requestCode, int loadType, ApiException e) {
        ToastUtils.show(mActivity, e.msg);
    }

    @Override
    public void onServerFail(int requestCode, int loadType, ApiException e) {
        ToastUtils.showServerFail(mActivity);
    }

    @Override
    public void onUnknownError(int requestCode, int loadType, ApiException e) {
        ToastUtils.show(mActivity, e.code + "：" + e.msg);
    }

    @Override
    public void onLoadComplete(int requestCode, int loadType) {
        if (requestCode == REQUEST_MSG_LIST) {
            refreshLayout.finishRefresh();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        QiYuUtils.addOnConversationListChangedListener(mOnConversationListChangedListener, false);
    }
}
