/*
 * A bottom popup that fetches a goods item's specs and SKUs, lets the user pick one value per
 * spec, and opens order confirmation for the chosen SKU and quantity. setData starts the spec
 * request through mNetClient, which is only created in initEventAndData, so the pop's setup must
 * run before setData. onLoadSuccess stores the SKU list and builds one holder row per spec. Each
 * attribute click updates the shared selection map and unselected list, which drive the title
 * text, price and listener. doConfirmClick resolves the SKU from that state and launches the next
 * screen.
 */
package com.veldetix.wangdeduo.module.community.goodsdetail.pop;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.frame.net.NetClient;
import com.veldetix.wangdeduo.module.community.groupBuy.orderconfirm.GroupBuyOrderConfirmActivity;
import com.veldetix.wangdeduo.module.goods.bean.SkuBean;
import com.veldetix.wangdeduo.module.goods.goodsdetail.bean.GoodsSpecBean;
import com.veldetix.wangdeduo.module.goods.holder.GoodsSpecItemHolder;
import com.veldetix.wangdeduo.module.order.orderconfirm.OrderConfirmActivity;
import com.veldetix.wangdeduo.module.user.UserInfoManager;
import com.veldetix.wangdeduo.module.user.login.activity.LoginActivity;
import com.veldetix.wangdeduo.utils.FontUtils;
import com.quavovel.baselibrary.base.BasePop;
import com.quavovel.baselibrary.frame.imageloader.CornerType;
import com.quavovel.baselibrary.frame.imageloader.ImageLoaderManager;
import com.quavovel.baselibrary.frame.net.exception.ApiException;
import com.quavovel.baselibrary.frame.net.request.NetCallback;
import com.quavovel.baselibrary.frame.net.request.NetResult;
import com.quavovel.baselibrary.utils.ClickUtils;
import com.quavovel.baselibrary.utils.FormatUtils;
import com.quavovel.baselibrary.utils.SizeUtils;
import com.quavovel.baselibrary.utils.ToastUtils;
import com.quavovel.baselibrary.widget.AutoFlowLayout;
import com.zchu.rxcache.data.CacheResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import razerdp.util.animation.AnimationHelper;
import razerdp.util.animation.TranslationConfig;

public class CommunityGoodsSpecPop extends BasePop implements NetCallback {

    /**
     * Request code that onLoadSuccess switches on to recognise the spec response, for both spec
     * endpoints.
     */
    private static final int REQUEST_GOODS_SPEC = 1;

    private ImageView iv_sku_img;
    private TextView tv_goods_spec;
    private TextView tv_sku_price;
    private LinearLayout ll_container_spec;
    private RelativeLayout rl_container_sku_num;
    private ImageView iv_reduce;
    private EditText et_num;
    private ImageView iv_add;
    private TextView tv_solid;
    private TextView tv_add_cart;
    private TextView tv_buy;

    /**
     * The ids stay empty strings until setData runs and are read again when the order payload is
     * built.
     */
    private String mCommunityId = "";
    private String mStoreId = "";
    private String mGoodsId = "";

    private NetClient mNetClient;

    // 商品的规格属性
    private List<GoodsSpecBean.SpecBean> mSpecBeans;
    // 商品的sku
    private List<SkuBean> mSkuBeans;

    /**
     * Purchase quantity, starting at 1; the reduce button never takes it below 1.
     */
    private int mSkuNum = 1;

    // 记录各规则已选择的属性，Key = 规格索引位置，Value = 属性索引位置
    private Map<Integer, Integer> mCurSelectedSpecPosMap = new TreeMap<>();
    // 用于 tv_goods_spec 的显示，未选择的规格索引位置
    private List<Integer> mUnselectedSpecPosList = new ArrayList<>();

    /**
     * Disables both quantity buttons. The null checks make it a no-op if the views have not been
     * bound by initView yet.
     */
    public void setOnProhibitOperate() {
        if (iv_add != null) {
            iv_add.setEnabled(false);
        }
        if (iv_reduce != null) {
            iv_reduce.setEnabled(false);
        }
    }

    /**
     * Told after every attribute click, with the current title text and whether every spec now has
     * a value.
     */
    private OnSelectListener mOnSelectListener;

    // 社团商品类型
    private int mCommunityGoodsType;

