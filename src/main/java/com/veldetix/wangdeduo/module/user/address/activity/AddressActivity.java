/*
 * Shows the user's shipping addresses in a paged list, in one of two modes read from the launching
 * intent. In view mode a row tap does nothing. In select mode a row tap returns the tapped address
 * and the caller's item index through setResult, then closes the screen. requestList sends the
 * page request through mNetClient, and onLoadSuccess either fills the adapter, shows an
 * address-specific empty page or marks the end of paging. The add button and each row's edit icon
 * open AddAddressActivity. The activity registers on EventBus during setup and unregisters in
 * onDestroy, so an address refresh event reloads page one while the screen exists.
 */
package com.veldetix.wangdeduo.module.user.address.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.kingja.loadsir.core.Transport;
import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.base.BaseListActivity;
import com.veldetix.wangdeduo.domain.event.TypeEvent;
import com.veldetix.wangdeduo.module.user.address.adapter.AddressAdapter;
import com.veldetix.wangdeduo.module.user.address.bean.AddressBean;
import com.veldetix.wangdeduo.module.user.address.bean.AddressListBean;
import com.quavovel.baselibrary.frame.loadsir.callback.EmptyJsonCallback;
import com.quavovel.baselibrary.frame.net.request.NetResult;
import com.quavovel.baselibrary.utils.ClickUtils;
import com.quavovel.baselibrary.widget.DefaultTitleBar;
import com.zchu.rxcache.data.CacheResult;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 地址列表页
 */
public class AddressActivity extends BaseListActivity {

    /**
     * 查看模式
     */
    private static final int FUNC_TYPE_LOOK = 0;
    /**
     * 选择模式
     */
    private static final int FUNC_TYPE_SELECT = 1;

    /**
     * 返回结果的key-地址
     */
    public static final String KEY_INTENT_RESULT_ADDRESS_BEAN = "result_address_bean";
    /**
     * 返回结果的key-当前地址item索引
     */
    public static final String KEY_INTENT_RESULT_ITEM_INDEX = "result_item_index";
    /**
     * Add-address button at the bottom of the layout; it is wired in initEvent and its clicks are
     * handled in processClick.
     */
    private TextView tv_solid;
    /**
     * 当前界面功能类型
     */
    private int mFuncType;
    /**
     * 用于返回，当前地址列表所选中的item索引
     */
    private int mItemIndex;

    /**
     * 启动查看地址模式
     */
    public static void start(Context context) {
        // Launched with startActivity, so no result is delivered, and the view mode makes
        // doItemClick ignore row taps.
        Intent starter = new Intent(context, AddressActivity.class);
        starter.putExtra("key_intent_func_type", FUNC_TYPE_LOOK);
        context.startActivity(starter);
    }

    /**
     * 启动选择地址模式
     *
     * @param activity    用于接收返回值
     * @param requestCode 用于接收返回值
     * @param itemIndex   用于返回，当前地址列表所选中的item索引
     */
    public static void startForResult(Activity activity, int requestCode, int itemIndex) {
        // This screen does not use itemIndex beyond storing it; it is echoed back unchanged in the
        // result so the caller can match the returned address to its own entry.
        Intent starter = new Intent(activity, AddressActivity.class);
        starter.putExtra("key_intent_func_type", FUNC_TYPE_SELECT);
        starter.putExtra("key_intent_item_index", itemIndex);
        activity.startActivityForResult(starter, requestCode);
    }

    //region Override 基类方法

