/*
 * Builds the platform-wide discount block of an order confirmation screen and keeps its rows in
 * step with the order data and the user's popup choices. initHolderView must run first: it binds
 * the views, wires the row clicks and creates the NetClient that every later request uses.
 * RefreshHolderView paints the amounts from the bean, and on an entry refresh it requests usable
 * coupons. Row taps open popups that pass choices on through the listeners. The welfare card and
 * red packet popups also record the choice in fields that the next RefreshHolderView reads to pick
 * which label each row shows.
 */
package com.veldetix.wangdeduo.module.order.orderconfirm.holder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.frame.net.NetClient;
import com.veldetix.wangdeduo.module.act.welfarecard.common.WelfareCardBean;
import com.veldetix.wangdeduo.module.act.welfarecard.select.SelectWelfareCardPop;
import com.veldetix.wangdeduo.module.community.redpacket.CommunityRedPacketBean;
import com.veldetix.wangdeduo.module.community.redpacket.SelectCommunityRedPacketPop;
import com.veldetix.wangdeduo.module.order.orderconfirm.bean.OrderConfirmBean;
import com.veldetix.wangdeduo.module.order.orderconfirm.pop.InvoiceWritePop;
import com.veldetix.wangdeduo.module.user.bean.UserBalanceBean;
import com.veldetix.wangdeduo.module.user.coupon.common.CouponBean;
import com.veldetix.wangdeduo.module.user.coupon.look.bean.CouponListBean;
import com.veldetix.wangdeduo.module.user.coupon.select.SelectCouponPop;
import com.veldetix.wangdeduo.module.user.fullreduce.BonusDeductPop;
import com.veldetix.wangdeduo.module.user.fullreduce.FullReduceBean;
import com.veldetix.wangdeduo.module.user.fullreduce.SelectFullReducePop;
import com.veldetix.wangdeduo.utils.FontUtils;
import com.quavovel.baselibrary.base.BaseHolder;
import com.quavovel.baselibrary.frame.net.exception.ApiException;
import com.quavovel.baselibrary.frame.net.request.NetCallback;
import com.quavovel.baselibrary.frame.net.request.NetResult;
import com.quavovel.baselibrary.utils.FormatUtils;
import com.quavovel.baselibrary.utils.ResourceUtils;
import com.quavovel.baselibrary.utils.SizeUtils;
import com.quavovel.baselibrary.utils.ToastUtils;
import com.zchu.rxcache.data.CacheResult;

import java.util.List;

/**
 * Platform-wide section of the order confirm page. It covers the invoice, full reduction, coupon,
 * bonus deduction, welfare card and community red packet rows. It receives its own network results
 * through NetCallback, and requestCode tells the requests apart. Selections are reported outward
 * through the listener interfaces at the bottom.
 */
public class OrderConfirmPlatformHolder extends BaseHolder<OrderConfirmBean.DataBean> implements View.OnClickListener, NetCallback {

    // 福利卡与奖金抵扣的选中状态
    private static final int SELECT_NONE = 0;
    /**
     * The welfare card and bonus deduction rows exclude each other, and
     * mCurSelectWelfareCardOrBonusDeduct holds one of these three values to record which one is
     * active.
     */
    private static final int SELECT_WELFARE_CARD = 1;
    private static final int SELECT_BONUS_DEDUCT = 2;

    // 点击事件回调
    private OnInvoiceConfirmClickListener mOnInvoiceConfirmClickListener;
    private OnFullReduceConfirmSelectListener mOnFullReduceConfirmSelectListener;
    private OnCouponConfirmSelectListener mOnCouponConfirmSelectListener;
    private OnBonusDeductConfirmClickListener mOnBonusDeductConfirmClickListener;
    private OnWelfareCardConfirmSelectListener mOnWelfareCardConfirmSelectListener;
    private OnCommunityRedPacketConfirmSelectListener mOnCommunityRedPacketConfirmSelectListener;

    // 子View
    private RelativeLayout rl_container_invoice_write_entry;
    private TextView tv_invoice_info;
    private RelativeLayout rl_container_full_reduce;
    private TextView tv_full_reduce_amount;
    private RelativeLayout rl_container_coupon;
    private TextView tv_coupon_amount;
    private RelativeLayout rl_container_bonus_deduct;
    private TextView tv_bonus_deduct_amount;
    private RelativeLayout rl_container_welfare_card;
    private TextView tv_welfare_card_deduct_amount;
    private RelativeLayout rl_container_community_red_packet;
    private TextView tv_community_red_packet_deduct_amount;
    private TextView tv_actual_pay_amount;