    public CommunityGoodsSpecPop(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        // Binds the views of pop_goods_spec, which every other method expects to be non-null.
        iv_sku_img = findViewById(R.id.iv_sku_img);
        tv_goods_spec = findViewById(R.id.tv_goods_spec);
        tv_sku_price = findViewById(R.id.tv_sku_price);
        ll_container_spec = findViewById(R.id.ll_container_spec);
        rl_container_sku_num = findViewById(R.id.rl_container_sku_num);
        iv_reduce = findViewById(R.id.iv_reduce);
        et_num = findViewById(R.id.et_num);
        iv_add = findViewById(R.id.iv_add);
        tv_solid = findViewById(R.id.tv_solid);
        tv_add_cart = findViewById(R.id.tv_add_cart);
        tv_buy = findViewById(R.id.tv_buy);
        // The single confirm button replaces the add-to-cart and buy texts of the shared layout.
        tv_solid.setText("确定");
    }

    /**
     * Shows the given image (6dp rounded corners) and price until a full SKU is chosen, then
     * requests the spec data whose answer arrives in onLoadSuccess. The goods type is kept for
     * later, because it picks both the spec endpoint and the order screen.
     */
    public void setData(String communityId,
                        String shopId, String goodsId,
                        int goodsType,
                        String skuImgUrl, double skuPrice) {
        mCommunityId = communityId;
        mStoreId = shopId;
        mGoodsId = goodsId;
        mCommunityGoodsType = goodsType;
        ImageLoaderManager.getInstance()
                .loadRoundRectImage(mContext,
                        skuImgUrl, iv_sku_img,
                        SizeUtils.dp2px(6), 0,
                        CornerType.ALL);
        FormatUtils.formatPrice(tv_sku_price, skuPrice);
        FontUtils.setPriceFont(tv_sku_price);
        // 请求商品规格
        if (mCommunityGoodsType  == 4f){
            // Type 4 (the int is widened to float, so only exactly 4 matches) uses the community
            // spec endpoint, which also takes the type; any other type uses the plain goods
            // endpoint.
            mNetClient.requestCommunityGoodsSpec(REQUEST_GOODS_SPEC, goodsId,mCommunityGoodsType);
        }else {
            mNetClient.requestGoodsSpec(REQUEST_GOODS_SPEC, goodsId);
        }

    }

    @Override
    protected void initEventAndData() {
        // Listeners are wired before the client exists; setData must not run until the client
        // below is set.
        initEvent();
        mNetClient = new NetClient(mContext, this);
    }

    private void initEvent() {
        iv_reduce.setOnClickListener(this);
        iv_add.setOnClickListener(this);
        // The number field cannot be typed into, so the quantity changes only through the two
        // buttons. Reduce starts disabled because the count starts at 1.
        et_num.setEnabled(false);
        iv_reduce.setEnabled(false);
        iv_add.setEnabled(true);
        tv_add_cart.setOnClickListener(this);
        tv_buy.setOnClickListener(this);
        tv_solid.setOnClickListener(this);
        // 按压动画
        ClickUtils.applyPressedViewScale(tv_solid);
        ClickUtils.applyPressedViewAlpha(tv_solid);
    }

