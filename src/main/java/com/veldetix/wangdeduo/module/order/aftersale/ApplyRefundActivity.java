/*
 * Screen where a buyer fills in or edits an after-sale request for one order item, either a refund
 * or a goods return, and submits it through NetClient. One start overload passes an OrderBean and
 * item index for a fresh request. The other passes a refund id, and the existing record is fetched
 * and its values prefilled into the form. On submit the form is checked field by field, then newly
 * picked local images are uploaded one at a time, each upload's success callback starting the
 * next, and after the last one the refund request is sent with all image URLs joined by commas.
 * Request results arrive in onLoadSuccess keyed by request code, and the image grid shares
 * allLocalMediaList with its adapter, using an entry whose path is "添加" as the add button.
 */
package com.veldetix.wangdeduo.module.order.aftersale;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.Gson;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.domain.event.TypeEvent;
import com.veldetix.wangdeduo.frame.net.NetClient;
import com.veldetix.wangdeduo.frame.net.UploadFileBean;
import com.veldetix.wangdeduo.global.Constant;
import com.veldetix.wangdeduo.module.order.aftersale.adapter.ApplyAfterSaleCredenceAdapter;
import com.veldetix.wangdeduo.module.order.aftersale.bean.AfterSaleDetailBean;
import com.veldetix.wangdeduo.module.order.aftersale.bean.ApplyAfterSaleBean;
import com.veldetix.wangdeduo.module.order.aftersale.bean.RefundReasonBean;
import com.veldetix.wangdeduo.module.order.aftersale.pop.RefundReasonPop;
import com.veldetix.wangdeduo.module.order.bean.OrderBean;
import com.veldetix.wangdeduo.module.store.StoreActivity;
import com.veldetix.wangdeduo.utils.FontUtils;
import com.quavovel.baselibrary.base.BaseActivity;
import com.quavovel.baselibrary.frame.imageloader.CornerType;
import com.quavovel.baselibrary.frame.imageloader.GlideEngine;
import com.quavovel.baselibrary.frame.imageloader.ImageLoaderManager;
import com.quavovel.baselibrary.frame.net.exception.ApiException;
import com.quavovel.baselibrary.frame.net.request.NetCallback;
import com.quavovel.baselibrary.frame.net.request.NetResult;
import com.quavovel.baselibrary.frame.net.upload.UploadProgressWatcher;
import com.quavovel.baselibrary.utils.ActivityUtils;
import com.quavovel.baselibrary.utils.ClickUtils;
import com.quavovel.baselibrary.utils.FormatUtils;
import com.quavovel.baselibrary.utils.LogUtils;
import com.quavovel.baselibrary.utils.RegexUtils;
import com.quavovel.baselibrary.utils.SizeUtils;
import com.quavovel.baselibrary.utils.ToastUtils;
import com.quavovel.baselibrary.widget.DefaultTitleBar;
import com.zchu.rxcache.data.CacheResult;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

/**
 * 申请退款/退货
 */
public class ApplyRefundActivity extends BaseActivity implements NetCallback {

    /**
     * Apply modes read from the intent; only APPLY_TYPE_WRITE renders from the passed OrderBean,
     * the other two load an existing after-sale record by refund id.
     */
    public static final int APPLY_TYPE_WRITE = 0;       // 填写
    public static final int APPLY_TYPE_MODIFY = 1;      // 修改
    public static final int APPLY_TYPE_AGAIN = 2;       // 再次申请

    /**
     * After-sale kinds; TYPE_REFUND hides the credence image section, any other value builds the
     * image grid and picks the return-goods reason list.
     */
    public static final int TYPE_REFUND = 0;        // 退款
    public static final int TYPE_RETURN_GOODS = 1;      // 退货

    /**
     * Request codes handed to NetClient and echoed back in the NetCallback and upload callbacks,
     * so onLoadSuccess can tell which call finished.
     */
    private static final int REQUEST_APPLY_REFUND = 1;
    private static final int REQUEST_UPLOAD_FILE = 2;
    private static final int REQUEST_AFTER_SALE_DETAIL = 3;

    private LinearLayout ll_container_store_entry;
    private TextView tv_store_name;
    private TextView tv_right;

    private ImageView iv_sku_img;
    private TextView tv_goods_name;
    private TextView tv_sku_spec;
    private TextView tv_sku_price;
    private TextView tv_sku_num;

