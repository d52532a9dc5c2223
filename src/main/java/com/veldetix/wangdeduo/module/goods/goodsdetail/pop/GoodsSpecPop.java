/*
 * A bottom popup that lets the user choose one value for each spec attribute of a product, finds
 * the matching SKU, and then adds it to the cart, opens an order confirmation screen, or reports
 * the chosen SKU id. A caller sets the function and goods type, then calls setData, which requests
 * the spec list through mNetClient. The REQUEST_GOODS_SPEC response builds one holder per
 * attribute, and their click callback keeps mCurSelectedSpecPosMap and mUnselectedSpecPosList in
 * step. The confirm buttons go through doConfirmClick, which checks the selection and login before
 * branching on mFunc and mGoodsType. A group-buy join first requests the leader's SKU and compares
 * prices in checkSelectedSkuPrice before opening the group order screen.
 */
package com.veldetix.wangdeduo.module.goods.goodsdetail.pop;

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
import com.veldetix.wangdeduo.domain.event.TypeEvent;
import com.veldetix.wangdeduo.frame.net.NetClient;
import com.veldetix.wangdeduo.module.act.spellgroup.detail.SkuIdBean;
import com.veldetix.wangdeduo.module.act.spellgroup.orderconfirm.SpellGroupOrderConfirmActivity;
import com.veldetix.wangdeduo.module.goods.bean.SkuBean;
import com.veldetix.wangdeduo.module.goods.goodsdetail.bean.GoodsSpecBean;
import com.veldetix.wangdeduo.module.goods.holder.GoodsSpecItemHolder;
import com.veldetix.wangdeduo.module.order.orderconfirm.OrderConfirmActivity;
import com.veldetix.wangdeduo.module.order.yushouorder.YuShouOrderConfirmActivity;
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
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;

import razerdp.util.animation.AnimationHelper;
import razerdp.util.animation.TranslationConfig;

/**
 * 商品选择规格弹窗
 */
public class GoodsSpecPop extends BasePop implements NetCallback {

    //--------------------------------常量标记--------------------------------//
    public static final int FUNC_ADD_CART = 0;//加入购物车
    public static final int FUNC_BUY = 1;//立即购买
    public static final int FUNC_MODIFY_SPEC = 2;//修改规格
    /**
     * doConfirmClick's switch has no FUNC_SELECT_SPEC case, because the add-cart and buy buttons
     * shown in that mode overwrite mFunc with FUNC_ADD_CART or FUNC_BUY before confirming.
     */
    public static final int FUNC_SELECT_SPEC = 3;//选择规格

    /**
     * The goods type picks which confirm activity FUNC_BUY opens, and GOODS_TYPE_SPELL_GROUP also
     * pins the quantity to 1 in setGoodsType.
     */
    public static final int GOODS_TYPE_NORMAL = 0;//普通商品
    public static final int GOODS_TYPE_YUSHOU = 1;//预售商品
    public static final int GOODS_TYPE_SPELL_GROUP = 2;//拼团商品


    //--------------------------------请求标记--------------------------------//
    private static final int REQUEST_GOODS_SPEC = 1;//商品规格
    /**
     * Each code is sent with a NetClient request and comes back in onLoadSuccess, whose switch
     * uses it to decide how to read the result.
     */
    private static final int REQUEST_ADD_CART = 2;//加入购物车
    private static final int REQUEST_GROUP_HEADER_SELECTED_SKUID = 3;//团长已选的skuId

    /**
     * Created in initEventAndData with this pop as the callback, so every response arrives in the
     * NetCallback methods below; setData and doConfirmClick both need it to exist.
     */
    private NetClient mNetClient;

    private ImageView iv_sku_img;//商品图片
    private TextView tv_goods_spec;//已选规格
    private TextView tv_sku_price;//规格金额
    private LinearLayout ll_container_spec;//规格容器
    private RelativeLayout rl_container_sku_num;//数量容器