    /**
     * The pop itself is the click listener registered in initEvent; each case is picked by view
     * id.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_solid:
                doConfirmClick();
                break;
            case R.id.iv_reduce:
                // The guard keeps the count at 1 or more; going from 2 to 1 also disables the
                // reduce button.
                if (mSkuNum > 1) {
                    mSkuNum--;
                    et_num.setText(mSkuNum + "");
                    if (mSkuNum <= 1) {
                        iv_reduce.setEnabled(false);
                    }
                }

                break;
            case R.id.iv_add:
                // Any step up leaves the count above 1, so reduce is enabled again.
                mSkuNum++;
                et_num.setText(mSkuNum + "");
                if (mSkuNum > 1) {
                    iv_reduce.setEnabled(true);
                }
                break;
        }
    }


    /**
     * Resolves the SKU, then the login state, then builds the order data and leaves the pop. With
     * no SKUs loaded, nothing happens. Without specs, the first SKU is used. With specs, every
     * spec must have a value and the combination must match an SKU, or a toast explains why
     * nothing happens.
     */
    private void doConfirmClick() {
        // 如果 SKu 都没有，则禁止购买
        if (mSkuBeans == null || mSkuBeans.size() == 0) {
            return;
        }
        SkuBean mSkuBean = null;
        if (mSpecBeans == null || mSpecBeans.size() == 0) {
            // 如果该商品没有规格，则直接取第一个 SKU
            mSkuBean = mSkuBeans.get(0);
        } else {
            // 判断用户是否全部选择某一 SKU
            if (mCurSelectedSpecPosMap.size() < mSpecBeans.size()) {
                // The toast text names each spec still without a value, in index order.
                ToastUtils.show(mContext, getUnselectedSpecStr(mSpecBeans, mUnselectedSpecPosList));
                return;
            }
            // 否则构造所有规则所选择属性的 property 串，进行匹配对应 SKU
            mSkuBean = getSelectedSkuBean(mSkuBeans, mSpecBeans, mCurSelectedSpecPosMap);
            // A combination with no matching SKU stops here, so an id-less SKU never reaches the
            // payload.
            if (!mSkuBeans.contains(mSkuBean)) {
                ToastUtils.show(mContext, "该规格组合暂无库存");
                return;
            }
        }
        // A logged-out user is sent to login and the pop stays open, keeping the current selection
        // and quantity.
        if (!UserInfoManager.getInstance(mContext).isLogin()) {
            LoginActivity.start(mContext);
            return;
        }
        // Builds [{"store_id": store, "product": [{"product_id": goods, "sku_id": sku, "number":
        // quantity}]}], one store with one product line.
        JsonArray dataJsonArray = new JsonArray();
        JsonObject dataJsonObject = new JsonObject();
        dataJsonObject.addProperty("store_id", mStoreId);
        JsonArray goodsJsonArray = new JsonArray();
        JsonObject goodsJsonObject = new JsonObject();
        goodsJsonObject.addProperty("product_id", mGoodsId);
        goodsJsonObject.addProperty("sku_id", mSkuBean.product_sku_id);
        goodsJsonObject.addProperty("number", mSkuNum);
        goodsJsonArray.add(goodsJsonObject);
        dataJsonObject.add("product", goodsJsonArray);
        dataJsonArray.add(dataJsonObject);
        // Group-buy goods (type 4) go to their own confirm screen with the sku id directly; the
        // JSON built above is used only in the other branch.
        if (mCommunityGoodsType == 4f){
            GroupBuyOrderConfirmActivity.start(mContext,mSkuBean.product_sku_id,mCommunityId,mGoodsId,mCommunityGoodsType);
        }else {
            // Passes the fixed value 8, the community id and the JSON payload; the boolean is true
            // only when the goods type is 1.
            OrderConfirmActivity.start(mContext,
                    8,
                    mCommunityId,
                    dataJsonArray.toString(),
                    mCommunityGoodsType == 1);
        }
        // The pop closes only after a next screen has been started; the early returns above leave
        // it open.
        dismiss();

    }

    @Override
    protected Animation onCreateShowAnimation() {
        // The pop slides in from the bottom edge.
        return AnimationHelper.asAnimation()
                .withTranslation(TranslationConfig.FROM_BOTTOM)
                .toShow();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pop_goods_spec;
    }

    @Override
    protected Animation onCreateDismissAnimation() {
        // The pop slides out to the bottom, mirroring the show animation.
        return AnimationHelper.asAnimation()
                .withTranslation(TranslationConfig.TO_BOTTOM)
                .toDismiss();
    }

    @Override
    public void onNetworkFail(int requestCode, int loadType) {
        // Each failure callback only shows a toast; the spec state stays as it was, so confirm
        // keeps doing nothing if no SKUs were loaded.
        ToastUtils.showNetFail(mContext);
    }

    @Override
    public void onConnectFail(int requestCode, int loadType, ApiException e) {
        // Shows the message carried by the exception.
        ToastUtils.show(mContext, e.msg);
    }

    @Override
    public void onLoadStart(int requestCode, int loadType) {

    }

