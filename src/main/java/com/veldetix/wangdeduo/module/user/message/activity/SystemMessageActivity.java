/*
 * Paged list of system messages built on BaseListActivity, which provides refreshLayout,
 * recyclerView, mAdapter, mLoadService, mNetClient and the REQUEST_LIST paging flow. On start it
 * customises the empty page and asks the server to mark system messages as read. requestList
 * fetches each page, and onLoadSuccess either replaces or appends rows depending on loadType,
 * using the total count to stop further loading. Tapping a row hands its skip_type and skip_value
 * to MircoSkipUtils.
 */
package com.veldetix.wangdeduo.module.user.message.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.kingja.loadsir.core.Transport;
import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.base.BaseListActivity;
import com.veldetix.wangdeduo.module.mirco.MircoSkipUtils;
import com.veldetix.wangdeduo.module.user.message.bean.SystemMsgListBean;
import com.quavovel.baselibrary.frame.imageloader.ImageLoaderManager;
import com.quavovel.baselibrary.frame.loadsir.callback.EmptyJsonCallback;
import com.quavovel.baselibrary.frame.net.request.NetResult;
import com.quavovel.baselibrary.widget.DefaultTitleBar;
import com.zchu.rxcache.data.CacheResult;

/**
 * 系统消息
 */
public class SystemMessageActivity extends BaseListActivity {

    /**
     * Used only for the mark-read request; onLoadSuccess reacts to REQUEST_LIST alone, so the
     * mark-read result changes nothing on screen.
     */
    private static final int REQUEST_MARK_MSG_READ = 1;

    public static void start(Context context) {
        context.startActivity(new Intent(context, SystemMessageActivity.class));
    }

    @Override
    protected void initCommonTitleBar(View titleBar) {
        super.initCommonTitleBar(titleBar);
        if (titleBar instanceof DefaultTitleBar) {
            DefaultTitleBar defaultTitleBar = (DefaultTitleBar) titleBar;
            defaultTitleBar.setTitleText("系统消息");
        }
    }

    @Override
    protected void initView() {
        refreshLayout = findViewById(R.id.refreshLayout);
        recyclerView = findViewById(R.id.recyclerView);
    }

    @Override
    protected void initEventAndData() {
        // The base set-up runs first, since mLoadService and mNetClient used below come from it.
        super.initEventAndData();
        // Gives the empty-json page a message animation and the text "no messages".
        mLoadService.setCallBack(EmptyJsonCallback.class, new Transport() {
            @Override
            public void order(Context context, View view) {
                LottieAnimationView ivAnim = view.findViewById(R.id.iv_bl_loadsir_empty_json);
                TextView tvTip = view.findViewById(R.id.tv_bl_loadsir_empty_json);
                ivAnim.setAnimation("data_empty_message.json");
                tvTip.setText("暂无消息");
            }
        });
        // 2：系统消息
        mNetClient.requestMarkMsgRead(REQUEST_MARK_MSG_READ, 1, 2);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_system_message;
    }

    @Override
    protected void processClick(View v) {

    }

    @Override
    protected BaseQuickAdapter getAdapter() {
        return new SystemMessageAdapter();
    }

    @Override
    protected void doItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The clicked position indexes the adapter data directly, so the row and the bean always
        // match.
        SystemMsgListBean.SystemMsgBean msgBean = (SystemMsgListBean.SystemMsgBean) mAdapter.getData().get(position);
        MircoSkipUtils.skip(mActivity, msgBean.skip_type, msgBean.skip_value);
    }

    @Override
    protected void requestList(int requestCode, int loadType, int pageNo, int pageSize) {
        mNetClient.requestSystemMsgList(requestCode, loadType, pageNo, pageSize);
    }

    @Override
    public void onLoadSuccess(int requestCode, int loadType, CacheResult<NetResult> cacheResult) {
        if (requestCode == REQUEST_LIST) {
            SystemMsgListBean dataBean = (SystemMsgListBean) cacheResult.getData();
            SystemMsgListBean.DataBean bean = dataBean.data;
            if (bean == null || bean.lists == null || bean.lists.size() == 0) {
                // loadType 3 is the load-more path, as shown by the addData call below. An empty
                // first load or refresh shows the empty page, but an empty load-more page leaves
                // the existing rows untouched.
                if (loadType != 3) {
                    mAdapter.setNewInstance(null);
                    mLoadService.showCallback(EmptyJsonCallback.class);
                }
                return;
            }
            mLoadService.showSuccess();
            // The multiplication by 1.0 avoids integer division. For example, count 45 with
            // pageSize 20 gives 2.25, which ceil turns into 3 pages; integer division would give 2
            // and lose the last page.
            double totalPageSize = bean.count * 1.0 / pageSize;
            int totalPage = (int) Math.ceil(totalPageSize);
            if (loadType == 3) {
                // Rows are appended only while pageNo is within the total, and reaching the last
                // page turns off further loading. With 3 pages, page 3 is appended and then
                // no-more-data is set.
                if (pageNo <= totalPage) {
                    mAdapter.addData(bean.lists);
                }
                if (pageNo >= totalPage) {
                    refreshLayout.setNoMoreData(true);
                }
            } else {
                // A first load or refresh replaces all rows. A single short page, such as count 15
                // with pageSize 20 (totalPage 1), turns off load-more at once.
                mAdapter.setNewInstance(bean.lists);
                if (pageNo >= totalPage) {
                    refreshLayout.setNoMoreData(true);
                }
            }
        }
    }

    /**
     * 系统消息条目：标题、图片、简介，以及按顺序排列的“key：val”行
     */
    private static class SystemMessageAdapter extends BaseQuickAdapter<SystemMsgListBean.SystemMsgBean, BaseViewHolder> {

        SystemMessageAdapter() {
            super(R.layout.item_system_message);
        }

        @Override
        protected void convert(BaseViewHolder helper, SystemMsgListBean.SystemMsgBean item) {
            // The time is always set; with null content the rest of the row is left unbound.
            helper.setText(R.id.tv_time, item.created_at);
            SystemMsgListBean.ContentBean content = item.content;
            if (content == null) {
                return;
            }
            helper.setText(R.id.tv_title, content.title);
            helper.setText(R.id.tv_intro, content.intro);
            ImageLoaderManager.getInstance().loadImage(getContext(), content.image, helper.getView(R.id.iv_image));
            // The image load is requested even for an empty URL, and the view is then hidden in
            // that case.
            helper.setGone(R.id.iv_image, TextUtils.isEmpty(content.image));
            // The pairs are joined with newlines, so (A,1) and (B,2) become "A：1\nB：2".
            StringBuilder rows = new StringBuilder();
            if (content.content != null) {
                for (SystemMsgListBean.PairBean pair : content.content) {
                    if (rows.length() > 0) {
                        rows.append("\n");
                    }
                    rows.append(pair.key).append("：").append(pair.val);
                }
            }
            helper.setText(R.id.tv_content, rows);
            // The content view is hidden when there are no rows, either because the list is null
            // or because it is empty.
            helper.setGone(R.id.tv_content, rows.length() == 0);
        }
    }
}