    private ImageView iv_reduce;
    /**
     * The count is display only: initEvent disables editing, so it changes only through iv_reduce,
     * iv_add and setGoodsType, each of which writes mSkuNum into it.
     */
    private EditText et_num;
    private ImageView iv_add;

    /**
     * Used for every function except FUNC_SELECT_SPEC, and reused by setBottomBtn as a
     * non-clickable off-shelf or sold-out label.
     */
    private TextView tv_solid;//确定
    private TextView tv_add_cart;//加入购物车
    private TextView tv_buy;//立即购买

    //--------------------------------参数变量--------------------------------//
    private List<GoodsSpecBean.SpecBean> mSpecBeans;//规格集合
    /**
     * Stays null until a spec response carries at least one stock entry, and doConfirmClick
     * returns at once while it is null or empty; mSpecBeans stays null when the response has no
     * properties, and then the first SKU is used directly.
     */
    private List<SkuBean> mSkuBeans;//sku集合
    private OnSelectListener mOnSelectListener;//选择事件
    private OnModifySpecListener mOnModifySpecListener;//重新选择规格事件
    /**
     * Read by setData for the quantity row's visibility, by setBottomBtn for the button set, and
     * by doConfirmClick to pick the action.
     */
    private int mFunc;//功能
    private int mGoodsType = GOODS_TYPE_NORMAL;//商品类型,默认为普通商品
    private String mStoreId = "";//店铺id
    private String mGoodsId = "";//商品id
    /**
     * Starts at 1 and cannot drop below 1, since iv_reduce only decrements above 1; it is sent as
     * the quantity for both add-cart and buy.
     */
    private int mSkuNum = 1;//sku数量
    private String mGroupId = "";//拼团团id

    //--------------------------------选择状态--------------------------------//
    private Map<Integer,Integer> mCurSelectedSpecPosMap = new TreeMap<>();//当前已选属性的位置集合,key为第几个属性,value为哪个属性的第几个属性值
    /**
     * The TreeMap above keeps attribute indexes ascending, so the selected text and the SKU key
     * list follow attribute order. This list starts with every attribute index, and the click
     * handler removes an index when a value is selected and adds it back when deselected; it feeds
     * the prompt text.
     */
    private List<Integer> mUnselectedSpecPosList = new ArrayList<>();//未选属性的位置集合
    /**
     * Holds the order JSON between doConfirmClick and the leader-SKU response, where it is passed
     * to SpellGroupOrderConfirmActivity.
     */
    private String mSelectedSkuJsonArr = "";//已选sku的下单json
    /**
     * mQuantity and mStatus are only set by the six-argument setData and default to 0, which
     * setBottomBtn shows as off-shelf, so that overload should come before setBottomBtn.
     */
    private int mQuantity;//商品剩余数量
    private int mStatus;//商品状态,0为下架


    public GoodsSpecPop(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pop_goods_spec;
    }

    @Override
    protected void initView() {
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

        tv_solid.setText("确定");
    }

    /**
     * 设置功能
     * 注意:尽量在第一时间调用该方法
     */
    public void setFuncType(int funcType) {
        // Call before setData and setBottomBtn: setData reads mFunc to hide the quantity row in
        // modify mode.
        this.mFunc = funcType;
    }

    /**
     * 设置商品类型
     */
    public void setGoodsType(int goodsType) {
        this.mGoodsType = goodsType;
        // Touches et_num, iv_add and iv_reduce, so the views must already be bound. For group buy
        // the count resets to 1 and add is disabled, which leaves reduce disabled as well.
        if (mGoodsType == GOODS_TYPE_SPELL_GROUP) {//拼团购买设置购买数量为1
            mSkuNum = 1;
            et_num.setText(mSkuNum+"");
        }
        iv_add.setEnabled(mGoodsType!=GOODS_TYPE_SPELL_GROUP);//拼团单不可选数量
        iv_reduce.setEnabled(mSkuNum > 1);//数量大于1时才可减
    }