    @Override
    public void onLoadSuccess(int requestCode, int loadType, CacheResult<NetResult> result) {
        // For the spec response, it keeps the SKU list and, when specs exist, marks every spec
        // unselected, sets the prompt title and adds one holder row per spec. Each row's click
        // callback keeps the selection state up to date.
        switch (requestCode) {
            case REQUEST_GOODS_SPEC:
                GoodsSpecBean goodsSpecBean = (GoodsSpecBean) result.getData();
                GoodsSpecBean.DataBean dataBean = goodsSpecBean.data;
                if (dataBean == null) {
                    ToastUtils.showServerFail(mContext);
                    return;
                }
                // Missing or empty stock leaves mSkuBeans null, so doConfirmClick returns at its
                // first check.
                if (dataBean.stock == null || dataBean.stock.size() == 0) {
                    ToastUtils.showServerFail(mContext);
                    return;
                }
                mSkuBeans = dataBean.stock;
                // With no specs, mSpecBeans stays null and confirm takes the first SKU without
                // asking for any choice.
                if (dataBean.property == null || dataBean.property.size() == 0) {
                    tv_goods_spec.setText("");
                } else {
                    mSpecBeans = dataBean.property;
                    // Every spec index starts in the unselected list, so the title first reads as
                    // a prompt naming all specs.
                    for (int i = 0; i < mSpecBeans.size(); i++) {
                        mUnselectedSpecPosList.add(i);
                    }
                    tv_goods_spec.setText(getUnselectedSpecStr(mSpecBeans, mUnselectedSpecPosList));
                    for (int i = 0; i < mSpecBeans.size(); i++) {
                        // The holder is given its spec index i, which it passes back as
                        // attrSpecPos on each click.
                        GoodsSpecItemHolder holder = new GoodsSpecItemHolder(mContext, i);
                        holder.setDataAndRefreshHolderView(mSpecBeans.get(i));
                        holder.setOnSpeAttrItemClickListener(new GoodsSpecItemHolder.OnSpecItemClickListener() {
                            @Override
                            public void onSpecItemClick(AutoFlowLayout parent,
                                                        View view,
                                                        View item,
                                                        int attrSpecPos,
                                                        int speAttrPos) {
                                // The attribute's state is read from the selection flag of the
                                // first child of the item's FrameLayout, and the map and list
                                // follow that flag.
                                TextView tv_spec_attr = (TextView) ((FrameLayout) item).getChildAt(0);
                                boolean isSelected = tv_spec_attr.isSelected();
                                if (isSelected) {
                                    // put replaces any earlier value for the same spec, so each
                                    // spec holds at most one chosen attribute.
                                    mCurSelectedSpecPosMap.put(attrSpecPos, speAttrPos);
                                    // Integer.valueOf makes this remove the element equal to the
                                    // spec index, not the element at that position.
                                    mUnselectedSpecPosList.remove(Integer.valueOf(attrSpecPos));
                                    // 当选择某个规格属性时，切换对应的商品展示图
                                    GoodsSpecBean.PropertyValueBean propertyValueBean = mSpecBeans.get(attrSpecPos).properties.get(speAttrPos);
                                    if (!TextUtils.isEmpty(propertyValueBean.image)) {
                                        ImageLoaderManager.getInstance()
                                                .loadRoundRectImage(mContext,
                                                        propertyValueBean.image, iv_sku_img,
                                                        SizeUtils.dp2px(6),
                                                        0,
                                                        CornerType.ALL);
                                    }
                                } else {
                                    // Deselecting puts the spec back into the unselected list, so
                                    // the prompt names it again.
                                    mCurSelectedSpecPosMap.remove(attrSpecPos);
                                    mUnselectedSpecPosList.add(attrSpecPos);
                                }
                                // 标题的显示
                                if (mCurSelectedSpecPosMap.size() == mSpecBeans.size()) {
                                    // Runs only once every spec has a value; the title then lists
                                    // each chosen name and value pair.
                                    String selectedSpecTv = getSelectedSpecStr(mSpecBeans, mCurSelectedSpecPosMap);
                                    tv_goods_spec.setText(selectedSpecTv);
                                    // 价格的显示
                                    SkuBean selectedSkuBean = getSelectedSkuBean(mSkuBeans, mSpecBeans, mCurSelectedSpecPosMap);
                                    // A matched SKU shows its own price; an unmatched combination
                                    // shows the no-stock text in the price field.
                                    if (mSkuBeans.contains(selectedSkuBean)) {
                                        double skuPrice = selectedSkuBean.price;
                                        FormatUtils.formatPrice(tv_sku_price, skuPrice);
                                        FontUtils.setPriceFont(tv_sku_price);
                                    } else {
                                        tv_sku_price.setText("该规格组合暂无库存");
                                    }
                                    if (mOnSelectListener != null) {
                                        mOnSelectListener.onSelect(selectedSpecTv, true);
                                    }
                                } else {
                                    // While any spec lacks a value, the title and the listener get
                                    // the prompt naming the remaining specs.
                                    String unSelectedSpecTv = getUnselectedSpecStr(mSpecBeans, mUnselectedSpecPosList);
                                    tv_goods_spec.setText(unSelectedSpecTv);
                                    if (mOnSelectListener != null) {
                                        mOnSelectListener.onSelect(unSelectedSpecTv, false);
                                    }
                                }
                            }
                        });
                        // Rows are added in spec index order, the same order used for the title
                        // and SKU texts.
                        ll_container_spec.addView(holder.mHolderView);
                    }
                }
                break;
        }
    }

