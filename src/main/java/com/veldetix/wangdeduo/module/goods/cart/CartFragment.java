/*
 * Shows the cart as one flat list of lines, each holding a reference to its store. Every change
 * (select, quantity, spec, delete) is sent to the server through NetClient with a request id. A
 * successful change always leads to loadCart(7), which fetches the cart again and rebinds it in
 * bindCartData, so local line data is never edited directly. onLoadSuccess and the failure
 * callbacks dispatch on the request id, and only failures of the cart-data request change the
 * state page. Login, logout and cart-change events also trigger a reload while the EventBus
 * registration is alive, from initEventAndData to onDestroyView.
 */
package com.veldetix.wangdeduo.module.goods.cart;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.gyf.immersionbar.ImmersionBar;
import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.callback.SuccessCallback;
import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;
import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.domain.event.TypeEvent;
import com.veldetix.wangdeduo.frame.loadsir.GuessEmptyJsonCallback;
import com.veldetix.wangdeduo.frame.loadsir.LogoutJsonCallback;
import com.veldetix.wangdeduo.frame.net.NetClient;
import com.veldetix.wangdeduo.module.goods.cart.bean.CartBean;
import com.veldetix.wangdeduo.module.goods.goodsdetail.GoodsDetailActivity;
import com.veldetix.wangdeduo.module.goods.goodsdetail.pop.GoodsSpecPop;
import com.veldetix.wangdeduo.module.order.orderconfirm.OrderConfirmActivity;
import com.veldetix.wangdeduo.module.user.UserInfoManager;
import com.veldetix.wangdeduo.module.user.coupon.receive.ReceiveCouponPop;
import com.veldetix.wangdeduo.utils.FontUtils;
import com.quavovel.baselibrary.base.BaseFragment;
import com.quavovel.baselibrary.frame.imageloader.CornerType;
import com.quavovel.baselibrary.frame.imageloader.ImageLoaderManager;
import com.quavovel.baselibrary.frame.loadsir.callback.ErrorCallback;
import com.quavovel.baselibrary.frame.loadsir.callback.LoadingCallback;
import com.quavovel.baselibrary.frame.loadsir.callback.TimeoutCallback;
import com.quavovel.baselibrary.frame.net.exception.ApiException;
import com.quavovel.baselibrary.frame.net.request.NetCallback;
import com.quavovel.baselibrary.frame.net.request.NetResult;
import com.quavovel.baselibrary.utils.FormatUtils;
import com.quavovel.baselibrary.utils.SizeUtils;
import com.quavovel.baselibrary.utils.ToastUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.zchu.rxcache.data.CacheResult;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 购物车-Fragment(首页底部tab,或由CartActivity承载)。
 * 按店铺列出购物车商品,可选中、改数量、改规格、删除和结算;选中、数量等都以服务端为准,每次修改成功后重新请求购物车。
 * 未登录显示LogoutJsonCallback,购物车为空显示GuessEmptyJsonCallback(均带猜你喜欢)。
 */
public class CartFragment extends BaseFragment implements NetCallback {

    /**
     * Request ids passed to NetClient and echoed back to the NetCallback methods, which switch on
     * them; each must stay distinct.
     */
    private static final int REQUEST_CART_DATA = 1;
    private static final int REQUEST_CHECK_CART = 2;
    private static final int REQUEST_UPDATE_CART_SKU_NUM = 3;
    private static final int REQUEST_MODIFY_CART_SKU_SPEC = 4;
    private static final int REQUEST_DELETE_CART = 5;

    private LinearLayout ll_container_title_bar;
    private View view_status_bar_bg;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private LinearLayout ll_container_bottom;
    private ImageView iv_check_all;
    private TextView tv_check_all;
    private TextView tv_total_price;
    private TextView tv_delete;
    private TextView tv_settle;