    /**
     * 根据功能和商品状态设置底部按钮
     */
    public void setBottomBtn() {
        //根据功能控制显示内容
        if (mFunc == FUNC_SELECT_SPEC) {//选择规格功能则底部显示加入购物车和立即购买两个按钮
            tv_solid.setVisibility(View.GONE);//确定
            tv_add_cart.setVisibility(View.VISIBLE);//加入购物车
            tv_buy.setVisibility(View.VISIBLE);//立即购买
        } else {
            tv_solid.setVisibility(View.VISIBLE);//确定
            tv_add_cart.setVisibility(View.GONE);//加入购物车
            tv_buy.setVisibility(View.GONE);//立即购买
        }

        //商品下架
        if (mStatus == 0) {
            // The off-shelf check runs first, so status 0 with quantity 0 shows "已下架" rather than
            // "已售罄". Both branches return with only tv_solid visible and not clickable.
            tv_solid.setVisibility(View.VISIBLE);
            tv_solid.setClickable(false);
            tv_solid.setBackgroundResource(R.drawable.shape_bg_radious999dp_gray_cccccc);
            tv_add_cart.setVisibility(View.GONE);
            tv_buy.setVisibility(View.GONE);
            tv_solid.setText("已下架");
            return;
        }
        //库存不足
        if (mQuantity <= 0) {
            tv_solid.setClickable(false);
            tv_solid.setVisibility(View.VISIBLE);
            tv_solid.setBackgroundResource(R.drawable.shape_bg_radious999dp_gray_cccccc);
            tv_add_cart.setVisibility(View.GONE);
            tv_buy.setVisibility(View.GONE);
            tv_solid.setText("已售罄");
            return;
        }
    }

    /**
     * 设置商品的数据并请求商品规格
     */
    public void setData(String goodsId, String imagePath, double skuPrice) {
        // Shows the given image and price as placeholders until a spec is chosen, then requests
        // the specs; the reply is handled under REQUEST_GOODS_SPEC in onLoadSuccess.
        this.mGoodsId = goodsId;
        ImageLoaderManager.getInstance().loadRoundRectImage(mContext, imagePath, iv_sku_img, SizeUtils.dp2px(6), 0, CornerType.ALL);
        FormatUtils.formatPrice(tv_sku_price, skuPrice);
        FontUtils.setPriceFont(tv_sku_price);
        rl_container_sku_num.setVisibility(mFunc==FUNC_MODIFY_SPEC?View.GONE:View.VISIBLE);//修改规格则隐藏sku数量区域

        mNetClient.requestGoodsSpec(REQUEST_GOODS_SPEC, goodsId);
    }

    /**
     * 设置商品的数据,带库存和商品状态
     */
    public void setData(String storeId, String goodsId, String imagePath, double skuPrice, int quantity, int status) {
        // Both wider overloads store their extra fields first and then delegate, so the fields are
        // set before the spec request goes out.
        this.mStoreId = storeId;
        this.mQuantity = quantity;
        this.mStatus = status;
        setData(goodsId, imagePath, skuPrice);
    }

    /**
     * 设置商品的数据,带店铺id
     */
    public void setData(String storeId, String goodsId, String imagePath, double skuPrice) {
        this.mStoreId = storeId;
        setData(goodsId, imagePath, skuPrice);
    }

    /**设置拼团团id*/
    public void setSpellGroupId(String groupId) {
        // An empty id means a new group is being started; a non-empty id makes FUNC_BUY check the
        // leader's SKU before ordering.
        this.mGroupId = groupId;
    }

    @Override
    protected void initEventAndData() {
        initEvent();

        // setData depends on this client, so it must run after initEventAndData.
        mNetClient = new NetClient(mContext,this);
    }