    @Override
    protected void initCommonTitleBar(View titleBar) {
        // Base title bar setup runs first; the title and divider are applied only when the bar is
        // a DefaultTitleBar.
        super.initCommonTitleBar(titleBar);
        if (titleBar instanceof DefaultTitleBar) {
            ((DefaultTitleBar) titleBar)
                    .setTitleText("收货地址")
                    .setDividerVisible(true);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_address;
    }

    @Override
    protected void initView() {
        // refreshLayout and recyclerView are inherited fields used by the base list handling, so
        // they must be bound to this layout's views here.
        refreshLayout = findViewById(R.id.refreshLayout);
        recyclerView = findViewById(R.id.recyclerView);
        tv_solid = findViewById(R.id.tv_solid);
        tv_solid.setText("添加地址");
    }

    @Override
    protected void initEventAndData() {
        // Paired with the unregister in onDestroy; onMessageEvent is the subscriber that receives
        // the events.
        EventBus.getDefault().register(AddressActivity.this);
        // Reading the extras before the base setup fixes mFuncType and mItemIndex before any row
        // can be tapped.
        getIntentData();
        initEvent();
        super.initEventAndData();
        // Replaces the generic empty-state animation and text with address-specific ones whenever
        // EmptyJsonCallback is shown.
        mLoadService.setCallBack(EmptyJsonCallback.class, new Transport() {
            @Override
            public void order(Context context, View view) {
                LottieAnimationView emptyAnimView = view.findViewById(R.id.iv_bl_loadsir_empty_json);
                TextView emptyTextView = view.findViewById(R.id.tv_bl_loadsir_empty_json);
                emptyAnimView.setAnimation("data_empty_address.json");
                emptyTextView.setText("还没有收货地址");
            }
        });
    }

    @Override
    protected int[] getChildClickViewIds() {
        // Only the edit icon is registered, so doItemChildClick receives clicks from that view
        // alone.
        return new int[]{R.id.iv_edit};
    }

    @Override
    protected BaseQuickAdapter getAdapter() {
        return new AddressAdapter();
    }

    @Override
    protected void doItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The index sent back is the one received at launch, not the tapped position. Example:
        // started with itemIndex 2 and a tap on row 0 returns row 0's address with index 2.
        if (mFuncType == FUNC_TYPE_SELECT) { // 选择模式
            AddressBean bean = (AddressBean) mAdapter.getData().get(position);
            Intent intent = new Intent();
            intent.putExtra(KEY_INTENT_RESULT_ADDRESS_BEAN, bean);
            intent.putExtra(KEY_INTENT_RESULT_ITEM_INDEX, mItemIndex);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    @Override
    protected void doItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // position indexes the adapter's current data directly.
        AddressBean bean = (AddressBean) mAdapter.getData().get(position);
        //点击条目编辑按钮
        if (view.getId() == R.id.iv_edit) {
            // Opens the add screen with mode 1 and the tapped address, whereas the add button
            // passes mode 0 and null.
            AddAddressActivity.start(mActivity, 1, bean);
        }
    }

    @Override
    protected void requestList(int requestId, int loadType, int pageNo, int pageSize) {
        // The response comes back through onLoadSuccess carrying the same requestId and loadType.
        mNetClient.requestAddressList(requestId, loadType, pageNo, pageSize);
    }

    @Override
    protected boolean enableRefresh() {
        // Pull-to-refresh is off, so reloads come only from the EventBus refresh event.
        return false;
    }

    //endregion

    /**
     * init event
     */
    private void initEvent() {
     // The activity is the click listener, and the click reaches processClick.
     tv_solid.setOnClickListener(this);
        ClickUtils.applyPressedViewScale(tv_solid);
        ClickUtils.applyPressedViewAlpha(tv_solid);

    }

    @Override
    protected void processClick(View v) {
        if (v.getId() == R.id.tv_solid) {
            AddAddressActivity.start(mActivity, 0, null);
        }
    }

    /**
     * 获取Intent传递的数据
     */
    private void getIntentData() {
        Intent intent = getIntent();
        // Missing extras fall back to view mode and index 0.
        mFuncType = intent.getIntExtra("key_intent_func_type", FUNC_TYPE_LOOK);
        mItemIndex = intent.getIntExtra("key_intent_item_index", 0);
    }

    @Override
    public void onLoadSuccess(int requestId, int loadType, CacheResult<NetResult> cacheResult) {
        // REQUEST_LIST: 地址列表请求
        if (requestId == REQUEST_LIST) {
            // The REQUEST_LIST response is assumed to parse as AddressListBean.
            AddressListBean.DataBean item = ((AddressListBean) cacheResult.getData()).data;
            // On an empty page, a first load or reload clears the list and shows the empty page. A
            // load-more (type 3) leaves the current rows and the no-more-data state untouched.
            if (item == null || item.lists == null || item.lists.size() == 0) {
                // 3: 加载更多
                if (loadType != 3) {
                    mAdapter.setNewInstance(null);
                    mLoadService.showCallback(EmptyJsonCallback.class);
                }
                return;
            }
            mLoadService.showSuccess();
            //总页数
            int totalPageCount = (int) Math.ceil(item.count * 1. / pageSize);
            // For load-more the page is appended only while pageNo is within the total. Paging
            // ends once pageNo reaches it. Example: with 3 pages, page 3 is appended and also sets
            // no-more-data.
            if (loadType == 3) {
                //当前页小于等于总页数
                if (pageNo <= totalPageCount) {
                    //加载更多数据
                    mAdapter.addData(item.lists);
                }
                //当前页大于等于总页数
                if (pageNo >= totalPageCount) {
                    //加载更多完成
                    refreshLayout.setNoMoreData(true);
                }
            } else {
                // Any other load type replaces the whole list. A single-page result, for example
                // count 8 with pageSize 10, ends paging at once.
                mAdapter.setNewInstance(item.lists);
                if (pageNo >= totalPageCount) {
                    //加载更多完成
                    refreshLayout.setNoMoreData(true);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(AddressActivity.this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(TypeEvent event) {
        // 地址变更，重新加载第一页
        if (event.type == TypeEvent.REFRESH_ADDRESS_ACTIVITY) {
            pageNo = 1;
            // Page 1 is requested with load type 7; since it is not 3, onLoadSuccess replaces the
            // list instead of appending.
            requestList(REQUEST_LIST, 7, pageNo, pageSize);
        }
    }
}