    private CartAdapter mAdapter;
    private LoadService mLoadService;
    /**
     * Created in initEventAndData; loadCart and every click handler call it, so they must not run
     * before that.
     */
    private NetClient mNetClient;

    public static CartFragment newInstance() {
        return new CartFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_cart;
    }

    @Override
    protected void initView(View view) {
        ll_container_title_bar = view.findViewById(R.id.ll_container_title_bar);
        view_status_bar_bg = view.findViewById(R.id.view_status_bar_bg);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        recyclerView = view.findViewById(R.id.recyclerView);
        ll_container_bottom = view.findViewById(R.id.ll_container_bottom);
        iv_check_all = view.findViewById(R.id.iv_check_all);
        tv_check_all = view.findViewById(R.id.tv_check_all);
        tv_total_price = view.findViewById(R.id.tv_total_price);
        tv_delete = view.findViewById(R.id.tv_delete);
        tv_settle = view.findViewById(R.id.tv_settle);
    }

    @Override
    protected void initEventAndData() {
        // Paired with the unregister in onDestroyView, so events are handled only while the view
        // exists.
        EventBus.getDefault().register(this);
        // CartActivity有自己的标题栏
        if (isInCartActivity()) {
            ll_container_title_bar.setVisibility(View.GONE);
        } else {
            // Gives the placeholder view the status bar's height so the tab layout's content
            // starts below the status bar.
            ImmersionBar.setStatusBarView(mActivity, view_status_bar_bg);
        }
        iv_check_all.setOnClickListener(this);
        tv_check_all.setOnClickListener(this);
        tv_delete.setOnClickListener(this);
        tv_settle.setOnClickListener(this);

        // The whole cart comes in one response, so only pull-to-refresh is enabled, and it reloads
        // with method 2.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout layout) {
                loadCart(2);
            }
        });
        initRecyclerView();
        // The fragment itself is the NetCallback, so every response comes back to the onLoad and
        // on…Fail methods below.
        mNetClient = new NetClient(mActivity, this);
        registerLoadSir();
    }

    private boolean isInCartActivity() {
        return mActivity instanceof CartActivity;
    }

    @Override
    public void initImmersionBar() {
        // Inside CartActivity the status-bar styling below is skipped; it applies only when the
        // fragment is a home tab.
        if (isInCartActivity()) return;
        ImmersionBar.with(this)
                .keyboardEnable(true)
                .statusBarDarkFont(true, 0.2f)
                .navigationBarEnable(false)
                .init();
    }

    /**
     * 第一次可见时加载购物车
     */
    @Override
    public void onLazyAfterView() {
        loadCart(1);
    }

    private void registerLoadSir() {
        // Wraps refreshLayout, so each state page takes the place of the list. The loading page is
        // shown right after registration and stays until the first cart response or the logout
        // check replaces it.
        mLoadService = LoadSir.beginBuilder()
                .addCallback(new LoadingCallback())
                .addCallback(new ErrorCallback())
                .addCallback(new TimeoutCallback())
                .addCallback(new LogoutJsonCallback())
                .addCallback(new GuessEmptyJsonCallback())
                .build()
                .register(refreshLayout, new Callback.OnReloadListener() {
                    @Override
                    public void onReload(View v) {
                        // Only the timeout and error pages retry; clicks on views of the other
                        // state pages do nothing here.
                        switch (v.getId()) {
                            case R.id.ll_bl_loadsir_timeout:
                            case R.id.ll_bl_loadsir_error:
                                // Switches back to the loading page before the retry, which uses
                                // method 5.
                                mLoadService.showCallback(LoadingCallback.class);
                                loadCart(5);
                                break;
                        }
                    }
                });
        mLoadService.showCallback(LoadingCallback.class);
    }

    private void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mAdapter = new CartAdapter();
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // A tap on the row body opens the detail page of that line's product.
                GoodsDetailActivity.start(mActivity, mAdapter.getData().get(position).product_id);
            }
        });
        // Only these view ids raise child clicks. A new clickable view in item_cart must be added
        // here and handled in the switch below.
        mAdapter.addChildClickViewIds(R.id.iv_store_check, R.id.tv_store_coupon, R.id.iv_check, R.id.tv_sku_data,
                R.id.tv_reduce, R.id.tv_add);
        mAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                CartBean.ProductBean item = mAdapter.getData().get(position);
                switch (view.getId()) {
                    case R.id.iv_store_check:
                        // Toggles every line of the tapped store at once: 0 unselects them when
                        // all are selected, otherwise 1 selects them all. For example, one of
                        // three selected sends all three ids with 1.
                        List<CartBean.ProductBean> storeLines = getStoreLines(item.store);
                        mNetClient.requestCheckCart(REQUEST_CHECK_CART, getIdsJsonArr(storeLines), isAllSelected(storeLines) ? 0 : 1);
                        break;
                    case R.id.tv_store_coupon:
                        ReceiveCouponPop receiveCouponPop = new ReceiveCouponPop(mActivity);
                        receiveCouponPop.setData(ReceiveCouponPop.FUNC_CART_RECEIVE, item.store.store_id);
                        receiveCouponPop.showPopupWindow();
                        break;
                    case R.id.iv_check:
                        List<CartBean.ProductBean> line = new ArrayList<>();
                        line.add(item);
                        // A single line is toggled by sending the opposite of its current
                        // is_select.
                        mNetClient.requestCheckCart(REQUEST_CHECK_CART, getIdsJsonArr(line), item.is_select == 1 ? 0 : 1);
                        break;
                    case R.id.tv_sku_data:
                        showModifySpecPop(item);
                        break;
                    case R.id.tv_reduce:
                        // 数量最少为1
                        if (item.num > 1) {
                            // Quantity changes go by the cart line id. The shown num changes only
                            // after the reload that follows success.
                            mNetClient.requestUpdateCartSkuNum(REQUEST_UPDATE_CART_SKU_NUM, item.id, item.num - 1);
                        }
                        break;
                    case R.id.tv_add:
                        // No local stock check is made before increasing; the request goes out as
                        // is.
                        mNetClient.requestUpdateCartSkuNum(REQUEST_UPDATE_CART_SKU_NUM, item.id, item.num + 1);
                        break;
                }
            }
        });
    }

    /**
     * 重新选择规格,选好后修改该购物车商品的sku
     */
    private void showModifySpecPop(final CartBean.ProductBean item) {
        GoodsSpecPop goodsSpecPop = new GoodsSpecPop(mActivity);
        goodsSpecPop.setFuncType(GoodsSpecPop.FUNC_MODIFY_SPEC);
        goodsSpecPop.setOnModifySpecListener(new GoodsSpecPop.OnModifySpecListener() {
            @Override
            public void onModifySpec(String skuId) {
                // Sends nothing when the pop returns null or the SKU the line already has, which
                // avoids a request and reload that would change nothing.
                if (skuId != null && !skuId.equals(item.sku_id)) {
                    mNetClient.requestModifyCartSkuSpec(REQUEST_MODIFY_CART_SKU_SPEC, item.id, skuId);
                }
            }
        });
        // The listener is set first; the pop then gets the line's store, product, image, price,
        // stock and status before it is shown.
        goodsSpecPop.setData(item.store.store_id, item.product_id, item.product_image, item.pro_price, item.quantity, item.status);
        goodsSpecPop.setBottomBtn();
        goodsSpecPop.showPopupWindow();
    }

    @Override
    protected void processClick(View v) {
        // The adapter's flat list, which always mirrors the last bound cart response.
        List<CartBean.ProductBean> lines = mAdapter.getData();
        switch (v.getId()) {
            case R.id.iv_check_all:
            case R.id.tv_check_all:
                if (lines.size() > 0) {
                    // Check-all uses the same toggle rule as the store checkbox, but over every
                    // line.
                    mNetClient.requestCheckCart(REQUEST_CHECK_CART, getIdsJsonArr(lines), isAllSelected(lines) ? 0 : 1);
                }
                break;
            case R.id.tv_delete:
                // Selection is read from the server-reported is_select of each line, not from a
                // local flag.
                List<CartBean.ProductBean> deleteLines = getSelectedLines();
                if (deleteLines.size() == 0) {
                    ToastUtils.show(mActivity, "请选择要删除的商品");
                    return;
                }
                mNetClient.requestDeleteCart(REQUEST_DELETE_CART, getIdsJsonArr(deleteLines));
                break;
            case R.id.tv_settle:
                List<CartBean.ProductBean> settleLines = getSelectedLines();
                if (settleLines.size() == 0) {
                    ToastUtils.show(mActivity, "请选择要结算的商品");
                    return;
                }
                // Hands the store-grouped order JSON to the confirm screen; the cart itself is not
                // changed here.
                OrderConfirmActivity.start(mActivity, getOrderSkuJsonArr(settleLines), true);
                break;
        }
    }

    /**
     * 未登录时显示未登录页,否则请求购物车
     *
     * @param method 加载类型:1首次加载 2下拉刷新 5从状态页重新加载 7修改后或事件触发的重新加载
     */
    private void loadCart(int method) {
        // Logged out: stop any refresh spinner, clear the list and show the logout page without
        // sending a request.
        if (!UserInfoManager.getInstance(mActivity).isLogin()) {
            refreshLayout.finishRefresh();
            mAdapter.setNewInstance(null);
            showStateCallback(LogoutJsonCallback.class);
            return;
        }
        // method travels through NetClient and comes back in the callbacks unchanged.
        mNetClient.requestCartData(REQUEST_CART_DATA, method);
    }

    private void showStateCallback(Class<? extends Callback> callback) {
        mLoadService.showCallback(callback);
        // The bottom bar is hidden with every state page, since there is nothing to select or
        // settle.
        ll_container_bottom.setVisibility(View.GONE);
    }

    private void bindCartData(CartBean.DataBean data) {
        // Flattens stores into one list and stamps each line with its own StoreBean. Grouping,
        // store checkboxes and the order JSON all depend on that reference.
        List<CartBean.ProductBean> lines = new ArrayList<>();
        if (data != null && data.lists != null) {
            for (CartBean.StoreBean store : data.lists) {
                // Null store entries and stores without a product list add no lines.
                if (store == null || store.product == null) continue;
                for (CartBean.ProductBean line : store.product) {
                    line.store = store;
                    lines.add(line);
                }
            }
        }
        // Null data, a null lists field, and stores with no products all end on the empty page.
        if (lines.size() == 0) {
            mAdapter.setNewInstance(null);
            showStateCallback(GuessEmptyJsonCallback.class);
            return;
        }
        mLoadService.showSuccess();
        ll_container_bottom.setVisibility(View.VISIBLE);
        mAdapter.setNewInstance(lines);
        iv_check_all.setSelected(isAllSelected(lines));
        // The server's totals cover only selected lines and are shown as they come; nothing is
        // added up from lines.
        FormatUtils.formatPrice(tv_total_price, data.total_price);
        FontUtils.setPriceFont(tv_total_price);
        // For example, total_num 3 shows 结算(3), while 0 shows plain 结算.
        tv_settle.setText(data.total_num > 0 ? "结算(" + data.total_num + ")" : "结算");
    }

    private List<CartBean.ProductBean> getStoreLines(CartBean.StoreBean store) {
        List<CartBean.ProductBean> storeLines = new ArrayList<>();
        for (CartBean.ProductBean line : mAdapter.getData()) {
            // Compares by reference. This works because bindCartData gives every line of one store
            // the same StoreBean object from a single response.
            if (line.store == store) storeLines.add(line);
        }
        return storeLines;
    }

    private List<CartBean.ProductBean> getSelectedLines() {
        List<CartBean.ProductBean> selectedLines = new ArrayList<>();
        for (CartBean.ProductBean line : mAdapter.getData()) {
            if (line.is_select == 1) selectedLines.add(line);
        }
        return selectedLines;
    }

    private static boolean isAllSelected(List<CartBean.ProductBean> lines) {
        for (CartBean.ProductBean line : lines) {
            if (line.is_select != 1) return false;
        }
        // An empty list counts as not all selected. So an empty list never shows a ticked box, and
        // a toggle over it sends 1.
        return lines.size() > 0;
    }

    /**
     * 购物车商品id的json数组,如["3","5"]
     */
    private static String getIdsJsonArr(List<CartBean.ProductBean> lines) {
        JsonArray ids = new JsonArray();
        for (CartBean.ProductBean line : lines) {
            ids.add(line.id);
        }
        return ids.toString();
    }

    /**
     * 下单json,按店铺分组:[{"store_id":…, "product":[{"product_id":…, "sku_id":…, "number":…, "cart_id":…}]}]
     */
    private static String getOrderSkuJsonArr(List<CartBean.ProductBean> lines) {
        // LinkedHashMap keeps stores in first-seen order, which is list order. StoreBean does not
        // override equals, so keys match by identity. For example, lines A and B of store s1 plus
        // C of store s2 give two entries, the first holding A and B.
        Map<CartBean.StoreBean, JsonArray> storeProducts = new LinkedHashMap<>();
        for (CartBean.ProductBean line : lines) {
            JsonArray products = storeProducts.get(line.store);
            if (products == null) {
                products = new JsonArray();
                storeProducts.put(line.store, products);
            }
            JsonObject product = new JsonObject();
            product.addProperty("product_id", line.product_id);
            product.addProperty("sku_id", line.sku_id);
            // number comes from the displayed num; cart_id, not id, is the value sent with each
            // product.
            product.addProperty("number", line.num);
            product.addProperty("cart_id", line.cart_id);
            products.add(product);
        }
        JsonArray orderInfoList = new JsonArray();
        for (Map.Entry<CartBean.StoreBean, JsonArray> entry : storeProducts.entrySet()) {
            JsonObject orderObj = new JsonObject();
            orderObj.addProperty("store_id", entry.getKey().store_id);
            orderObj.add("product", entry.getValue());
            orderInfoList.add(orderObj);
        }
        return orderInfoList.toString();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(TypeEvent event) {
        // Login, logout and outside cart changes all reload with method 7, and loadCart itself
        // switches to the logout page when needed.
        switch (event.type) {
            case TypeEvent.NOTIFY_LOGIN:
            case TypeEvent.NOTIFY_LOGOUT:
            case TypeEvent.NOTIFY_CART_CHANGED:
                loadCart(7);
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Without this the bus would keep a reference to this fragment after its view is gone and
        // still deliver events to it.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onLoadSuccess(int requestId, int method, CacheResult<NetResult> cacheResult) {
        switch (requestId) {
            case REQUEST_CART_DATA:
                // Assumes the result for REQUEST_CART_DATA is a CartBean.
                bindCartData(((CartBean) cacheResult.getData()).data);
                break;
            case REQUEST_CHECK_CART:
            case REQUEST_UPDATE_CART_SKU_NUM:
            case REQUEST_MODIFY_CART_SKU_SPEC:
            case REQUEST_DELETE_CART:
                // Mutations never patch local data; the fresh cart response redraws checks,
                // quantities and totals.
                loadCart(7);
                break;
        }
    }

    /**
     * 购物车还没显示过时用状态页代替
     */
    private void onFail(int requestId, Class<? extends Callback> stateCallback) {
        // Failed mutation requests only show the toast from the caller, and the current list stays
        // as it was.
        if (requestId == REQUEST_CART_DATA) {
            refreshLayout.finishRefresh();
            // If a cart is already on screen, a failed refresh leaves it visible rather than
            // replacing it with a state page.
            if (mLoadService.getCurrentCallback() != SuccessCallback.class) {
                showStateCallback(stateCallback);
            }
        }
    }

    @Override
    public void onLoadStart(int requestId, int method) {

    }

    @Override
    public void onLoadComplete(int requestId, int method) {
        // Stops the pull-to-refresh spinner whether the cart request succeeded or failed.
        if (requestId == REQUEST_CART_DATA) {
            refreshLayout.finishRefresh();
        }
    }

    @Override
    public void onNetworkFail(int requestId, int method) {
        // Network and connection problems map to the timeout page, while API and server errors map
        // to the error page; both offer a retry.
        onFail(requestId, TimeoutCallback.class);
        ToastUtils.showNetFail(mActivity);
    }

    @Override
    public void onConnectFail(int requestId, int method, ApiException e) {
        onFail(requestId, TimeoutCallback.class);
        ToastUtils.show(mActivity, e.msg);
    }

    @Override
    public void onLoadFail(int requestId, int method, ApiException e) {
        onFail(requestId, ErrorCallback.class);
        ToastUtils.show(mActivity, e.msg);
    }

    @Override
    public void onServerFail(int requestId, int method, ApiException e) {
        onFail(requestId, ErrorCallback.class);
        ToastUtils.showServerFail(mActivity);
    }

    @Override
    public void onUnknownError(int requestId, int method, ApiException e) {
        onFail(requestId, TimeoutCallback.class);
        // Unknown errors also use the timeout page, and the toast appends the code, as in
        // msg:code.
        ToastUtils.show(mActivity, e.msg + ":" + e.code);
    }

    /**
     * 购物车商品,同一店铺的第一件商品上方显示店铺行
     */
    private static class CartAdapter extends BaseQuickAdapter<CartBean.ProductBean, BaseViewHolder> {

        CartAdapter() {
            super(R.layout.item_cart);
        }

        @Override
        protected void convert(BaseViewHolder helper, CartBean.ProductBean item) {
            // A header shows when the line is first or the previous line's store differs. For
            // example, in [A(s1), B(s1), C(s2)], A and C get headers.
            int position = getItemPosition(item);
            boolean isStoreFirst = position <= 0 || getData().get(position - 1).store != item.store;
            helper.setGone(R.id.ll_container_store, !isStoreFirst);
            if (isStoreFirst) {
                helper.setText(R.id.tv_store_name, item.store.store_name);
                List<CartBean.ProductBean> storeLines = new ArrayList<>();
                // Scans the whole list for each header row, so the store checkbox reflects all
                // lines of that store.
                for (CartBean.ProductBean line : getData()) {
                    if (line.store == item.store) storeLines.add(line);
                }
                helper.getView(R.id.iv_store_check).setSelected(isAllSelected(storeLines));
            }
            // Uses server-reported is_select only, the same source as the toggles.
            helper.getView(R.id.iv_check).setSelected(item.is_select == 1);
            ImageLoaderManager.getInstance().loadRoundRectImage(getContext(), item.product_image,
                    helper.getView(R.id.iv_goods_img), SizeUtils.dp2px(6), 0, CornerType.ALL);
            helper.setText(R.id.tv_goods_name, item.product_name);
            helper.setText(R.id.tv_sku_data, item.sku_data);
            TextView tv_goods_price = helper.getView(R.id.tv_goods_price);
            FormatUtils.formatPrice(tv_goods_price, item.pro_price);
            FontUtils.setPriceFont(tv_goods_price);
            helper.setText(R.id.tv_num, String.valueOf(item.num));
            // 数量为1时减号置灰
            helper.setTextColor(R.id.tv_reduce, item.num > 1 ? Color.parseColor("#333333") : Color.parseColor("#CCCCCC"));
        }
    }
}