    // 弹出窗口
    private UserBalanceBean.DataBean mUserBalanceBean;
    /**
     * These three popups are created once and reused, so their confirm listeners are attached only
     * once. The full reduction, coupon and bonus popups are built fresh on every tap.
     */
    private InvoiceWritePop mInvoiceWritePop;
    private SelectWelfareCardPop mSelectWelfareCardPop;
    private SelectCommunityRedPacketPop mSelectCommunityRedPacketPop;

    // 当前选中的是福利卡或者奖金抵扣
    private int mCurSelectWelfareCardOrBonusDeduct = SELECT_NONE;
    // 是否是点击了不使用某一个
    private boolean mClickedNotUseWelfareCard;
    /**
     * Each flag is set to the inverse of its popup's selected value. RefreshHolderView reads it to
     * show the "not using" text in place of an amount or an availability hint.
     */
    private boolean mClickedNotUseCommunityRedPacket;

    /**
     * The request code passed to NetClient comes back in each NetCallback method, and
     * onLoadSuccess switches on it to route the result.
     */
    private static final int REQUEST_USER_INFO = 1;
    private static final int REQUEST_ORDER_CONFIRM_COUPON_LIST_USABLE = 2;
    private static final int REQUEST_USER_BALANCE = 3;
    /**
     * Created in initHolderView, so any request made before the view is built would find this
     * field null.
     */
    private NetClient mNetClient;


    /**
     * Views and the network client are not ready until initHolderView runs.
     */
    public OrderConfirmPlatformHolder(Context context) {
        super(context);
    }

