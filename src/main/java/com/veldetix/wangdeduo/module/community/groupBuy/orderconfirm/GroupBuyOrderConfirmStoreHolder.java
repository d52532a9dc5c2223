/*
 * Fills the store and product card of the group-buy confirm page and holds the buyer's message.
 * RefreshHolderView copies name, image, spec, group price, quantity, postage and order total from
 * the confirm data into the card's views, and always hides the self-buy row. The message is
 * entered through a LeaveWordDialog and kept only as the text of tv_leave_word. The page reads it
 * through getLeaveWord when submitting.
 */
package com.veldetix.wangdeduo.module.community.groupBuy.orderconfirm;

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
import com.veldetix.wangdeduo.module.order.orderconfirm.dialog.LeaveWordDialog;
import com.veldetix.wangdeduo.utils.FontUtils;
import com.veldetix.wangdeduo.utils.LabelUtils;
import com.quavovel.baselibrary.base.BaseHolder;
import com.quavovel.baselibrary.frame.imageloader.CornerType;
import com.quavovel.baselibrary.frame.imageloader.ImageLoaderManager;
import com.quavovel.baselibrary.utils.FormatUtils;
import com.quavovel.baselibrary.utils.SizeUtils;
import com.quavovel.baselibrary.widget.LabelTextView;

public class GroupBuyOrderConfirmStoreHolder extends BaseHolder<GroupBuyOrderConfirmBean.DataBean> implements View.OnClickListener {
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
     * Created on first use and reused for later taps.
     */
    private LeaveWordDialog mLeaveWordDialog;

    public GroupBuyOrderConfirmStoreHolder(Context context) {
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
        // The store arrow is hidden for this card and is never shown again here.
        iv_store_arrow.setVisibility(View.GONE);
        initEvent();
        return view;
    }

    private void initEvent() {
        ll_container_store_entry.setOnClickListener(this);
        tv_leave_word.setOnClickListener(this);
    }

    @Override
    public void RefreshHolderView(GroupBuyOrderConfirmBean.DataBean orderConfirmBean) {
        // Null data leaves every view as it was.
        if (orderConfirmBean == null) {
            return;
        }
        // Each price is parsed in its own try block. One bad value leaves only that view's old
        // text, and the rest still fill.
        try {
            FormatUtils.formatPrice(tv_total_amount, Double.valueOf(orderConfirmBean.getOrder_price()));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        FontUtils.setPriceFont(tv_total_amount);
        tv_store_name.setText(orderConfirmBean.getStore_name());
        ImageLoaderManager.getInstance().loadRoundRectImage(mContext, orderConfirmBean.getProduct_image(), iv_sku_img, SizeUtils.dp2px(6), 0, CornerType.ALL);
        LabelUtils.setGroupBuyLabelAndContent(tv_goods_name, orderConfirmBean.getProduct_name());
        tv_sku_spec.setText(orderConfirmBean.getProperties_str());
        // The spec line is hidden when properties_str is null or empty.
        tv_sku_spec.setVisibility(!TextUtils.isEmpty(orderConfirmBean.getProperties_str()) ? View.VISIBLE : View.GONE);
        try {
            FormatUtils.formatPrice(tv_sku_price, Double.valueOf(orderConfirmBean.getGroup_price()));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        FontUtils.setPriceFont(tv_sku_price);
        // For num 2 this reads x2.
        tv_sku_num.setText("x" + orderConfirmBean.getNum());
        try {
            // Postage is shown as +¥ followed by the formatted value. A parse failure leaves the
            // previous postage text.
            tv_postage.setText("+¥" + FormatUtils.formatDecimal(Double.valueOf(orderConfirmBean.getPostage())));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // On every refresh the self-buy row is hidden and its saving text is set to the formatted
        // zero.
        rl_container_self_buy.setVisibility(View.GONE);
        tv_self_buy_save.setText("-¥" + FormatUtils.formatDecimal(0d));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_container_store_entry:
                if (null == mData) {
                }
                break;
            case R.id.tv_leave_word:
                showLeaveWordDialog();
                break;
        }
    }

    private void showLeaveWordDialog() {
        if (null == mLeaveWordDialog) {
            // The cast requires the holder to be built with an Activity context, as the page does
            // by passing mActivity.
            mLeaveWordDialog = new LeaveWordDialog((Activity) mContext);
        }
        // The listener is set again on each show, replacing the previous one. It only writes the
        // entered text back into tv_leave_word, which is the message's sole storage.
        mLeaveWordDialog.setOnConfirmClickListener(new LeaveWordDialog.OnConfirmClickListener() {
            @Override
            public void onConfirmClick(View view, String leaveWord) {
                tv_leave_word.setText(leaveWord);
            }
        });
        mLeaveWordDialog.show();
    }

    public String getLeaveWord() {
        // Returns the trimmed text, or an empty string if the view was never inflated.
        return null != tv_leave_word ? tv_leave_word.getText().toString().trim() : "";
    }
}
