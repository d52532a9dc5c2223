/*
 * Lists one tab of the community group-buy screen: the tab type read from the arguments picks the
 * group-buy order list (0) or the red-envelope subsidy task list (1) for the request, the adapter
 * mode and the row actions. BaseListFragment paging calls requestList, and pages come back to
 * onLoadSuccess under REQUEST_LIST; setup waits until onLazyAfterView. Subsidy rows play a reward
 * video in two requests: code 10 fetches the ad, its reward submits code 9, and that reply bumps
 * the watched count of the saved row and opens GroupBuyRewardAdCompleteDialog. The index field
 * carries the tapped row from the click through both replies.
 */
package com.veldetix.wangdeduo.module.community.order;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.base.BaseListFragment;
import com.veldetix.wangdeduo.module.act.spellgroup.list.SpellGroupAdapter;
import com.veldetix.wangdeduo.module.ad.videoad.RewardVideoAdBean;
import com.veldetix.wangdeduo.module.ad.videoad.RewardVideoAdUtils;
import com.veldetix.wangdeduo.module.act.spellgroup.list.SpellGroupOrderBean;
import com.veldetix.wangdeduo.module.act.spellgroup.list.SpellGroupOrderListBean;
import com.veldetix.wangdeduo.module.community.goodsdetail.CommunityGoodsDetailActivity;
import com.veldetix.wangdeduo.module.community.storedetail.CommunityStoreActivity;
import com.veldetix.wangdeduo.module.goods.goodsdetail.GoodsDetailActivity;
import com.veldetix.wangdeduo.module.order.orderdetail.OrderDetailActivity;
import com.veldetix.wangdeduo.module.pay.PayActivity;
import com.veldetix.wangdeduo.module.share.ShareSpellGroupImagePop;
import com.veldetix.wangdeduo.widget.dialog.CommonConfirmDialog;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.quavovel.baselibrary.frame.loadsir.callback.EmptyJsonCallback;
import com.quavovel.baselibrary.frame.net.exception.ApiException;
import com.quavovel.baselibrary.frame.net.request.NetCallback;
import com.quavovel.baselibrary.frame.net.request.NetResult;
import com.zchu.rxcache.data.CacheResult;

/**
 * 社区拼团页面：拼团订单列表
 */
public class GroupBuyOrderListFragment extends BaseListFragment implements NetCallback{

    private final static String TAG = GroupBuyOrderListFragment.class.getSimpleName();

    //内容布局
    private ConstraintLayout explainView;
    private ImageView imvClose;

    private int mTabType;
    /**
     * Position of the row last tapped through a child view; both reward-video replies use whatever
     * value it holds when they arrive.
     */
    private int index;
    private CommonConfirmDialog mOpenOrJoinGroupDialog;
    private ShareSpellGroupImagePop mShareImagePop;

    /**
     * The request code for the reward-video submission, handled in onLoadSuccess.
     */
    private static final int REQUEST_SUBMIT_HAS_WATCHED_COMMUNITY_REWARD_VIDEO = 9;//自定义广告补贴
    /**
     * Request code for the ad-info reply that supplies the reward video material.
     */
    private static final int REQUEST_REWARD_VIDEO_AD_INFO = 10;//广告信息接口

    public static GroupBuyOrderListFragment newInstance(int type){
        Bundle bundle = new Bundle();
        // The tab type travels in the arguments so it survives fragment recreation; the three
        // getArgumentsData calls read it back.
        bundle.putInt("key_bundle_tab_type", type);
        GroupBuyOrderListFragment fragment = new GroupBuyOrderListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        // Reads the arguments here as well as in the lazy callbacks, so mTabType is set whichever
        // of them the base class calls first.
        getArgumentsData();
        Log.d(TAG,"getLayoutId===============>"+mTabType);
        return R.layout.layout_refresh_list;
    }

    @Override
    protected void initView(View rootView) {
        Log.d(TAG,"initView===============>"+mTabType);
        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        recyclerView = rootView.findViewById(R.id.recyclerView);

        //内容头部：最新红包补贴
        explainView = rootView.findViewById(R.id.layout_header_red_envelopes);
        imvClose = rootView.findViewById(R.id.imv_close);

        // Hiding the header lasts only until the next non-load-more list reply, which sets its
        // visibility again from the tab type.
        imvClose.setOnClickListener(view -> explainView.setVisibility(View.GONE));
    }