    private TextView tv_apply_sku_num;
    private LinearLayout ll_container_refund_reason;
    private TextView tv_select_refund_reason;
    private TextView tv_refund_amount;
    private EditText et_mobile;
    private LinearLayout ll_container_return_goods_reason;
    private EditText et_return_goods_reason;
    private TextView tv_word_num;
    private LinearLayout ll_container_credence;
    private RecyclerView rv_credence;
    private TextView tv_solid;
    private DefaultTitleBar defaultTitleBar;


    /**
     * mSkuPos indexes mOrderBean.product_lists to pick the single item this request is for.
     */
    private int mAfterSaleType, mApplyType, mSkuPos;
    private OrderBean mOrderBean;
    /**
     * Set only by the refund id start overload; with the OrderBean overload getStringExtra returns
     * null here.
     */
    private String mRefundId = "";
    /**
     * Stays null until the detail request succeeds; doApplyRefundClick will not submit in the
     * non-write modes while it is null.
     */
    private AfterSaleDetailBean.DataBean mAfterSaleDetailBean;
    private NetClient mNetClient;
    /**
     * Chosen reason; null blocks submission. Set by the reason popup or rebuilt from the fetched
     * record.
     */
    private RefundReasonBean mRefundReasonBean;
    private RefundReasonPop mRefundReasonPop;

    private ApplyAfterSaleCredenceAdapter mCredenceAdapter;

    /**
     * Snapshot, taken at submit, of the images that still need uploading; uploadPos walks it
     * across the chained upload callbacks.
     */
    private List<LocalMedia> needUploadLocalMediaList;
    /**
     * Cap on credence images; the picker's max selection and the add-button handling are both
     * derived from it.
     */
    private int mMaxUploadPicNum = 6;
    private List<LocalMedia> allLocalMediaList = new ArrayList<>();//所有图片
    private List<LocalMedia> selectLocalMediaList = new ArrayList<>();//已经选择的图片
    private List<LocalMedia> perSelectedLocalMediaList = new ArrayList<>();//每次选择的图片

    /**
     * Opens the form for one item of an order; skuPos must be a valid index into
     * orderBean.product_lists because it is passed to List.get.
     */
    public static void start(Context context, int afterSaleType, int applyType, OrderBean orderBean, int skuPos) {
        Intent intent = new Intent(context, ApplyRefundActivity.class);
        intent.putExtra("key_intent_after_sale_type", afterSaleType);
        intent.putExtra("key_intent_apply_type", applyType);
        intent.putExtra("key_intent_order_bean", orderBean);
        intent.putExtra("key_intent_sku_pos", skuPos);
        context.startActivity(intent);
    }

    /**
     * Opens the form for an existing after-sale record; the screen fetches its detail by refundId
     * instead of receiving an OrderBean.
     */
    public static void start(Context context, int afterSaleType, int applyType, String refundId) {
        Intent intent = new Intent(context, ApplyRefundActivity.class);
        intent.putExtra("key_intent_after_sale_type", afterSaleType);
        intent.putExtra("key_intent_apply_type", applyType);
        intent.putExtra("key_intent_refund_id", refundId);
        context.startActivity(intent);
    }