    // 初始化持有者视图
    @Override
    public View initHolderView() {
        // 根布局与子View绑定
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.holder_order_confirm_platform, null);
        // Each lookup relies on the id existing in holder_order_confirm_platform. A missing id
        // leaves the field null, and initEvent would then throw when wiring clicks.
        rl_container_invoice_write_entry = rootView.findViewById(R.id.rl_container_invoice_write_entry);
        tv_invoice_info = rootView.findViewById(R.id.tv_invoice_info);
        rl_container_full_reduce = rootView.findViewById(R.id.rl_container_full_reduce);
        tv_full_reduce_amount = rootView.findViewById(R.id.tv_full_reduce_amount);
        rl_container_coupon = rootView.findViewById(R.id.rl_container_coupon);
        tv_coupon_amount = rootView.findViewById(R.id.tv_coupon_amount);
        rl_container_bonus_deduct = rootView.findViewById(R.id.rl_container_bonus_deduct);
        tv_bonus_deduct_amount = rootView.findViewById(R.id.tv_bonus_deduct_amount);
        rl_container_welfare_card = rootView.findViewById(R.id.rl_container_welfare_card);
        tv_welfare_card_deduct_amount = rootView.findViewById(R.id.tv_welfare_card_deduct_amount);
        rl_container_community_red_packet = rootView.findViewById(R.id.rl_container_community_red_packet);
        tv_community_red_packet_deduct_amount = rootView.findViewById(R.id.tv_community_red_packet_deduct_amount);
        tv_actual_pay_amount = rootView.findViewById(R.id.tv_actual_pay_amount);
        // 初始化点击事件
        initEvent();
        // 网络请求客户端
        mNetClient = new NetClient(mContext, this);
        return rootView;
    }

    // 初始化点击事件
    private void initEvent() {
        // All six rows share this holder as their click listener, and onClick tells them apart by
        // view id.
        rl_container_invoice_write_entry.setOnClickListener(this);
        rl_container_full_reduce.setOnClickListener(this);
        rl_container_coupon.setOnClickListener(this);
        rl_container_bonus_deduct.setOnClickListener(this);
        rl_container_welfare_card.setOnClickListener(this);
        rl_container_community_red_packet.setOnClickListener(this);
    }

    // 渲染持有者视图
    @Override
    public void RefreshHolderView(OrderConfirmBean.DataBean dataBean) {
        // A null bean leaves whatever the previous render drew.
        if (dataBean == null) {
            return;
        }
        // 设置根View的边距
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The root was inflated without a parent, so no XML layout params apply. These set full
        // width, wrap height and a 10dp top margin, and they are replaced on every refresh.
        layoutParams.topMargin = SizeUtils.dp2px(10);
        mHolderView.setLayoutParams(layoutParams);

        // 渲染特定数据
        // 满减
        tv_full_reduce_amount.setText("-¥" + FormatUtils.formatDecimal(dataBean.full_reduction_price));
        // 奖金抵扣
        if (mCurSelectWelfareCardOrBonusDeduct != SELECT_WELFARE_CARD) {
            // The bonus row shows balance_pay unless welfare card mode is active. For example,
            // balance_pay 5 shows "-¥" plus formatDecimal(5) in red. In welfare card mode it shows
            // a grey exclusion hint instead.
            tv_bonus_deduct_amount.setText("-¥" + FormatUtils.formatDecimal(dataBean.balance_pay));
            tv_bonus_deduct_amount.setTextColor(Color.parseColor("#FF2B53"));
        } else {
            tv_bonus_deduct_amount.setText("不与福利卡同时使用");
            tv_bonus_deduct_amount.setTextColor(Color.parseColor("#BDBEBF"));
        }
        // 福利卡
        if (mCurSelectWelfareCardOrBonusDeduct != SELECT_BONUS_DEDUCT) {
            // The welfare row has four outcomes. Bonus mode gives a grey hint. A declined card
            // gives red "not using" text. Otherwise a positive price shows as an amount, and
            // anything else shows an icon with an availability hint.
            if (mClickedNotUseWelfareCard) {
                // 点击了不使用的情况
                tv_welfare_card_deduct_amount.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                tv_welfare_card_deduct_amount.setText("不使用福利卡");
                tv_welfare_card_deduct_amount.setTextColor(Color.parseColor("#FF2B53"));
            } else {
                if (dataBean.welfare_card_price > 0) {
                    // Compound drawables are cleared in every branch without an icon because the
                    // same TextView is reused across refreshes. Otherwise an icon set by an
                    // earlier hint render would stay beside an amount.
                    tv_welfare_card_deduct_amount.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    tv_welfare_card_deduct_amount.setText("-¥" + FormatUtils.formatDecimal(dataBean.welfare_card_price));
                    tv_welfare_card_deduct_amount.setTextColor(Color.parseColor("#FF2B53"));
                } else {
                    // 手动添加左侧的图标
                    Drawable leftDrawable = ResourceUtils.getDrawable(R.drawable.icon_order_confirm_has_welfare_card);
                    tv_welfare_card_deduct_amount.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, null, null);
                    tv_welfare_card_deduct_amount.setCompoundDrawablePadding(SizeUtils.dp2px(3));

                    // Only the value 1 counts as cards available; any other value shows the "none"
                    // hint.
                    if (dataBean.is_exist_welfare == 1) {
                        tv_welfare_card_deduct_amount.setText("有福利卡可用");
                    } else {
                        tv_welfare_card_deduct_amount.setText("暂无福利卡");
                    }
                    tv_welfare_card_deduct_amount.setTextColor(Color.parseColor("#EE7319"));
                }
            }
        } else {
            // Reached only in bonus mode, which takes precedence over the decline flag and the
            // card price.
            tv_welfare_card_deduct_amount.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            tv_welfare_card_deduct_amount.setText("不与奖金抵扣同时使用");
            tv_welfare_card_deduct_amount.setTextColor(Color.parseColor("#BDBEBF"));
        }

        // 社群红包
        if (mClickedNotUseCommunityRedPacket) {
            // The red packet row has no exclusion with other rows. Only the decline flag and
            // red_envelope_price choose its label, and the hint colour differs from the welfare
            // row.
            tv_community_red_packet_deduct_amount.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            tv_community_red_packet_deduct_amount.setText("不使用社群红包");
            tv_community_red_packet_deduct_amount.setTextColor(Color.parseColor("#FF2B53"));
        } else {
            if (dataBean.red_envelope_price > 0) {
                tv_community_red_packet_deduct_amount.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                tv_community_red_packet_deduct_amount.setText("-¥" + FormatUtils.formatDecimal(dataBean.red_envelope_price));
                tv_community_red_packet_deduct_amount.setTextColor(Color.parseColor("#FF2B53"));
            } else {
                // 手动添加左侧的图标
                Drawable leftDrawable = ResourceUtils.getDrawable(R.drawable.icon_order_confirm_has_community_red_packet);
                tv_community_red_packet_deduct_amount.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, null, null);
                tv_community_red_packet_deduct_amount.setCompoundDrawablePadding(SizeUtils.dp2px(3));

                // As with welfare cards, only 1 means red packets exist.
                if (dataBean.is_exist_red_envelope == 1) {
                    tv_community_red_packet_deduct_amount.setText("有社群红包可用");
                } else {
                    tv_community_red_packet_deduct_amount.setText("暂无社群红包");
                }
                tv_community_red_packet_deduct_amount.setTextColor(Color.parseColor("#CC3039"));
            }
        }

        // 实际支付金额
        FormatUtils.formatPrice(tv_actual_pay_amount, dataBean.real_pay_price);
        // The price font is applied after formatPrice has written the text.
        FontUtils.setPriceFont(tv_actual_pay_amount);


        // 请求适用于全部商店, 全部商品的优惠券列表
        if (dataBean.isEnterRefresh) {
            // Each entry is "skuId:quantity", so sku 88 with quantity 2 adds "88:2". The array is
            // sent as its JSON string form.
            JsonArray priceNumArr = new JsonArray();
            List<OrderConfirmBean.StoreBean> storeBeans = dataBean.store;
            // A store whose product list is null or empty returns from RefreshHolderView here, so
            // no coupon request goes out on that refresh.
            for (int i = 0; i < storeBeans.size(); i++) {
                OrderConfirmBean.StoreBean storeBean = storeBeans.get(i);
                List<OrderConfirmBean.SkuBean> skuBeans = storeBean.product;
                if (skuBeans == null || skuBeans.size() == 0) {
                    return;
                }
                for (int j = 0; j < skuBeans.size(); j++) {
                    OrderConfirmBean.SkuBean skuBean = skuBeans.get(j);
                    priceNumArr.add(skuBean.sku_id + ":" + skuBean.pro_num);
                }
            }

            // Sent only when isEnterRefresh is true. Refreshes after a selection therefore keep
            // the coupon label that the user or the auto-selection set. The result lands in
            // onLoadSuccess.
            mNetClient.requestOrderConfirmCouponList(REQUEST_ORDER_CONFIRM_COUPON_LIST_USABLE, 1, 1, 1, "", priceNumArr.toString());
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the tapped row's id; ids not listed are ignored.
        switch (v.getId()) {
            // 发票填写入口
            case R.id.rl_container_invoice_write_entry:
                // 展示弹出的窗口
                showInvoiceWritePop();
                break;
            // 满优惠
            case R.id.rl_container_full_reduce:
                // 展示弹出窗口
                showPlatformSelectFullReducePop();
                break;
            // 优惠券
            case R.id.rl_container_coupon:
                // 展示弹出窗口
                showPlatformSelectCouponPop();
                break;
            // 社群红包
            case R.id.rl_container_community_red_packet:
                // 展示弹出窗口
                showSelectCommunityRedPacketPop();
                break;
            // 奖金抵扣
            case R.id.rl_container_bonus_deduct:
                // 没有用户余额先去请求用户余额
                if (mUserBalanceBean == null) {
                    // The balance is fetched only once. The success handler caches it and opens
                    // the popup, so the first tap shows the popup after the response arrives. On
                    // failure only a toast appears and the field stays null, so the next tap
                    // retries.
                    mNetClient.requestUserBalance(REQUEST_USER_BALANCE, 6);
                } else {
                    showBonusDeductPop();
                }
                break;
            // 福利卡
            case R.id.rl_container_welfare_card:
                // 展示弹出窗口
                showSelectWelfareCardPop();
                break;
            default:
                break;
        }
    }

    // 展示发票填写弹出窗口
    private void showInvoiceWritePop() {
        // Built lazily on first use; later taps reopen the same popup, which keeps whatever state
        // it holds.
        if (mInvoiceWritePop == null) {
            mInvoiceWritePop = new InvoiceWritePop(mContext);
            mInvoiceWritePop.setOnConfirmClickListener(new InvoiceWritePop.OnConfirmClickListener() {
                @Override
                public void onConfirmClick(boolean companyNormal, String invoiceTitle, String invoiceTaxCode, String invoiceMobile, String invoiceMail) {
                    // Both the invoice label and the JSON are produced only when a listener is
                    // registered; with none, confirming changes nothing here.
                    if (mOnInvoiceConfirmClickListener != null) {
                        tv_invoice_info.setText(companyNormal ? "电子(普通发票-单位)" : "电子(普通发票-个人)");
                        JsonObject jsonObj = new JsonObject();
                        // type is 2 for a company invoice and 1 for a personal one. The other
                        // fields are copied as entered, under the keys name, tax_no, phone and
                        // email.
                        jsonObj.addProperty("type", companyNormal ? 2 : 1);
                        jsonObj.addProperty("name", invoiceTitle);
                        jsonObj.addProperty("tax_no", invoiceTaxCode);
                        jsonObj.addProperty("phone", invoiceMobile);
                        jsonObj.addProperty("email", invoiceMail);
                        // The listener receives the JSON as a string, for example
                        // {"type":1,"name":...,"tax_no":...,"phone":...,"email":...}.
                        mOnInvoiceConfirmClickListener.onInvoiceConfirmClick(jsonObj.toString());
                    }
                }
            });
        }
        mInvoiceWritePop.showPopupWindow();
    }

    // 展示全场满减弹出窗口
    private void showPlatformSelectFullReducePop() {
        // Needs page data with at least one store, because the popup is fed the same sku:quantity
        // list as the coupon request.
        if (mData == null || mData.store == null || mData.store.size() == 0) {
            return;
        }
        JsonArray priceNumArr = new JsonArray();
        List<OrderConfirmBean.StoreBean> storeBeans = mData.store;
        for (int i = 0; i < storeBeans.size(); i++) {
            OrderConfirmBean.StoreBean storeBean = storeBeans.get(i);
            List<OrderConfirmBean.SkuBean> skuBeans = storeBean.product;
            // An empty store aborts the whole method, so no popup opens.
            if (skuBeans == null || skuBeans.size() == 0) {
                return;
            }
            for (int j = 0; j < skuBeans.size(); j++) {
                OrderConfirmBean.SkuBean skuBean = skuBeans.get(j);
                priceNumArr.add(skuBean.sku_id + ":" + skuBean.pro_num);
            }
        }

        SelectFullReducePop selectFullReducePop = new SelectFullReducePop(mContext);
        selectFullReducePop.setOnConfirmSelectListener(new SelectFullReducePop.OnConfirmSelectListener() {
            @Override
            public void onConfirmSelect(FullReduceBean fullReduceBean, boolean select) {
                if (mOnFullReduceConfirmSelectListener != null) {
                    // The full reduction choice goes to the listener as is, and this holder does
                    // not change the row label. tv_full_reduce_amount is updated only by
                    // RefreshHolderView from full_reduction_price.
                    mOnFullReduceConfirmSelectListener.onFullReduceConfirmSelect(fullReduceBean, select);
                }
            }
        });
        selectFullReducePop.setData(priceNumArr.toString());
        selectFullReducePop.showPopupWindow();
    }

    // 展示全场通用优惠券弹出窗口
    private void showPlatformSelectCouponPop() {
        // The same guards and sku:quantity list as the full reduction popup.
        if (mData == null || mData.store == null || mData.store.size() == 0) {
            return;
        }
        JsonArray priceNumArr = new JsonArray();
        List<OrderConfirmBean.StoreBean> storeBeans = mData.store;
        for (int i = 0; i < storeBeans.size(); i++) {
            OrderConfirmBean.StoreBean storeBean = storeBeans.get(i);
            List<OrderConfirmBean.SkuBean> skuBeans = storeBean.product;
            if (skuBeans == null || skuBeans.size() == 0) {
                return;
            }
            for (int j = 0; j < skuBeans.size(); j++) {
                OrderConfirmBean.SkuBean skuBean = skuBeans.get(j);
                priceNumArr.add(skuBean.sku_id + ":" + skuBean.pro_num);
            }
        }

        // A fresh popup per tap, so no earlier selection state carries over inside it.
        SelectCouponPop selectCouponPop = new SelectCouponPop(mContext);
        selectCouponPop.setOnConfirmSelectListener(new SelectCouponPop.OnConfirmSelectListener() {
            @Override
            public void onConfirmSelect(CouponBean couponBean, boolean select) {
                if (mOnCouponConfirmSelectListener != null) {
                    mOnCouponConfirmSelectListener.onCouponConfirmSelect(couponBean, select);
                }
                // The listener is called before the label changes. A deselect shows "not using"
                // text, and a select shows the coupon's reduce_money as a negative amount.
                if (select) {
                    tv_coupon_amount.setText("-¥" + FormatUtils.formatDecimal(couponBean.reduce_money));
                } else {
                    tv_coupon_amount.setText("不使用优惠券");
                }

            }
        });
        // 优惠券类型
        int coupon_type = 2;
        selectCouponPop.setData(coupon_type, "", priceNumArr.toString());
        selectCouponPop.showPopupWindow();
    }

    // 展示奖金抵扣弹出窗口
    private void showBonusDeductPop() {
        // Called from onClick when the balance is cached, or from the balance response. Both the
        // page data and the balance are required.
        if (mData == null || mUserBalanceBean == null) {
            return;
        }
        BonusDeductPop bonusDeductPop = new BonusDeductPop(mContext);
        bonusDeductPop.setOnConfirmClickListener(new BonusDeductPop.OnConfirmClickListener() {
            @Override
            public void onConfirmClick(String bonusDeductAmount) {
                // Any confirm switches to bonus mode before the listener runs, even if the amount
                // entered is zero. The welfare row then greys out on the next RefreshHolderView.
                mCurSelectWelfareCardOrBonusDeduct = SELECT_BONUS_DEDUCT;
                if (mOnBonusDeductConfirmClickListener != null) {
                    mOnBonusDeductConfirmClickListener.onBonusDeductConfirmClick(bonusDeductAmount);
                }
            }
        });
        // The popup is given the user's balance with the order's balance_pay_max and
        // balance_pay_rate, from which it presumably bounds the amount it returns.
        bonusDeductPop.setData(mUserBalanceBean.balance, mData.balance_pay_max, mData.balance_pay_rate);
        bonusDeductPop.showPopupWindow();
    }

    // 展示选择福利卡弹出窗口
    private void showSelectWelfareCardPop() {
        if (mData == null || mData.store == null || mData.store.size() == 0) {
            return;
        }
        // Unlike the coupon and full reduction popups, the welfare card popup is keyed by product
        // ids, not sku:quantity pairs.
        JsonArray goodsIdArr = new JsonArray();
        List<OrderConfirmBean.StoreBean> storeBeans = mData.store;
        for (int i = 0; i < storeBeans.size(); i++) {
            OrderConfirmBean.StoreBean storeBean = storeBeans.get(i);
            List<OrderConfirmBean.SkuBean> skuBeans = storeBean.product;
            if (skuBeans == null || skuBeans.size() == 0) {
                return;
            }
            for (int j = 0; j < skuBeans.size(); j++) {
                OrderConfirmBean.SkuBean skuBean = skuBeans.get(j);
                goodsIdArr.add(skuBean.product_id);
            }
        }
        // The listener is attached once, but setData below runs on every tap so the popup sees the
        // current products.
        if (mSelectWelfareCardPop == null) {
            mSelectWelfareCardPop = new SelectWelfareCardPop(mContext);
            mSelectWelfareCardPop.setOnConfirmSelectListener(new SelectWelfareCardPop.OnConfirmSelectListener() {
                @Override
                public void onConfirmSelect(WelfareCardBean welfareCardBean, boolean selected) {
                    // Choosing a card takes the mode from bonus deduction. Declining clears the
                    // mode only when bonus is not active, so declining a card during bonus mode
                    // keeps bonus mode.
                    if (selected) {
                        mCurSelectWelfareCardOrBonusDeduct = SELECT_WELFARE_CARD;
                    } else {
                        if (mCurSelectWelfareCardOrBonusDeduct != SELECT_BONUS_DEDUCT) {
                            mCurSelectWelfareCardOrBonusDeduct = SELECT_NONE;
                        }
                    }
                    // 是否点击了不使用某一个
                    mClickedNotUseWelfareCard = !selected;
                    // The selection flags are updated before the listener is called, so a refresh
                    // the listener triggers already sees the new mode.
                    if (mOnWelfareCardConfirmSelectListener != null) {
                        mOnWelfareCardConfirmSelectListener.onWelfareCardConfirmSelect(welfareCardBean, selected);
                    }
                }
            });
        }
        mSelectWelfareCardPop.setData(goodsIdArr.toString());
        mSelectWelfareCardPop.showPopupWindow();
    }

    // 展示社群红包弹出窗口
    private void showSelectCommunityRedPacketPop() {
        if (mData == null || mData.store == null || mData.store.size() == 0) {
            return;
        }
        // Only the first store's first sku is passed on. Other stores and items do not affect
        // which red packets the popup offers.
        OrderConfirmBean.StoreBean storeBean = mData.store.get(0);
        List<OrderConfirmBean.SkuBean> skuBeans = storeBean.product;
        if (skuBeans == null || skuBeans.size() == 0) {
            return;
        }
        OrderConfirmBean.SkuBean skuBean = skuBeans.get(0);
        if (mSelectCommunityRedPacketPop == null) {
            mSelectCommunityRedPacketPop = new SelectCommunityRedPacketPop(mContext);
            mSelectCommunityRedPacketPop.setOnConfirmSelectListener(new SelectCommunityRedPacketPop.OnConfirmSelectListener() {
                @Override
                public void onConfirmSelect(CommunityRedPacketBean communityRedPacketBean, boolean selected) {
                    // Stored before notifying the listener, so the next RefreshHolderView shows
                    // the "not using" text when declined.
                    mClickedNotUseCommunityRedPacket = !selected;
                    if (mOnCommunityRedPacketConfirmSelectListener != null) {
                        mOnCommunityRedPacketConfirmSelectListener.onCommunityRedPacketConfirmSelect(communityRedPacketBean, selected);
                    }
                }
            });
        }
        // setData runs on every tap with the current business_id, sku and quantity, even though
        // the popup is reused.
        mSelectCommunityRedPacketPop.setData(mData.business_id, skuBean.sku_id, skuBean.pro_num);
        mSelectCommunityRedPacketPop.showPopupWindow();
    }

    // 服务器返回数据，对网络请求结果进行处理
    // 网络异常
    @Override
    public void onNetworkFail(int requestCode, int loadType) {
        // All failure callbacks only show a toast and leave state unchanged, so a failed balance
        // request leaves mUserBalanceBean null.
        ToastUtils.showNetFail(mContext);

    }

    // 网络连接异常
    @Override
    public void onConnectFail(int requestCode, int loadType, ApiException connectException) {
        // Shows the server-side message carried by the exception.
        ToastUtils.show(mContext, connectException.msg);

    }

    // 加载开始
    @Override
    public void onLoadStart(int requestCode, int loadType) {

    }

    // 服务器异常
    @Override
    public void onServerFail(int requestCode, int loadType, ApiException serverException) {
        ToastUtils.showServerFail(mContext);

    }

    // 返回未知异常
    @Override
    public void onUnknownError(int requestCode, int loadType, ApiException unknownException) {
        // The error code and message are joined with no separator, so code 500 with message "x"
        // shows "500x".
        ToastUtils.show(mContext, unknownException.code + unknownException.msg);

    }

    // 加载请求完成
    @Override
    public void onLoadComplete(int requestCode, int loadType) {

    }

    // 成功
    @Override
    public void onLoadSuccess(int requestCode, int loadType, CacheResult<NetResult> cacheResult) {
        // Only the coupon and balance requests get handling; any other request code is ignored.
        switch (requestCode) {
            // 全部可用优惠券
            case REQUEST_ORDER_CONFIRM_COUPON_LIST_USABLE:
                // The cast relies on NetClient returning a CouponListBean for this request code.
                CouponListBean couponListBean0 = (CouponListBean)cacheResult.getData();
                CouponListBean.DataBean couponListDataBean0 = couponListBean0.data;
                if (couponListDataBean0 == null || couponListDataBean0.lists == null || couponListDataBean0.lists.size() == 0) {
                    tv_coupon_amount.setText("暂无优惠券");
                } else {
                    // Takes the first list entry in server order and reports it with select true,
                    // the same way a manual coupon choice is reported.
                    CouponBean couponBean = couponListDataBean0.lists.get(0);
                    tv_coupon_amount.setText("-¥" + FormatUtils.formatDecimal(couponBean.reduce_money));
                    ToastUtils.show(mContext, "系统已自动为您选择优惠最大的优惠券");
                    if (mOnCouponConfirmSelectListener != null) {
                        mOnCouponConfirmSelectListener.onCouponConfirmSelect(couponBean, true);
                    }
                }
                break;
            // 获取用户余额
            case REQUEST_USER_BALANCE:
                UserBalanceBean userBalanceBean = (UserBalanceBean)cacheResult.getData();
                // Cached here, so later taps on the bonus row open the popup at once without
                // another request.
                mUserBalanceBean = userBalanceBean.data;
                showBonusDeductPop();
                break;
            default:
                break;
        }
    }

    // 业务服务器失败
    @Override
    public void onLoadFail(int requestCode, int loadType, ApiException loadFailException) {
        ToastUtils.show(mContext, loadFailException.msg);

    }

    // 设置是否显示满减
    public void setFullReduceVisible(boolean visible) {
        // GONE removes the row from layout rather than leaving an empty gap; both setters work
        // only after initHolderView.
        rl_container_full_reduce.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    // 设置是否显示社群红包
    public void setCommunityRedPacketVisible(boolean visible) {
        rl_container_community_red_packet.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

// =========================================================================================状态监听===========================================================

    // 点击了发票的确认按钮
    public void setOnInvoiceConfirmClickListener(OnInvoiceConfirmClickListener listener) {
        // Each event keeps a single listener, so a later call replaces the earlier one and null
        // turns the notifications off.
        mOnInvoiceConfirmClickListener = listener;
    }
    public interface OnInvoiceConfirmClickListener {
        /**
         * invoiceInfo is the JSON string built in showInvoiceWritePop.
         */
        void onInvoiceConfirmClick(String invoiceInfo);
    }

    // 全场满减确认选择
    public void setOnFullReduceConfirmSelectListener(OnFullReduceConfirmSelectListener listener) {
        mOnFullReduceConfirmSelectListener = listener;
    }
    public interface OnFullReduceConfirmSelectListener {
        /**
         * select is false when the user declines full reduction in the popup.
         */
        void onFullReduceConfirmSelect(FullReduceBean fullReduceBean, boolean select);
    }

    // 全场优惠券确认选择
    public void setOnCouponConfirmSelectListener(OnCouponConfirmSelectListener listener) {
        mOnCouponConfirmSelectListener = listener;
    }
    public interface OnCouponConfirmSelectListener {
        /**
         * Called for both the automatic choice on entry and manual choices in the popup.
         */
        void onCouponConfirmSelect(CouponBean couponBean, boolean select);
    }

    // 奖金抵扣确认按钮点击
    public void setOnBonusDeductConfirmClickListener(OnBonusDeductConfirmClickListener listener) {
        mOnBonusDeductConfirmClickListener = listener;
    }
    public interface OnBonusDeductConfirmClickListener {
        /**
         * The amount arrives as the string the popup returned; this holder passes it on unparsed.
         */
        void onBonusDeductConfirmClick(String bonusDeductAmount);
    }

    // 福利卡确认选择
    public void setOnWelfareCardConfirmSelectListener(OnWelfareCardConfirmSelectListener listener) {
        mOnWelfareCardConfirmSelectListener = listener;
    }
    public interface OnWelfareCardConfirmSelectListener {
        /**
         * By the time this is called, the mode and decline flag have already been updated.
         */
        void onWelfareCardConfirmSelect(WelfareCardBean welfareCardBean, boolean select);
    }

    // 社群红包确认选择
    public void setOnCommunityRedPacketConfirmSelectListener(OnCommunityRedPacketConfirmSelectListener listener) {
        mOnCommunityRedPacketConfirmSelectListener = listener;
    }
    public interface OnCommunityRedPacketConfirmSelectListener {
        /**
         * By the time this is called, the decline flag already equals !select.
         */
        void onCommunityRedPacketConfirmSelect(CommunityRedPacketBean communityRedPacketBean, boolean select);
    }

}