    @Override
    protected void initEventAndData() {
        // Does not call the base method; the base setup runs later from onLazyAfterView through
        // super.initEventAndData, so list setup is deferred to the lazy callback.
        Log.d(TAG,"initEventAndData===============>"+mTabType);
    }

    private void getArgumentsData(){
        mTabType = getArguments().getInt("key_bundle_tab_type");
    }

    @Override
    public void onLazyBeforeView() {
        getArgumentsData();
        Log.d(TAG,"onLazyBeforeView===============>"+mTabType);
    }

    @Override
    public void onLazyAfterView() {
        Log.d(TAG,"onLazyAfterView===============>"+mTabType);
        getArgumentsData();

        super.initEventAndData();

        // Replaces the shared empty view's animation and text for this list, used when a reply has
        // no rows.
        mLoadService.setCallBack(EmptyJsonCallback.class, (context, view) -> {
            LottieAnimationView ivEmptyJson = view.findViewById(R.id.iv_bl_loadsir_empty_json);
            TextView tvEmptyJson = view.findViewById(R.id.tv_bl_loadsir_empty_json);
            ivEmptyJson.setAnimation("data_empty_order.json");
            tvEmptyJson.setText("暂无订单");
        });
    }

    @Override
    protected BaseQuickAdapter getAdapter() {
        return new SpellGroupAdapter();
    }

    @Override
    protected void doItemClick(BaseQuickAdapter adapter, View view, int position) {
        SpellGroupOrderBean spellGroupOrderBean = (SpellGroupOrderBean) mAdapter.getData().get(position);

        //拼团商品详情
        int goodsId = mTabType == 1 ? spellGroupOrderBean.groupwork_order_id : spellGroupOrderBean.groupwork_product_id;
        // On tab 1 the detail page is opened with groupwork_order_id, on tab 0 with
        // groupwork_product_id; a tab-1 row with groupwork_order_id 12 opens goods "12".
        CommunityGoodsDetailActivity.start(getContext(), spellGroupOrderBean.community_id, String.valueOf(goodsId), CommunityGoodsDetailActivity.GOODS_TYPE_COMMUNITY_GROUP_BUY);
    }

    @Override
    protected int[] getChildClickViewIds() {
        // Taps on these child views go to doItemChildClick, which handles the store entry, the
        // second button and, for tv_right_btn_one, the status switch.
        return new int[]{R.id.ll_container_store_entry,R.id.tv_right_btn_one,R.id.tv_right_btn_two};
    }

    @Override
    protected void doItemChildClick(BaseQuickAdapter adapter, View view, int position) {

        SpellGroupOrderBean spellGroupOrderBean = (SpellGroupOrderBean) mAdapter.getData().get(position);
        // The row position is saved before any branch, so the reward-video response (request code 9)
        // updates this same row.
        index = position;
        int viewId = view.getId();
        if (viewId == R.id.ll_container_store_entry) {//社区门店
            CommunityStoreActivity.start(mActivity, spellGroupOrderBean.community_id);
            return;
        }

        if (viewId == R.id.tv_right_btn_two) {

            SpellGroupOrderBean specificGroupOrderBean = (SpellGroupOrderBean) mAdapter.getData().get(position);
            //设置商品ID：商品ID｜拼团商品ID
            int goodsId = mTabType == 1 ? specificGroupOrderBean.groupwork_order_id : specificGroupOrderBean.groupwork_product_id;
            // Same target as a tap on the row itself.
            CommunityGoodsDetailActivity.start(getContext(), specificGroupOrderBean.community_id, String.valueOf(goodsId), CommunityGoodsDetailActivity.GOODS_TYPE_COMMUNITY_GROUP_BUY);
            return;
        }
        // The status field depends on the tab: status for tab 1, groupwork_status for tab 0. Case
        // 1 on tab 0: if unpaid it opens payment, if paid it opens the share pop; on tab 1 it plays a
        // reward video for the task. Case 2 opens order detail on both tabs. Other values do nothing.
        int status = mTabType == 1 ? spellGroupOrderBean.status : spellGroupOrderBean.groupwork_status;
        switch (status) {
            case 1:
                if (mTabType != 1){
                    //【团购】
                    if (spellGroupOrderBean.pay_status == 0){
                        // Hands the row's pay order id and the amount in need_money to the payment
                        // screen.
                        PayActivity.start(mActivity, 7, spellGroupOrderBean.pay_order_id, spellGroupOrderBean.need_money);
                    }else {
                        //弹出拼图弹框
                        showShareImagePop(spellGroupOrderBean);
                    }
                } else {
                    //【红包补贴】看视频
                    mNetClient.requestRewardVideoAdInfo(REQUEST_REWARD_VIDEO_AD_INFO, 6, "2", spellGroupOrderBean.community_id);
                }
                break;
            case 2:
                //订单详情
                OrderDetailActivity.start(mActivity, spellGroupOrderBean.order_id);
                break;
        }
    }