    @Override
    public void onLoadFail(int requestCode, int loadType, ApiException e) {
        ToastUtils.show(mContext, e.msg);
    }

    @Override
    public void onLoadComplete(int requestCode, int loadType) {

    }

    @Override
    public void onServerFail(int requestCode, int loadType, ApiException e) {
        ToastUtils.showServerFail(mContext);
    }

    @Override
    public void onUnknownError(int requestCode, int loadType, ApiException e) {
        ToastUtils.show(mContext, e.msg + ":" + e.code);
    }

    // 获取已选择的规格属性文本
    private String getSelectedSpecStr(List<GoodsSpecBean.SpecBean> specBeans, Map<Integer, Integer> selectedPosMap) {
        // Walks the map in ascending spec index. Example: spec 0 named A with chosen value X, and
        // spec 1 named B with value Y, give 已选："A:X" "B:Y" with a trailing space. An empty map
        // leaves only the prefix.
        String selectedSpecTv = "已选：";
        if (specBeans != null && specBeans.size() != 0 && selectedPosMap != null && selectedPosMap.size() != 0) {
            Set<Integer> keys = selectedPosMap.keySet();
            for (Map.Entry<Integer, Integer> entry : selectedPosMap.entrySet()) {
                int attrSpecPos = entry.getKey();
                int speAttrPos = entry.getValue();
                selectedSpecTv +=
                        "\"" + specBeans.get(attrSpecPos).name
                                + ":"
                                + specBeans.get(attrSpecPos).properties.get(speAttrPos).value
                                + "\" ";
            }
        }
        return selectedSpecTv;
    }

    // 获取未选择的规格属性
    private String getUnselectedSpecStr(List<GoodsSpecBean.SpecBean> specBeans, List<Integer> unselectedPosList) {
        // Sorts the given list in place, which reorders the shared unselected list. Example: [2,
        // 0] becomes [0, 2], giving 请选择 followed by the quoted names of specs 0 and 2. An empty
        // list leaves only 请选择 and a space.
        String selectedSpecTv = "请选择 ";
        if (specBeans != null && specBeans.size() != 0 && unselectedPosList != null && unselectedPosList.size() != 0) {
            // 按顺序递增
            Collections.sort(unselectedPosList);
            for (int i = 0; i < unselectedPosList.size(); i++) {
                int specIndex = unselectedPosList.get(i);
                selectedSpecTv +=
                        "\"" + specBeans.get(specIndex).name
                                + "\" ";
            }
        }
        return selectedSpecTv;
    }

    // 当所有的规则已经选择好规格属性后，调用它获取对应的 SKU
    private SkuBean getSelectedSkuBean(List<SkuBean> skuBeans, List<GoodsSpecBean.SpecBean> specBeans,
                                       Map<Integer, Integer> selectedPosMap) {
        // Builds a string of property-id:value-id pairs joined by ';' in ascending spec order.
        // Example: values (10, 101) on spec 0 and (20, 205) on spec 1 give "10:101;20:205". It
        // then compares that string exactly with each SKU's properties string.
        String properties = "";
        for (Map.Entry<Integer, Integer> entry : selectedPosMap.entrySet()) {
            int attrSpecPos = entry.getKey();
            int speAttrPos = entry.getValue();
            GoodsSpecBean.PropertyValueBean propertyValueBean = specBeans.get(attrSpecPos).properties.get(speAttrPos);
            properties += propertyValueBean.product_property_id
                    + ":"
                    + propertyValueBean.product_property_value_id
                    + ";";
        }
        // Drops the trailing ';'. The map must not be empty, or the end index is -1 and substring
        // throws; both callers only get here once every spec has a value.
        properties = properties.substring(0, properties.length() - 1);
        for (int i = 0; i < skuBeans.size(); i++) {
            SkuBean skuBean = skuBeans.get(i);
            // The first SKU whose properties string is exactly equal wins, so the same pair order
            // and separators are required on both sides.
            if (skuBean.properties.equals(properties)) {
                return skuBean;
            }
        }
        // When no SKU string matches exactly, a fresh SkuBean is returned instead of null. Callers
        // check it against the SKU list before reading its price or sku id.
        return new SkuBean();
    }

    /**
     * Only one listener is kept; a later call replaces the earlier one.
     */
    public void setOnSelectListener(OnSelectListener onSelectListener) {
        mOnSelectListener = onSelectListener;
    }

    public interface OnSelectListener {
        /**
         * selectText is the title text just shown; isAllSpecSelected is true only when every spec
         * has a value.
         */
        void onSelect(String selectText, boolean isAllSpecSelected);
    }
}
