/*
 * Renders the store section of the group-buy order confirmation: subtotal, store name, the single
 * product's image, its labelled name, spec, unit price, quantity and postage. It also collects a
 * buyer message. RefreshHolderView fills these in from the top down and stops at the first missing
 * level, so the subtotal shows even with no store, and the store name even with no product. The
 * leave-word dialog writes the typed text straight into tv_leave_word, and getLeaveWord reads it
 * back, so that TextView is the only place the message is kept. The self-pickup saving row is
 * always hidden.
 */
package com.veldetix.wangdeduo.module.act.spellgroup.orderconfirm.holder;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.module.act.spellgroup.orderconfirm.bean.SpellGroupOrderConfirmBean;
import com.veldetix.wangdeduo.module.order.orderconfirm.dialog.LeaveWordDialog;
import com.veldetix.wangdeduo.utils.FontUtils;
import com.veldetix.wangdeduo.utils.LabelUtils;
import com.quavovel.baselibrary.base.BaseHolder;
import com.quavovel.baselibrary.frame.imageloader.CornerType;
import com.quavovel.baselibrary.frame.imageloader.ImageLoaderManager;
import com.quavovel.baselibrary.utils.FormatUtils;
import com.quavovel.baselibrary.utils.SizeUtils;
import com.quavovel.baselibrary.widget.LabelTextView;

/**
 * Description : 拼团订单确认-店铺 holder
 */

public class SpellGroupOrderConfirmStoreHolder extends BaseHolder<SpellGroupOrderConfirmBean.DataBean> implements View.OnClickListener {

    private LinearLayout ll_container_store_entry;
    private TextView tv_store_name;
    private ImageView iv_store_arrow;
    private ImageView iv_sku_img;
    private LabelTextView tv_goods_name;
    private TextView tv_sku_spec;
    private TextView tv_sku_price;
    private TextView tv_sku_num;
    private TextView tv_postage;
    private RelativeLayout rl_container_self_buy;
    private TextView tv_self_buy_save;
    private TextView tv_leave_word;
    private TextView tv_total_amount;

    /**
     * Created on the first tap of the leave-word text and reused afterwards, so later taps reopen
     * the same dialog instance.
     */
    private LeaveWordDialog mLeaveWordDialog;


    public SpellGroupOrderConfirmStoreHolder(Context context) {
        super(context);
    }


    @Override
    public View initHolderView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.holder_spell_group_order_confirm_store, null);

        ll_container_store_entry = view.findViewById(R.id.ll_container_store_entry);
        tv_store_name = view.findViewById(R.id.tv_store_name);
        iv_store_arrow = view.findViewById(R.id.iv_store_arrow);
        iv_sku_img = view.findViewById(R.id.iv_sku_img);
        tv_goods_name = view.findViewById(R.id.tv_goods_name);
        tv_sku_spec = view.findViewById(R.id.tv_sku_spec);
        tv_sku_price = view.findViewById(R.id.tv_sku_price);
        tv_sku_num = view.findViewById(R.id.tv_sku_num);
        tv_postage = view.findViewById(R.id.tv_postage);
        rl_container_self_buy = view.findViewById(R.id.rl_container_self_buy);
        tv_self_buy_save = view.findViewById(R.id.tv_self_buy_save);
        tv_leave_word = view.findViewById(R.id.tv_leave_word);
        tv_total_amount = view.findViewById(R.id.tv_total_amount);

        // The store arrow is hidden unconditionally for this page.
        iv_store_arrow.setVisibility(View.GONE);

        initEvent();

        return view;
    }

    private void initEvent() {
        ll_container_store_entry.setOnClickListener(this);
        tv_leave_word.setOnClickListener(this);
    }


    @Override
    public void RefreshHolderView(SpellGroupOrderConfirmBean.DataBean data) {
        if (data == null) {
            return;
        }
        // 小计
        FormatUtils.formatPrice(tv_total_amount, data.total_price);
        FontUtils.setPriceFont(tv_total_amount);

        // The subtotal is already set before these null checks, so it survives a response with no
        // store or no product.
        SpellGroupOrderConfirmBean.StoreBean storeBean = data.store;

        if (storeBean == null) {
            return;
        }

        // 店铺名
        tv_store_name.setText(storeBean.store_name);

        SpellGroupOrderConfirmBean.SkuBean skuBean = storeBean.product;
        if (skuBean == null) {
            return;
        }

        // Loads the product image with 6dp rounded corners on every corner.
        ImageLoaderManager.getInstance().loadRoundRectImage(mContext, skuBean.product_image, iv_sku_img, SizeUtils.dp2px(6.0f), 0, CornerType.ALL);
        LabelUtils.setSpellGroupLabelAndContent(tv_goods_name,skuBean.product_name);
        tv_sku_spec.setText(skuBean.properties_str);
         // Hides the spec line when properties_str is null or empty.
         tv_sku_spec.setVisibility(TextUtils.isEmpty(skuBean.properties_str) ? View.GONE : View.VISIBLE);
        FormatUtils.formatPrice(tv_sku_price,skuBean.pro_price);
        FontUtils.setPriceFont(tv_sku_price);
        tv_sku_num.setText("x"+ skuBean.pro_num);
        // Postage is formatted by FormatUtils.formatDecimal and shown with a leading "+¥".
        tv_postage.setText("+¥" + FormatUtils.formatDecimal(skuBean.postage));

        /** 自提省金额：暂不开发 */
        rl_container_self_buy.setVisibility(View.GONE);
        // The text is still set to a formatted zero, even though the row stays hidden.
        tv_self_buy_save.setText("-¥" + FormatUtils.formatDecimal(0.0));

    }



    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.ll_container_store_entry:
                // With no bound data the tap just returns; otherwise this case takes no action
                // either.
                if (mData == null) {
                    return;
                }
                // 点击进店：暂不开发
                break;

            case R.id.tv_leave_word:
                showLeaveWordDialog();
                break;

        }
    }


    private void showLeaveWordDialog() {
        if (mLeaveWordDialog == null) {
            // The cast requires the holder to have been built with an Activity context, or a
            // ClassCastException is thrown on the first tap.
            mLeaveWordDialog = new LeaveWordDialog((Activity) mContext);
        }
        // The listener is reattached on every show; each confirmation overwrites the previous
        // message text.
        mLeaveWordDialog.setOnConfirmClickListener(new LeaveWordDialog.OnConfirmClickListener() {
            @Override
            public void onConfirmClick(View view, String content) {
                tv_leave_word.setText(content);
            }
        });
        mLeaveWordDialog.show();
    }


    /**
     * Returns an empty string if initHolderView has not yet run; otherwise it returns whatever
     * tv_leave_word currently shows, trimmed, and that is where the dialog put the buyer's
     * message.
     */
    public String getLeaveWord() {
        String content = "";
        if (tv_leave_word != null) {
            content = tv_leave_word.getText().toString().trim();
        }
        return content;
    }


}