    @Override
    protected void requestList(int requestCode, int loadType, int page, int size) {
        // Only tab 0 asks for group-buy orders; every other tab type takes the subsidy branch. The
        // flag on the adapter is set before each request, ahead of any rows arriving.
        if (mTabType == 0){
            //拼团订单
            if (mAdapter instanceof SpellGroupAdapter){
                SpellGroupAdapter spellGroupAdapter = (SpellGroupAdapter) mAdapter;
                spellGroupAdapter.setGroupBuy(true);
            }
            mNetClient.requestSpellGroupOrderList(requestCode,loadType,0, page, size);
        }else{
            //红包补贴
            if (mAdapter instanceof SpellGroupAdapter){
                SpellGroupAdapter spellGroupAdapter = (SpellGroupAdapter) mAdapter;
                spellGroupAdapter.setRedEnvelopes(true);
            }
            mNetClient.requestGroupWorkOrderTaskList(requestCode,loadType, page, size );
        }
    }

    @Override
    public void onLoadSuccess(int requestCode, int loadType, CacheResult<NetResult> cacheResult) {
        if (REQUEST_SUBMIT_HAS_WATCHED_COMMUNITY_REWARD_VIDEO == requestCode) {
            //自定义广告
            GroupBuyOrderTaskBean groupBuyOrderTaskBean = (GroupBuyOrderTaskBean) cacheResult.getData();
            // dataBean may be null; only the completion branch needs it, so the count still
            // advances without it.
            GroupBuyOrderTaskBean.DataBean dataBean = groupBuyOrderTaskBean.data;

            // If a refresh has shortened the list so index no longer exists, the reply is dropped
            // without touching any row.
            if (mAdapter == null || mAdapter.getData() == null || mAdapter.getData().size() <= index) {
                return;
            }

            SpellGroupOrderBean spellGroupOrderBean = (SpellGroupOrderBean) mAdapter.getData().get(index);
            if (spellGroupOrderBean == null) {
                return;
            }
            // Worked case with option 3: a finish of 1 becomes 2, below 3, so the plain complete
            // dialog opens with no price. A finish of 2 becomes 3, equal to option, so with a
            // non-empty price the row turns status 4 and the finished dialog shows that price. If
            // finish already met option, or price is empty at the last step, no dialog opens but
            // the new count is kept.
            spellGroupOrderBean.finish++;

            if (spellGroupOrderBean.finish < spellGroupOrderBean.option) {
                showPlayerAdCompleteDialog(spellGroupOrderBean.id, "", false);
            } else if (spellGroupOrderBean.finish == spellGroupOrderBean.option &&
                    dataBean != null && !TextUtils.isEmpty(dataBean.price)) {
                spellGroupOrderBean.status = 4; //已完成
                showPlayerAdCompleteDialog(spellGroupOrderBean.id, dataBean.price, true);
            }
            // Writing the row back through the adapter makes it redraw with the new count and
            // status.
            mAdapter.setData(index, spellGroupOrderBean);
        }else if (REQUEST_REWARD_VIDEO_AD_INFO == requestCode) {
            RewardVideoAdBean.DataBean dataBean = ((RewardVideoAdBean) cacheResult.getData()).data;
            // Without ad material there is nothing to play, so the tap ends silently.
            if (dataBean == null || dataBean.video_info == null || dataBean.video_info.material == null) {
                return;
            }
            // The task is the row tapped last, taken when the ad arrives.
            SpellGroupOrderBean spellGroupOrderBean = (SpellGroupOrderBean) mAdapter.getData().get(index);
            RewardVideoAdUtils.loadRewardVideoAd(mActivity, RewardVideoAdUtils.getRewardVideoAdBean(dataBean.video_info.location_id, dataBean.video_info.material), new RewardVideoAdUtils.RewardVideoAdListener() {
                @Override
                public void onReward(String poiId, String value) {
                    // Submits the id of the row captured above; its reply is handled in the code 9
                    // branch.
                    mNetClient.requestSubmitGroupWorkRewardVideo(REQUEST_SUBMIT_HAS_WATCHED_COMMUNITY_REWARD_VIDEO, 7, String.valueOf(spellGroupOrderBean.id));
                }
            });
        }else if (requestCode == REQUEST_LIST){
            //拼团订单列表
            SpellGroupOrderListBean spellGroupOrderListBean = (SpellGroupOrderListBean) cacheResult.getData();
            SpellGroupOrderListBean.DataBean dataBean = spellGroupOrderListBean.data;
            // An empty or missing page: a refresh or first load clears the list and shows the
            // empty view.
            if (dataBean == null || dataBean.lists == null || dataBean.lists.size() == 0) {
                //加载下一页(3)时保留已有数据
                if (loadType != 3) {
                    mAdapter.setNewInstance(null);
                    mLoadService.showCallback(EmptyJsonCallback.class);
                }
                // Either way the load-more footer is told there is nothing left.
                refreshLayout.setNoMoreData(true);
                return;
            }

            long cur = System.currentTimeMillis();
            for (int i = 0; i < dataBean.lists.size(); i++) {
                SpellGroupOrderBean spellGroupOrderBean = dataBean.lists.get(i);
                // Turns the server's remaining time into a local deadline: end_time1 1000 and
                // system_time 940 leave 60 seconds, so localEndTime is now plus 60000 ms,
                // unaffected by an offset device clock.
                spellGroupOrderBean.localEndTime = cur + 1000L * (spellGroupOrderBean.end_time1 - spellGroupOrderBean.system_time);
            }

            mLoadService.showSuccess();
            // Pages from the total count: count 45 with pageSize 20 gives ceil(2.25) = 3.
            int mTotalPage = (int) Math.ceil(dataBean.count * 1.0 / pageSize);
            if (loadType == 3) {
                // A load-more reply is appended only while pageNo is within the total.
                if (pageNo <= mTotalPage) {
                    mAdapter.addData(dataBean.lists);
                }
            } else {
                mAdapter.setNewInstance(dataBean.lists);
                // Only the subsidy tab shows the red-envelope header.
                explainView.setVisibility(mTabType == 1 ? View.VISIBLE : View.GONE);
            }

            // Reaching the last page, for example pageNo 3 of 3, stops further load-more requests.
            if (pageNo >= mTotalPage) {
                refreshLayout.setNoMoreData(true);
            }
        }

    }

