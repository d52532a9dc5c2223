package com.veldetix.wangdeduo.module.user.message.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.kingja.loadsir.core.Transport;
import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.base.BaseListActivity;
import com.veldetix.wangdeduo.module.mirco.MircoSkipUtils;
import com.veldetix.wangdeduo.module.user.message.adapter.InteractMessageAdapter;
import com.veldetix.wangdeduo.module.user.message.bean.InteractMsgListBean;
import com.quavovel.baselibrary.frame.loadsir.callback.EmptyJsonCallback;
import com.quavovel.baselibrary.frame.net.request.NetResult;
import com.quavovel.baselibrary.widget.DefaultTitleBar;
import com.zchu.rxcache.data.CacheResult;

public class InteractMessageActivity extends BaseListActivity {

    private static final int REQUEST_MARK_MSG_READ = 1;

    public static void start(Context context) {
        context.startActivity(new Intent(context, InteractMessageActivity.class));
    }

    @Override
    protected void initCommonTitleBar(View titleBar) {
        super.initCommonTitleBar(titleBar);
        if (titleBar instanceof DefaultTitleBar) {
            DefaultTitleBar defaultTitleBar = (DefaultTitleBar) titleBar;
            defaultTitleBar.setTitleText("消息");
        }
    }

    @Override
    protected void initView() {
        refreshLayout = findViewById(R.id.refreshLayout);
        recyclerView = findViewById(R.id.recyclerView);
    }

    @Override
    protected void initEventAndData() {
        super.initEventAndData();
        mLoadService.setCallBack(EmptyJsonCallback.class, new Transport() {
            @Override
            public void order(Context context, View view) {
                LottieAnimationView ivAnim = view.findViewById(R.id.iv_bl_loadsir_empty_json);
                TextView tvTip = view.findViewById(R.id.tv_bl_loadsir_empty_json);
                ivAnim.setAnimation("data_empty_message.json");
                tvTip.setText("暂无消息");
            }
        });
        mNetClient.requestMarkMsgRead(REQUEST_MARK_MSG_READ, 1, 3);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_interact_message;
    }

    @Override
    protected void processClick(View v) {

    }

    @Override
    protected BaseQuickAdapter getAdapter() {
        return new InteractMessageAdapter();
    }

    @Override
    protected void doItemClick(BaseQuickAdapter adapter, View view, int position) {
        InteractMsgListBean.InteractMsgBean msgBean = (InteractMsgListBean.InteractMsgBean) mAdapter.getData().get(position);
        MircoSkipUtils.skip(mActivity, msgBean.skip_type, msgBean.skip_value);
    }

    @Override
    protected void requestList(int requestCode, int loadType, int pageNo, int pageSize) {
        mNetClient.requestInteractMsgList(requestCode, loadType, pageNo, pageSize);
    }

    @Override
    public void onLoadSuccess(int requestCode, int loadType, CacheResult<NetResult> cacheResult) {
        if (requestCode == REQUEST_LIST) {
            InteractMsgListBean dataBean = (InteractMsgListBean) cacheResult.getData();
            InteractMsgListBean.DataBean bean = dataBean.data;
            if (bean == null || bean.lists == null || bean.lists.size() == 0) {
                if (loadType != 3) {
                    mAdapter.setNewInstance(null);
                    mLoadService.showCallback(EmptyJsonCallback.class);
                }
                return;
            }
            mLoadService.showSuccess();
            double totalPageSize = bean.count * 1.0 / pageSize;
            int totalPage = (int) Math.ceil(totalPageSize);
            if (loadType == 3) {
                if (pageNo <= totalPage) {
                    mAdapter.addData(bean.lists);
                }
                if (pageNo >= totalPage) {
                    refreshLayout.setNoMoreData(true);
                }
            } else {
                mAdapter.setNewInstance(bean.lists);
                if (pageNo >= totalPage) {
                    refreshLayout.setNoMoreData(true);
                }
            }
        }
    }
}