    /**
     * initUI sets the screen title through the field stored here, so it relies on the title bar
     * being a DefaultTitleBar.
     */
    @Override
    protected void initCommonTitleBar(View titleBarView) {
        super.initCommonTitleBar(titleBarView);
        if (titleBarView instanceof DefaultTitleBar) {
            defaultTitleBar = (DefaultTitleBar) titleBarView;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_apply_refund;
    }

    /**
     * Binds the views; the bottom tv_solid view serves as the submit button.
     */
    @Override
    protected void initView() {
        ll_container_store_entry = findViewById(R.id.ll_container_store_entry);
        tv_store_name = findViewById(R.id.tv_store_name);
        tv_right = findViewById(R.id.tv_right);
        iv_sku_img = findViewById(R.id.iv_sku_img);
        tv_goods_name = findViewById(R.id.tv_goods_name);
        tv_sku_spec = findViewById(R.id.tv_sku_spec);
        tv_sku_price = findViewById(R.id.tv_sku_price);
        tv_sku_num = findViewById(R.id.tv_sku_num);
        tv_apply_sku_num = findViewById(R.id.tv_apply_sku_num);
        ll_container_refund_reason = findViewById(R.id.ll_container_refund_reason);
        tv_select_refund_reason = findViewById(R.id.tv_select_refund_reason);
        tv_refund_amount = findViewById(R.id.tv_refund_amount);
        et_mobile = findViewById(R.id.et_mobile);
        ll_container_return_goods_reason = findViewById(R.id.ll_container_return_goods_reason);
        et_return_goods_reason = findViewById(R.id.et_return_goods_reason);
        tv_word_num = findViewById(R.id.tv_word_num);
        ll_container_credence = findViewById(R.id.ll_container_credence);
        rv_credence = findViewById(R.id.rv_credence);
        tv_solid = findViewById(R.id.tv_solid);
        tv_solid.setText("提交");
    }

    /**
     * Intent data must be read before initUI, which branches on mAfterSaleType and, through
     * initRecyclerView, on mApplyType.
     */
    @Override
    protected void initEventAndData() {
        getIntentData();

        initEvent();

        initUI();

        // Created with this activity as NetCallback, so every request result comes back through
        // the load and failure callbacks below.
        mNetClient = new NetClient(mActivity, this);

        if (mApplyType == APPLY_TYPE_WRITE) {
            if (mOrderBean != null) {
                tv_store_name.setText(mOrderBean.store_name);
                List<OrderBean.OrderSkuBean> skuBeanList = mOrderBean.product_lists;
                // An empty or missing product list leaves the item card blank rather than failing.
                if (skuBeanList != null && skuBeanList.size() > 0) {
                    OrderBean.OrderSkuBean orderSkuBean = skuBeanList.get(mSkuPos);
                    ImageLoaderManager.getInstance().loadRoundRectImage(mActivity, orderSkuBean.product_image,
                            iv_sku_img, SizeUtils.dp2px(6), 0, CornerType.TOP);
                    tv_goods_name.setText(orderSkuBean.product_name);
                    tv_sku_spec.setText(orderSkuBean.sku_data);
                    // 默认隐藏，如果有规格，显示规格
                    tv_sku_spec.setVisibility(TextUtils.isEmpty(orderSkuBean.sku_data) ? View.INVISIBLE : View.VISIBLE);
                    FormatUtils.formatPrice(tv_sku_price, orderSkuBean.pro_price);
                    FontUtils.setPriceFont(tv_sku_price);
                    tv_sku_num.setText("x" + orderSkuBean.pro_num);
                    // In write mode the requested quantity is the whole purchased quantity of the
                    // item; getAfterSaleNum later parses it back from this text view.
                    tv_apply_sku_num.setText("" + orderSkuBean.pro_num);

                    // The refund amount shown is the item's total paid price, not the unit
                    // pro_price shown above it.
                    FormatUtils.formatPrice(tv_refund_amount, orderSkuBean.total_pay_price);
                    FontUtils.setPriceFont(tv_refund_amount);
                }
            }
        } else {
            // Modify and again modes have no OrderBean; the form is filled later in
            // afterRequestAfterSaleDetail when this request succeeds.
            mNetClient.requestAfterSaleDetail(REQUEST_AFTER_SALE_DETAIL, 1, mRefundId);
        }
    }

    /**
     * Missing int extras default to 0, so absent values mean refund type, write mode and the first
     * item.
     */
    private void getIntentData() {
        Intent intent = getIntent();
        mAfterSaleType = intent.getIntExtra("key_intent_after_sale_type", 0);
        mApplyType = intent.getIntExtra("key_intent_apply_type", 0);
        mOrderBean = (OrderBean) intent.getSerializableExtra("key_intent_order_bean");
        mSkuPos = intent.getIntExtra("key_intent_sku_pos", 0);
        mRefundId = intent.getStringExtra("key_intent_refund_id");
    }

    /**
     * For returns the grid is set up here, but its add button is only inserted now in write mode;
     * other modes insert it once the record arrives.
     */
    private void initUI() {
        if (mAfterSaleType == TYPE_REFUND) {
            defaultTitleBar.setTitleText("申请退款");
            ll_container_credence.setVisibility(View.GONE);
        } else {
            defaultTitleBar.setTitleText("申请退货");
            initRecyclerView();
        }
    }

    private void initRecyclerView() {
        // Four images per row.
        rv_credence.setLayoutManager(new GridLayoutManager(mActivity, 4));//多列
        mCredenceAdapter = new ApplyAfterSaleCredenceAdapter(ApplyAfterSaleCredenceAdapter.APPLY_TYPE);
        rv_credence.setAdapter(mCredenceAdapter);

        // 申请退货的凭证只能上传图片
        mCredenceAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // Only the add-button entry opens the picker; taps on real images do nothing. The
                // max selection is the cap minus images already present, counted as size - 1
                // because the add button is in the list: 2 images plus the button give size 3, so
                // 6 - 2 = 4 more may be picked.
                if ("添加".equals(allLocalMediaList.get(position).getPath())) {
                    // The picker's result comes back in onActivityResult under
                    // PictureConfig.CHOOSE_REQUEST; compression is on, so getCompressPath is the
                    // file used for upload when isCompressed is set.
                    PictureSelector.create(mActivity)
                            .openGallery(PictureMimeType.ofImage())
                            .imageEngine(GlideEngine.createGlideEngine())
                            .isCamera(true)
                            .selectionMode(PictureConfig.MULTIPLE)
                            .isCompress(true)
                            .maxSelectNum(mMaxUploadPicNum - (allLocalMediaList.size() - 1))
                            .minSelectNum(0)
                            .selectionData(selectLocalMediaList)
                            .minimumCompressSize(100)
                            .forResult(PictureConfig.CHOOSE_REQUEST);
                }

            }
        });

        // Registers the delete icon so its clicks reach onItemChildClick.
        mCredenceAdapter.addChildClickViewIds(R.id.iv_delete);
        mCredenceAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.iv_delete) {

                    // Removes the matching string from uploadUrls, using the compressed path when
                    // the entry was compressed, so the list agrees with the grid until submit
                    // rebuilds it.
                    String url = allLocalMediaList.get(position).getPath();
                    String uploadUrl = url;
                    if (allLocalMediaList.get(position).isCompressed()) {
                        uploadUrl = allLocalMediaList.get(position).getCompressPath();
                    }
                    uploadUrls.remove(uploadUrl);
                    allLocalMediaList.remove(position);
                    // A size of cap - 1 after removal covers two cases: a full grid of 6 images
                    // with no button now has 5, so the button is re-appended; or 5 images plus the
                    // button now hold 4 images plus the button, where contains stops a second
                    // copy. Both refresh the whole list, other removals only animate the removed
                    // row.
                    if (allLocalMediaList.size() == (mMaxUploadPicNum - 1)) {
                        if (!allLocalMediaList.contains(footerLoc)) {
                            allLocalMediaList.add(footerLoc);
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        adapter.notifyItemRemoved(position);
                    }

                }
            }
        });

        // Write mode starts with a grid holding only the add button; other modes build it in
        // afterRequestAfterSaleDetail.
        if (mApplyType == APPLY_TYPE_WRITE) {
            // 设置加号
            footerLoc = new LocalMedia();
            footerLoc.setPath("添加");
            allLocalMediaList.add(footerLoc);
            mCredenceAdapter.setNewInstance(allLocalMediaList);
        }
    }

    /**
     * The three views registered here are the ones processClick switches on.
     */
    private void initEvent() {
        ll_container_store_entry.setOnClickListener(this);
        ll_container_refund_reason.setOnClickListener(this);
        tv_solid.setOnClickListener(this);
        ClickUtils.applyPressedViewScale(tv_solid);
        ClickUtils.applyPressedViewAlpha(tv_solid);
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.ll_container_store_entry:
                // The store id comes from the OrderBean in write mode or from the fetched record
                // otherwise; before the record loads, the tap does nothing.
                if (mOrderBean != null) {
                    StoreActivity.start(mActivity, mOrderBean.store_id);
                } else if (mAfterSaleDetailBean != null) {
                    StoreActivity.start(mActivity, mAfterSaleDetailBean.store_id);
                }
                break;
            case R.id.ll_container_refund_reason:
                showRefundReasonPop();
                break;
            case R.id.tv_solid:
                doApplyRefundClick();
                break;
        }
    }

    /**
     * 点击申请
     */
    private void doApplyRefundClick() {
        // Checks run in order reason, mobile, mobile format, description, stopping at the first
        // failure with a toast.
        if (mRefundReasonBean == null) {
            ToastUtils.show(mActivity, "请选择退款原因");
            return;
        }

        String mobile = et_mobile.getText().toString().trim();
        if (TextUtils.isEmpty(mobile)) {
            ToastUtils.show(mActivity, "请填写联系方式");
            return;
        }

        // 校验手机号
        if (!RegexUtils.isMobileSimple(mobile)) {
            ToastUtils.show(mActivity, "请输入正确格式的手机号");
            return;
        }

        if (TextUtils.isEmpty(getAfterSaleDesc())) {
            ToastUtils.show(mActivity, "请填写申请退款具体原因");
            return;
        }

        // 如果是修改退款商品申请或者是再次申请，但是退款数据还没获取成功，此处return
        if (mApplyType != APPLY_TYPE_WRITE && mAfterSaleDetailBean == null) {
            // Returns silently, with no toast, while the detail request is still pending or after
            // it failed.
            return;
        }

        // uploadUrls is rebuilt on every submit: entries whose path is http or https are kept as
        // they are, and only local picks get uploaded and appended after them.
        uploadUrls.clear();
        for (LocalMedia localMedia : allLocalMediaList) {
            String path = localMedia.getPath();
            if (path.startsWith("http://") || path.startsWith("https://")) {
                uploadUrls.add(path);
            }
        }
        // For example, a grid of two remote URLs, one local photo and the add button gives
        // uploadUrls of two and an upload list of one.
        needUploadLocalMediaList = getNeedUploadLocalMediaList(allLocalMediaList);
        if (needUploadLocalMediaList.size() > 0) {//说明有需要上传的图片
            //开始上传
            uploadPos = 0;
            // Only the first upload starts here; onUploadSuccess chains the rest and sends the
            // refund request after the last one.
            String imgPath = needUploadLocalMediaList.get(uploadPos).getPath();
            if (needUploadLocalMediaList.get(uploadPos).isCompressed()) {
                imgPath = needUploadLocalMediaList.get(uploadPos).getCompressPath();
            }
            LogUtils.d("图片地址" + imgPath);
            uploadFile(REQUEST_UPLOAD_FILE, imgPath);
        } else {
            // With nothing to upload the request is sent directly, only in write and again modes
            // as in the upload path; orderInfo[0] is the order item id and orderInfo[1] the order
            // id.
            if (mApplyType == APPLY_TYPE_WRITE || mApplyType == APPLY_TYPE_AGAIN) {
                String[] orderInfo = getOrderGoodsIdAndOrderId();
                mNetClient.requestApplyRefund(REQUEST_APPLY_REFUND, orderInfo[1], orderInfo[0], getAfterSaleNum(), mRefundReasonBean.type, getMobile(), getAfterSaleDesc(), getAfterSaleImageUrlStr());
            }
        }


    }

    /**
     * 展示申请退款原因弹窗
     */
    private void showRefundReasonPop() {
        // The popup is built once and reused, so its function type is fixed from mAfterSaleType at
        // first creation; its confirm listener stores the choice and shows its title.
        if (mRefundReasonPop == null) {
            mRefundReasonPop = new RefundReasonPop(mActivity);
            mRefundReasonPop.setFuncType(mAfterSaleType == TYPE_REFUND ? RefundReasonPop.FUNC_REFUND : RefundReasonPop.FUNC_RETURN_GOODS);
            mRefundReasonPop.setOnConfirmClickListener(new RefundReasonPop.OnConfirmClickListener() {
                @Override
                public void onConfirmClick(View view, RefundReasonBean refundReasonBean) {
                    mRefundReasonBean = refundReasonBean;
                    tv_select_refund_reason.setText(mRefundReasonBean.title);
                }
            });
        }
        // The current selection, possibly null, is handed to the popup before each showing.
        mRefundReasonPop.setData(mRefundReasonBean);
        mRefundReasonPop.showPopupWindow();
    }

    /**
     * 获取订单项商品ID和订单ID
     */
    private String[] getOrderGoodsIdAndOrderId() {
        // Returns order_product_id then order_id, taken from the OrderBean item in write mode or
        // from the fetched record otherwise; both stay empty strings when that source is missing.
        String id = "";
        String order_id = "";
        if (mApplyType == APPLY_TYPE_WRITE) {
            if (mOrderBean != null) {
                List<OrderBean.OrderSkuBean> skuBeanList = mOrderBean.product_lists;
                if (skuBeanList != null && skuBeanList.size() > 0) {
                    id = skuBeanList.get(mSkuPos).order_product_id;
                    order_id = mOrderBean.order_id;
                }
            }
        } else {
            if (mAfterSaleDetailBean != null) {
                id = mAfterSaleDetailBean.order_product_id;
                order_id = mAfterSaleDetailBean.order_id;
            }
        }
        return new String[]{id, order_id};
    }

    /**
     * 获取退款商品数量
     */
    private int getAfterSaleNum() {
        int num = 0;
        if (mApplyType == APPLY_TYPE_WRITE) {
            // Reads back the quantity written to tv_apply_sku_num from the item's pro_num.
            num = Integer.parseInt(tv_apply_sku_num.getText().toString().trim());
        } else {
            // Other modes reuse the quantity from the fetched record, 0 before it arrives.
            if (mAfterSaleDetailBean != null) {
                num = mAfterSaleDetailBean.refund_num;
            }
        }
        return num;
    }

    private String getMobile() {
        return et_mobile.getText().toString().trim();
    }

    /**
     * 获取申请退款原因
     */
    private String getAfterSaleDesc() {
        // Text comes from et_return_goods_reason for both refunds and returns; submission requires
        // it to be non-empty.
        String desc = et_return_goods_reason.getText().toString().trim();
        return desc;
    }

    /**
     * 将图片链接拼接成一个字符串，用","隔开
     */
    private String getAfterSaleImageUrlStr() {
        // Appends a comma after every URL and cuts the last one: a and b build "a,b," and return
        // "a,b"; an empty or null list returns an empty string.
        String afterSaleUrlStr = "";
        if (uploadUrls == null || uploadUrls.size() == 0) {
            return afterSaleUrlStr;
        }

        for (int i = 0; i < uploadUrls.size(); i++) {
            afterSaleUrlStr += uploadUrls.get(i) + ",";
        }
        int length = afterSaleUrlStr.length();
        return afterSaleUrlStr.substring(0, length - 1);
    }

    /**
     * Loading start and end need no handling here.
     */
    @Override
    public void onLoadStart(int requestCode, int loadType) {

    }

    @Override
    public void onLoadComplete(int requestCode, int loadType) {

    }

    /**
     * Failures of any request only show a toast; a failed detail request leaves
     * mAfterSaleDetailBean null, which keeps submit blocked in non-write modes.
     */
    @Override
    public void onNetworkFail(int requestCode, int loadType) {
        ToastUtils.showNetFail(mActivity);
    }

    @Override
    public void onConnectFail(int requestCode, int loadType, ApiException e) {
        ToastUtils.show(mActivity, e.msg);
    }

    @Override
    public void onLoadSuccess(int requestCode, int loadType, CacheResult<NetResult> result) {
        // result.getData() is cast by request code, so each code must map to the bean type
        // NetClient parses for that request.
        switch (requestCode) {
            case REQUEST_APPLY_REFUND:
                ToastUtils.show(mActivity, "提交成功");
                // Write mode asks the order detail screen to refresh through EventBus; again mode
                // opens the detail of the newly created record.
                if (mApplyType == APPLY_TYPE_WRITE) {
                    EventBus.getDefault().post(new TypeEvent(TypeEvent.REFRESH_ORDER_DETAIL_ACTIVITY));
                } else if (mApplyType == APPLY_TYPE_AGAIN) {
                    // 再次退货要跳转详情页
                    ApplyAfterSaleBean applyAfterSaleBean = (ApplyAfterSaleBean) result.getData();
                    ApplyAfterSaleBean.DataBean afterSaleDataBean = applyAfterSaleBean.data;
                    if (afterSaleDataBean == null) {
                        ToastUtils.showServerFail(mActivity);
                        return;
                    }
                    // 此处会导致上个退货详情页自动关闭
                    ActivityUtils.finishActivity(AfterSaleDetailActivity.class);
                    // The new record's order_refund_id opens a fresh detail screen after the old
                    // one is closed.
                    AfterSaleDetailActivity.start(mActivity, afterSaleDataBean.order_refund_id);
                }
                // Closes the form after success; in again mode a null payload returns early and
                // keeps it open.
                finish();
                break;
            case REQUEST_AFTER_SALE_DETAIL:
                // A null data payload is treated as a server failure and leaves the form unfilled.
                AfterSaleDetailBean afterSaleDetailBean = (AfterSaleDetailBean) result.getData();
                mAfterSaleDetailBean = afterSaleDetailBean.data;
                if (mAfterSaleDetailBean == null) {
                    ToastUtils.showServerFail(mActivity);
                    return;
                }
                afterRequestAfterSaleDetail(mAfterSaleDetailBean);
                break;
        }
    }

    /**
     * 退货详情网络回调后，设置UI
     */
    private void afterRequestAfterSaleDetail(AfterSaleDetailBean.DataBean dataBean) {
        // Prices here are the record's values with a ￥ prefix, set as plain text instead of
        // through formatPrice as in write mode.
        ImageLoaderManager.getInstance().loadRoundRectImage(mActivity, dataBean.product_image, iv_sku_img, SizeUtils.dp2px(6), 0, CornerType.TOP);
        tv_store_name.setText(dataBean.store_name);
        tv_goods_name.setText(dataBean.product_name);
        tv_sku_spec.setText(dataBean.sku_data);
        // 默认隐藏，如果有规格，显示规格
        tv_sku_spec.setVisibility(TextUtils.isEmpty(dataBean.sku_data) ? View.INVISIBLE : View.VISIBLE);
        tv_sku_price.setText("￥" + dataBean.product_money);
        tv_sku_num.setText("x" + dataBean.refund_num);
        tv_apply_sku_num.setText("" + dataBean.refund_num);
        tv_refund_amount.setText("￥" + dataBean.product_pay_money);
        // Rebuilds the reason from the stored type so submit validation passes without reopening
        // the popup; its title is looked up in Constant.mAfterSaleReasonMap by that type.
        mRefundReasonBean = new RefundReasonBean();
        mRefundReasonBean.type = dataBean.type;
        mRefundReasonBean.title = Constant.mAfterSaleReasonMap.get(dataBean.type);
        tv_select_refund_reason.setText(Constant.mAfterSaleReasonMap.get(dataBean.type));
        et_mobile.setText(dataBean.phone);
        et_return_goods_reason.setText(dataBean.content);

        // Only returns have a credence grid; for refunds mCredenceAdapter was never created.
        if (mAfterSaleType == TYPE_RETURN_GOODS) {
            //获取图片地址
            String photoUrl = dataBean.images;//获取到退货的图片地址
            if (TextUtils.isEmpty(photoUrl)) {
                // 设置加号
                footerLoc = new LocalMedia();
                footerLoc.setPath("添加");
                allLocalMediaList.add(footerLoc);
                mCredenceAdapter.setNewInstance(allLocalMediaList);
            } else {
                String[] urls = photoUrl.split(",");
                for (int i = 0; i < urls.length; i++) {
                    LocalMedia localMedia = new LocalMedia();
                    localMedia.setPath(urls[i]);
                    allLocalMediaList.add(localMedia);
                    uploadUrls.add(urls[i]);
                }

                footerLoc = new LocalMedia();
                footerLoc.setPath("添加");
                // The add button is appended only below the cap: 6 stored images leave no button,
                // 5 give five images plus the button.
                if (allLocalMediaList.size() < mMaxUploadPicNum) {
                    allLocalMediaList.add(footerLoc);
                }
                mCredenceAdapter.setNewInstance(allLocalMediaList);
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

    /**
     * Unknown errors also show the error code after the message.
     */
    @Override
    public void onUnknownError(int requestCode, int loadType, ApiException e) {
        ToastUtils.show(mActivity, e.msg + ":" + e.code);
    }

    //上传图片后的链接列表
    private ArrayList<String> uploadUrls = new ArrayList<>();
    /**
     * Reset to 0 at each submit and advanced only by a successful upload.
     */
    private int uploadPos = 0;//要上传的图片位置
    /**
     * Delete and picker handling find this entry by identity; a new instance is created each time
     * the grid is built.
     */
    private LocalMedia footerLoc;//添加按钮占位

    /**
     * 上传文件到服务器返回url地址
     */
    private void uploadFile(final int requestId, final String filePath) {
        // Uploads one file; the callbacks below carry the sequence on, so a failure at any image
        // ends the chain and the refund request is not sent.
        File file = new File(filePath);
        mNetClient.uploadFile(requestId, file, new UploadProgressWatcher<ResponseBody>() {
            @Override
            public void onNoNetwork(int requestId) {
                Log.d("upload", "=========没有网络========>");
                ToastUtils.show(mActivity, "没有网络，上传图片失败");
            }

            @Override
            public void onUploadStart(int requestId) {
                Log.d("upload", "=========上传开始========>");
            }

            @Override
            public void onUploadSuccess(int requestId, ResponseBody responseBody) {
                try {
                    // Reads the raw body and parses it with Gson; a null bean or data counts as a
                    // server failure and ends the chain.
                    String json = responseBody.string();
                    Gson gson = new Gson();
                    UploadFileBean fileBean = gson.fromJson(json, UploadFileBean.class);
                    if (fileBean == null || fileBean.data == null) {
                        showToastServerFail();
                        return;
                    }
                    // Any status other than 10001 shows the server's msg and ends the chain.
                    if ("10001".equals(fileBean.status)) {
                        // uploadPos moves first, so it now counts finished uploads and indexes the
                        // next file.
                        uploadPos++;
                        ////代表上传成功
                        uploadUrls.add(fileBean.data.url);
                        if (uploadPos < needUploadLocalMediaList.size()) {//上传下一张图片
                            String imgPath = needUploadLocalMediaList.get(uploadPos).getPath();
                            if (needUploadLocalMediaList.get(uploadPos).isCompressed()) {
                                imgPath = needUploadLocalMediaList.get(uploadPos).getCompressPath();
                            }
                            uploadFile(REQUEST_UPLOAD_FILE, imgPath);
                        } else {   //上传完毕
                            // After the last file uploadUrls holds the kept remote URLs followed
                            // by the new ones in upload order, and the refund request is sent with
                            // them joined by commas, in write and again modes only.
                            Log.d("uploadFile", "=========图片上传完成========>" + String.valueOf(uploadUrls));
                            //申请退款
                            String afterSaleImageUrlStr = "";
                            for (int i = 0; i < uploadUrls.size(); i++) {
                                afterSaleImageUrlStr += uploadUrls.get(i) + ",";
                            }
                            int length = afterSaleImageUrlStr.length();
                            afterSaleImageUrlStr = afterSaleImageUrlStr.substring(0, length - 1);
                            if (mApplyType == APPLY_TYPE_WRITE || mApplyType == APPLY_TYPE_AGAIN) {
                                String[] orderInfo = getOrderGoodsIdAndOrderId();
                                mNetClient.requestApplyRefund(REQUEST_APPLY_REFUND, orderInfo[1], orderInfo[0], getAfterSaleNum(), mRefundReasonBean.type, getMobile(), getAfterSaleDesc(), getAfterSaleImageUrlStr());
                            }

                        }

                        Log.d("upload", "=========上传成功========>" + uploadPos);
                    } else {  //上传失败
                        ToastUtils.show(mActivity, fileBean.msg);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    ToastUtils.show(mActivity, "上传图片失败");
                }
            }

            @Override
            public void onUploadFail(int requestId, Throwable e) {
                Log.d("upload", "=========上传出错" + "======>" + e);
                ToastUtils.show(mActivity, "上传图片失败");
            }

            @Override
            public void onProgress(int requestId, int progress, long total) {
                Log.d("upload", filePath + "=====进度=======>" + progress);
            }

            @Override
            public void onUploadComplete(int requestId) {
                Log.d("upload", "=========上传完成" + "========>");
            }
        });
    }

    /**
     * Keeps entries that are neither the add button nor already remote, checking the compressed
     * path when there is one; a null or empty list gives an empty result.
     */
    private List<LocalMedia> getNeedUploadLocalMediaList(List<LocalMedia> allLocalMediaList) {
        List<LocalMedia> uploadLocalMediaList = new ArrayList<>();
        if (allLocalMediaList != null && allLocalMediaList.size() != 0) {
            for (int i = 0; i < allLocalMediaList.size(); i++) {
                LocalMedia localMedia = allLocalMediaList.get(i);
                String imgPath = localMedia.getPath();
                if (localMedia.isCompressed()) {
                    imgPath = localMedia.getCompressPath();
                }
                if ("添加".equals(imgPath) || imgPath.startsWith("http://") || imgPath.startsWith("https://")) {
                    continue;
                }
                uploadLocalMediaList.add(localMedia);
            }
        }
        return uploadLocalMediaList;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick leaves the grid unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    perSelectedLocalMediaList = PictureSelector.obtainMultipleResult(data);
                    // New picks go in before the last entry, which is the add button whenever the
                    // picker could be opened. With 4 images plus the button and 2 picked, size
                    // reaches 7 = cap + 1, so the button is removed and 6 images remain.
                    allLocalMediaList.addAll(allLocalMediaList.size() - 1, perSelectedLocalMediaList);
                    if (allLocalMediaList.size() == mMaxUploadPicNum + 1) {
                        allLocalMediaList.remove(footerLoc);
                    }
                    mCredenceAdapter.notifyDataSetChanged();
                    Log.d("LocalMedia", "allLocalMediaList:" + allLocalMediaList.toString());
                    break;
                default:
                    break;
            }
        }
    }
}