    @Override
    public void onLoadFail(int requestCode, int loadType, ApiException e) {
        super.onLoadFail(requestCode, loadType, e);
    }

    /**
     * One dialog is kept and reused; the confirm listener is replaced on each call so it opens the
     * product_id of the latest order.
     */
    private void showOpenOrJoinGroupDialog(SpellGroupOrderBean spellGroupOrderBean) {
        if (spellGroupOrderBean == null) {
            return;
        }

        if (mOpenOrJoinGroupDialog == null) {
            mOpenOrJoinGroupDialog = new CommonConfirmDialog(mActivity);
        }

        mOpenOrJoinGroupDialog.setOnConfirmClickListener(v -> GoodsDetailActivity.start(mActivity, spellGroupOrderBean.product_id));

        mOpenOrJoinGroupDialog.show();
        mOpenOrJoinGroupDialog.setTitle("提示信息");
        mOpenOrJoinGroupDialog.setContent("该团参团人数已满\n"
                + "请重新开团/参团");
    }

    private void showShareImagePop(SpellGroupOrderBean spellGroupOrderBean) {
        if (spellGroupOrderBean == null) {
            return;
        }

        // The pop is created once and reused, with the group id reset before each show.
        if (mShareImagePop == null) {
            mShareImagePop = new ShareSpellGroupImagePop(mActivity);
        }

        mShareImagePop.setData(spellGroupOrderBean.groupwork_id);
        mShareImagePop.showPopupWindow();
    }

    /**
     * 显示观看广告完成弹框
     */
    private void showPlayerAdCompleteDialog(int taskId, String price, boolean isWatchFinish) {
        //显示弹框
        if (isDetached()) {
            return;
        }

        GroupBuyRewardAdCompleteDialog groupBuyRewardAdCompleteDialog = GroupBuyRewardAdCompleteDialog.newInstance(taskId, price, isWatchFinish);
        groupBuyRewardAdCompleteDialog.setUnlockingDialogListener(new GroupBuyRewardAdCompleteDialog.OnAdDialogListener() {
            @Override
            public void loadRewardAd(int taskId) {
            }
        });

        groupBuyRewardAdCompleteDialog.showAllowStatusLoss(getChildFragmentManager());
    }

    @Override
    protected void processClick(View view) {
    }
}