    private void initEvent() {
        iv_reduce.setOnClickListener(this);
        iv_add.setOnClickListener(this);
        // Editing is blocked and reduce starts disabled because the count starts at 1.
        et_num.setEnabled(false);//禁止编辑
        iv_reduce.setEnabled(false);//初始数量为1,不可减
        iv_add.setEnabled(true);
        tv_add_cart.setOnClickListener(this);
        tv_buy.setOnClickListener(this);
        tv_solid.setOnClickListener(this);

        // Adds scale and alpha press feedback to the confirm button only.
        ClickUtils.applyPressedViewScale(tv_solid);
        ClickUtils.applyPressedViewAlpha(tv_solid);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_reduce://数量减
                // The floor of 1 is kept here; reaching 1 disables the button again.
                if (mSkuNum > 1) {
                    mSkuNum--;
                    et_num.setText(mSkuNum + "");
                    if (mSkuNum==1) {
                        iv_reduce.setEnabled(false);
                    }
                }
                break;
            case R.id.iv_add://数量加
                // Each tap adds one and re-enables reduce once the count passes 1; in group-buy
                // mode setGoodsType disables iv_add, so this case is not reached then.
                mSkuNum++;
                et_num.setText(mSkuNum + "");
                if (mSkuNum>1) {
                    iv_reduce.setEnabled(true);
                }
                break;
            case R.id.tv_solid://确定(固定)
                doConfirmClick();
                break;
            case R.id.tv_add_cart://加入购物车
                // mFunc keeps the overwritten value after the click, so the last button tapped
                // decides later confirms too.
                mFunc = FUNC_ADD_CART;
                doConfirmClick();
                break;
            case R.id.tv_buy://立即购买
                mFunc = FUNC_BUY;
                doConfirmClick();
                break;
        }
    }

    /**
     * The steps run in this order: require a SKU list, resolve the SKU (the first one when there
     * are no specs, otherwise a full selection with a matching id), check login, then act by
     * mFunc. With two attributes and only the first chosen, the map has size 1 < 2, so a prompt
     * naming the second attribute is shown and nothing is sent.
     */
    private void doConfirmClick() {
        //获取已选sku有效性
        if (mSkuBeans == null || mSkuBeans.size() == 0) {
            return;
        }
        SkuBean finalSkuBean;
        if (mSpecBeans == null || mSpecBeans.size() == 0) {//无规格数据时直接取第一个sku
            finalSkuBean = mSkuBeans.get(0);
        } else {
            if (mCurSelectedSpecPosMap.size() < mSpecBeans.size()) {
                ToastUtils.show(mContext, getUnselectedSpecStr(mSpecBeans, mUnselectedSpecPosList));
                return;
            }
            finalSkuBean = getSelectedSkuBean(mSkuBeans, mSpecBeans, mCurSelectedSpecPosMap);
            // getSelectedSkuBean returns a blank SkuBean when nothing matches, so an empty id
            // means this combination has no SKU.
            if (TextUtils.isEmpty(finalSkuBean.product_sku_id)) {
                ToastUtils.show(mContext, "该规格暂不可购买");
                return;
            }
        }

        // Login is checked after the selection checks, so selection prompts come first; the pop
        // stays open after opening login.
        if (!UserInfoManager.getInstance(mContext).isLogin()) {//若未登陆,先登录
            LoginActivity.start(mContext);
            return;
        }
        //已登录则按功能处理
        switch (mFunc) {
            case FUNC_ADD_CART://加入购物车--携带sku数量
                mNetClient.requestAddCart(REQUEST_ADD_CART, mStoreId, mGoodsId, finalSkuBean.product_sku_id, mSkuNum);
                break;
            case FUNC_BUY://购买 -- 携带sku数量
                // Builds [{"store_id":…, "product":[{"product_id":…, "sku_id":…, "number":…}]}]
                // for a single product and SKU, passed on as a string.
                JsonArray orderInfoList = new JsonArray();//订单集合
                JsonObject orderObj = new JsonObject();//订单对象
                orderObj.addProperty("store_id", mStoreId);//店铺id
                //此处只提供单个商品,单个sku下单
                JsonArray jsonArr = new JsonArray();
                JsonObject json = new JsonObject();
                json.addProperty("product_id", mGoodsId);//商品id
                json.addProperty("sku_id", finalSkuBean.product_sku_id);//sku_id
                json.addProperty("number", mSkuNum);//数量
                jsonArr.add(json);
                orderObj.add("product", jsonArr);
                orderInfoList.add(orderObj);

                if (mGoodsType==GOODS_TYPE_YUSHOU) {
                    YuShouOrderConfirmActivity.start(mContext, orderInfoList.toString());
                } else if(mGoodsType==GOODS_TYPE_SPELL_GROUP) {
                    // With no group id the group confirm screen opens right away with the empty
                    // id. Otherwise the JSON is kept and the screen opens from onLoadSuccess only
                    // if the leader's SKU price matches.
                    if (TextUtils.isEmpty(mGroupId)) {//无团id,直接下单
                        SpellGroupOrderConfirmActivity.start(mContext, orderInfoList.toString(), mGroupId);
                    } else {//有团id,先请求团长已选的sku
                        mSelectedSkuJsonArr = orderInfoList.toString();
                        mNetClient.requestGroupHeaderSelectedSkuId(REQUEST_GROUP_HEADER_SELECTED_SKUID, 6, mGroupId);
                    }
                } else {//普通订单
                    OrderConfirmActivity.start(mContext, orderInfoList.toString(), false);
                }
                // Runs for every goods type right after dispatching.
                dismiss();
                break;
            case FUNC_MODIFY_SPEC://修改规格
                // Only the SKU id is reported; in this mode setData hid the quantity row.
                if (mOnModifySpecListener != null) {
                    mOnModifySpecListener.onModifySpec(finalSkuBean.product_sku_id);
                }
                dismiss();
                break;
        }
    }


    @Override
    protected Animation onCreateShowAnimation() {
        // Slides in from the bottom and slides back out the same way on dismiss.
        return AnimationHelper.asAnimation().withTranslation(TranslationConfig.FROM_BOTTOM).toShow();
    }

    @Override
    protected Animation onCreateDismissAnimation() {
        return AnimationHelper.asAnimation().withTranslation(TranslationConfig.TO_BOTTOM).toDismiss();
    }

    @Override
    public void onNetworkFail(int requestCode, int loadType) {
        // Failures only show a toast. If the spec request fails, mSkuBeans stays null, so confirm
        // taps do nothing.
        ToastUtils.showNetFail(mContext);
    }

    @Override
    public void onConnectFail(int requestCode, int loadType, ApiException e) {
        ToastUtils.show(mContext, e.msg);
    }

    @Override
    public void onLoadStart(int requestCode, int loadType) {

    }

    @Override
    public void onLoadSuccess(int requestCode, int loadType, CacheResult<NetResult> result) {
        switch (requestCode) {
            case REQUEST_GOODS_SPEC://商品规格
                // The cast relies on NetClient having parsed the spec request into a
                // GoodsSpecBean.
                GoodsSpecBean.DataBean dataBean = ((GoodsSpecBean) result.getData()).data;
                if (dataBean == null) {
                    ToastUtils.showServerFail(mContext);
                    return;
                }
                //库存为空,无sku
                if (dataBean.stock == null || dataBean.stock.size() == 0) {
                    ToastUtils.showServerFail(mContext);
                    return;
                }
                // Stored before the property check, so a product without properties can still be
                // bought with its first SKU.
                mSkuBeans = dataBean.stock;//商品sku集合

                //无规格数据显示空
                if (dataBean.property == null || dataBean.property.size() == 0) {
                    tv_goods_spec.setText("");//提示语
                    return;
                }
                mSpecBeans = dataBean.property;//商品属性集合

                //初始默认所有属性都未选中
                for (int i = 0; i < mSpecBeans.size(); i++) {
                    // Every attribute starts unselected, so the first prompt lists all attribute
                    // names.
                    mUnselectedSpecPosList.add(i);
                }
                tv_goods_spec.setText(getUnselectedSpecStr(mSpecBeans, mUnselectedSpecPosList));

                //循环遍历数据源，生成对应个数的View,并将这些view添加到LinearLayout中
                for (int i = 0; i < mSpecBeans.size(); i++) {
                    // The index i given here comes back as specPos in the click callback and
                    // indexes mSpecBeans.
                    GoodsSpecItemHolder holder = new GoodsSpecItemHolder(mContext, i);
                    holder.setDataAndRefreshHolderView(mSpecBeans.get(i));
                    holder.setOnSpeAttrItemClickListener(new GoodsSpecItemHolder.OnSpecItemClickListener() {
                        /**
                         * @param specPos 第几个属性
                         * @param propPos 第几个属性值
                         */
                        @Override
                        public void onSpecItemClick(AutoFlowLayout parent, View specItemView, View directAncientView, int specPos, int propPos) {
                            // The selected state of the first TextView in the clicked value's
                            // FrameLayout is read as the state after the click.
                            if (((TextView)((FrameLayout) directAncientView).getChildAt(0)).isSelected()) {
                                mCurSelectedSpecPosMap.put(specPos,propPos);//添加已选的
                                // The Integer cast makes List.remove(Object) remove the value;
                                // remove(int) would remove by position, and for list [0, 2] with
                                // specPos 2 it would throw.
                                mUnselectedSpecPosList.remove((Integer)specPos);//移除未选的
                                GoodsSpecBean.PropertyValueBean propertyValueBean = mSpecBeans.get(specPos).properties.get(propPos);
                                // Only values that have an image replace the header picture;
                                // deselecting does not restore the previous one.
                                if (!TextUtils.isEmpty(propertyValueBean.image)) {
                                    ImageLoaderManager.getInstance().loadRoundRectImage(mContext, propertyValueBean.image,
                                            iv_sku_img, SizeUtils.dp2px(6), 0, CornerType.ALL);
                                }

                            } else {
                                mCurSelectedSpecPosMap.remove(specPos);//移除已选的
                                mUnselectedSpecPosList.add(specPos);//添加未选的
                            }

                            //当选中的值个数=属性个数,根据选中的值,获取sku对象,更新金额
                            if (mCurSelectedSpecPosMap.size()==mSpecBeans.size()) {
                                String selectedSpecStr = getSelectedSpecStr(mSpecBeans, mCurSelectedSpecPosMap);
                                tv_goods_spec.setText(selectedSpecStr);

                                SkuBean finalSkuBean = getSelectedSkuBean(mSkuBeans, mSpecBeans, mCurSelectedSpecPosMap);
                                // An empty id means no SKU has this combination, so the price
                                // label shows the not-for-sale text.
                                if (!TextUtils.isEmpty(finalSkuBean.product_sku_id)) {
                                    double skuPrice = finalSkuBean.price;
                                    FormatUtils.formatPrice(tv_sku_price, skuPrice);
                                    FontUtils.setPriceFont(tv_sku_price);
                                } else {
                                    tv_sku_price.setText("该规格暂不可购买");
                                }
                                // The listener gets the shown text plus whether every attribute
                                // now has a value.
                                if (mOnSelectListener != null) {
                                    mOnSelectListener.onSelect(selectedSpecStr, true);
                                }
                            } else {
                                String unselectedSpecStr = getUnselectedSpecStr(mSpecBeans, mUnselectedSpecPosList);
                                tv_goods_spec.setText(unselectedSpecStr);
                                if (mOnSelectListener != null) {
                                    mOnSelectListener.onSelect(unselectedSpecStr, false);
                                }
                            }

                        }
                    });
                    // Holder views are appended in attribute order.
                    ll_container_spec.addView(holder.mHolderView);
                }
                break;
            case REQUEST_ADD_CART://加入购物车
                // On cart success a TypeEvent is posted on the default EventBus for any
                // subscribers, and the pop closes.
                ToastUtils.show(mContext, "加入成功");
                EventBus.getDefault().post(new TypeEvent(TypeEvent.NOTIFY_CART_CHANGED));
                dismiss();
                break;
            case REQUEST_GROUP_HEADER_SELECTED_SKUID://团长已选的skuId
                SkuIdBean.DataBean data = ((SkuIdBean) result.getData()).data;
                if (data == null || TextUtils.isEmpty(data.sku_id)) {
                    ToastUtils.showServerFail(mContext);
                    return;
                }

                //在本地判断该skuId的金额是否与已选该规格的skubean里的金额一致
                if (!checkSelectedSkuPrice(mSkuBeans, data, mCurSelectedSpecPosMap)) {
                    ToastUtils.show(mContext, "该规格不参与该团，若想购买请您重新开团");
                    return;
                }
                SpellGroupOrderConfirmActivity.start(mContext, mSelectedSkuJsonArr, mGroupId);
                break;
        }
    }

    /**
     * 校验接口返回的skuId对应sku的金额与用户已选规格对应sku的金额是否一致
     */
    private boolean checkSelectedSkuPrice(List<SkuBean> skuBeans, SkuIdBean.DataBean skuIdResponseBean, Map<Integer, Integer> mCurSelectedSpecPosMap) {
        // Finds the SKU named by the response, resolves the user's SKU the same way doConfirmClick
        // does, and compares prices. The parameter hides the field of the same name, while
        // mSpecBeans and mSkuBeans are the fields. Returns false after a toast for empty input or
        // an incomplete selection, and false with no toast when the id is not in the list.
        if (skuBeans == null || skuBeans.size() == 0 || skuIdResponseBean == null || TextUtils.isEmpty(skuIdResponseBean.sku_id)) {
            ToastUtils.showServerFail(mContext);
            return false;
        }

        SkuBean netSelectedsku = null;
        // A linear search; the first SKU with that id wins.
        for (int i = 0; i < skuBeans.size(); i++) {
            SkuBean skuBean = skuBeans.get(i);
            if (skuIdResponseBean.sku_id.equals(skuBean.product_sku_id)) {//找出接口返回的sku_id对应的sku
                netSelectedsku = skuBean;
                break;
            }
        }

        SkuBean inSelectedsku;
        if (mSpecBeans == null || mSpecBeans.size() == 0) {//无规格数据时直接取第一个sku
            inSelectedsku = mSkuBeans.get(0);
        } else {
            if (mCurSelectedSpecPosMap.size() < mSpecBeans.size()) {
                ToastUtils.show(mContext, "请选择规格");
                return false;
            }
            inSelectedsku = getSelectedSkuBean(skuBeans, mSpecBeans, mCurSelectedSpecPosMap);
        }

        if (netSelectedsku == null) {
            return false;
        } else {
            // True only when the two prices are exactly equal.
            return inSelectedsku.price == netSelectedsku.price;
        }
    }

    /**
     * 拼接已选中的属性,返回"已选："格式的字符串
     */
    private String getSelectedSpecStr(List<GoodsSpecBean.SpecBean> specBeans, Map<Integer,Integer> selectedSpecPosMap) {
        // Entries come out in TreeMap key order; {0:1, 1:0} gives 已选："name0:value1" "name1:value0"
        // with a trailing space.
        String tip = "已选：";
        if (specBeans == null || specBeans.size() == 0 || selectedSpecPosMap == null || selectedSpecPosMap.size() == 0) {
            return tip;
        }

        selectedSpecPosMap.keySet();
        for (Map.Entry<Integer, Integer> specPosEntry : selectedSpecPosMap.entrySet()) {
            int specPos = specPosEntry.getKey().intValue();
            int propPos = specPosEntry.getValue().intValue();
            tip += "\""+specBeans.get(specPos).name + ":" + specBeans.get(specPos).properties.get(propPos).value+"\" ";
        }

        return tip;
    }

    /**
     * 拼接未选中的属性集合
     */
    private String getUnselectedSpecStr(List<GoodsSpecBean.SpecBean> specBeans, List<Integer> unselectedPosList) {
        // Collections.sort reorders the passed list in place, so mUnselectedSpecPosList itself
        // becomes ascending; [2, 0] gives 请选择 "name0" "name2" .
        String tip = "请选择 ";
        if (specBeans == null || specBeans.size() == 0 || unselectedPosList == null || unselectedPosList.size() == 0) {
            return tip;
        }
        Collections.sort(unselectedPosList);//升序
        for (int i = 0; i < unselectedPosList.size(); i++) {
            tip += "\""+specBeans.get(unselectedPosList.get(i)).name + "\" ";
        }

        return tip;
    }

    /**
     * 获取已选择的规格属性对应的sku对象
     */
    private SkuBean getSelectedSkuBean(List<SkuBean> skuBeans, List<GoodsSpecBean.SpecBean> specBeans,
                                       Map<Integer, Integer> selectedSpecPosMap) {
        // Builds "propertyId:valueId;" for each entry in key order, drops the final ';', and
        // compares the result with each SKU's properties string, so the SKU must list its pairs in
        // the same order. The map must not be empty: for "" the substring end of -1 throws, and
        // callers only call this once every attribute is selected.
        String selectedPropStrs = "";
        for (Map.Entry<Integer, Integer> specPosEntry : selectedSpecPosMap.entrySet()) {
            int specPos = specPosEntry.getKey().intValue();
            int propPos = specPosEntry.getValue().intValue();
            GoodsSpecBean.PropertyValueBean propertyValueBean = specBeans.get(specPos).properties.get(propPos);
            selectedPropStrs += propertyValueBean.product_property_id + ":" + propertyValueBean.product_property_value_id + ";";
        }
        selectedPropStrs = selectedPropStrs.substring(0, selectedPropStrs.length() - 1);
        for (int i = 0; i < skuBeans.size(); i++) {
            SkuBean skuBean = skuBeans.get(i);
            if (skuBean.properties.equals(selectedPropStrs)) {
                return skuBean;
            }
        }
        // When no SKU matches, a fresh SkuBean is returned instead of null. Callers tell it by its
        // empty sku id.
        return new SkuBean();
    }


    @Override
    public void onLoadFail(int requestCode, int loadType, ApiException e) {
        ToastUtils.show(mContext, e.msg);
    }

    @Override
    public void onServerFail(int requestCode, int loadType, ApiException e) {
        ToastUtils.showServerFail(mContext);
    }

    @Override
    public void onUnknownError(int requestCode, int loadType, ApiException e) {
        // Unknown errors show the message followed by the error code.
        ToastUtils.show(mContext, e.msg + ":" + e.code);
    }

    @Override
    public void onLoadComplete(int requestCode, int loadType) {

    }


    /**
     * 选择事件
     */
    public interface OnSelectListener {
        /**
         * isAllSpecSelected is true when every attribute has a value, and the text is then the
         * selected string; otherwise it is the prompt listing the unselected attributes.
         */
        void onSelect(String selectedSpecStr, boolean isAllSpecSelected);
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.mOnSelectListener = onSelectListener;
    }

    /**
     * 获取规格属性选择状态,当前始终返回空字符串
     */
    public String getSpecAttrSelectStatus(List<SkuBean> allSpecMap, List<SkuBean> selectedSpecMap, Map<Integer,Integer> selectedSpecPosMap) {
        String currentState = "";
        return currentState;
    }

    /**
     * 修改规格事件
     */
    public interface OnModifySpecListener {

        /**
         * Receives the SKU id resolved in doConfirmClick, and the pop dismisses right after the
         * call.
         */
        void onModifySpec(String skuId);
    }

    public void setOnModifySpecListener(OnModifySpecListener onModifySpecListener) {
        this.mOnModifySpecListener = onModifySpecListener;
    }

}
