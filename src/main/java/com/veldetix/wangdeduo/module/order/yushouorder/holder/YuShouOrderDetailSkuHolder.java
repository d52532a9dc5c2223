/*
 * Renders the product block of an order: store name, image, product name, spec, unit price and
 * quantity, plus a two-step progress track with deposit and balance amounts. initHolderView caches
 * the views and registers the holder as the click listener on the store entry. RefreshHolderView
 * then fills everything from one order record. The status code chooses the track colors and
 * labels, and the two amounts are computed from per-item prices multiplied by pro_num.
 */
package com.veldetix.wangdeduo.module.order.yushouorder.holder;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.module.order.yushouorder.bean.YuShouOrderBean;
import com.veldetix.wangdeduo.utils.FontUtils;
import com.quavovel.baselibrary.base.BaseHolder;
import com.quavovel.baselibrary.frame.imageloader.CornerType;
import com.quavovel.baselibrary.frame.imageloader.ImageLoaderManager;
import com.quavovel.baselibrary.utils.FormatUtils;
import com.quavovel.baselibrary.utils.SizeUtils;

/**
 * 商品信息item
 */
public class YuShouOrderDetailSkuHolder extends BaseHolder<YuShouOrderBean> implements View.OnClickListener {

    /**
     * Row that receives the click listener set in initEvent.
     */
    private LinearLayout ll_container_store_entry;
    private TextView tv_store_name;
    private ImageView iv_sku_img;
    private TextView tv_goods_name;
    private TextView tv_sku_spec;
    private TextView tv_sku_price;
    private TextView tv_sku_num;

    /**
     * The left circle, left line, middle dot, right line and right circle form the progress track,
     * and each part turns red or gray according to status.
     */
    private ImageView iv_left_circle;
    private View view_left_line;
    private View view_middle_dot;
    private View view_right_line;
    private ImageView iv_right_circle;

    /**
     * Labels and amounts for the deposit step and the balance step, shown under the track.
     */
    private TextView tv_deposit_pay_status_desc;
    private TextView tv_deposit_amount;
    private TextView tv_tail_pay_status_desc;
    private TextView tv_tail_amount;

    public YuShouOrderDetailSkuHolder(Context context) {
        super(context);
    }

    @Override
    public View initHolderView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.holder_yushou_order_detail_sku, null);

        ll_container_store_entry = view.findViewById(R.id.ll_container_store_entry);
        tv_store_name = view.findViewById(R.id.tv_store_name);
        iv_sku_img = view.findViewById(R.id.iv_sku_img);
        tv_goods_name = view.findViewById(R.id.tv_goods_name);
        tv_sku_spec = view.findViewById(R.id.tv_sku_spec);
        tv_sku_price = view.findViewById(R.id.tv_sku_price);
        tv_sku_num = view.findViewById(R.id.tv_sku_num);

        iv_left_circle = view.findViewById(R.id.iv_left_circle);
        view_left_line = view.findViewById(R.id.view_left_line);
        view_middle_dot = view.findViewById(R.id.view_middle_dot);
        view_right_line = view.findViewById(R.id.view_right_line);
        iv_right_circle = view.findViewById(R.id.iv_right_circle);

        tv_deposit_pay_status_desc = view.findViewById(R.id.tv_deposit_pay_status_desc);
        tv_deposit_amount = view.findViewById(R.id.tv_deposit_amount);
        tv_tail_pay_status_desc = view.findViewById(R.id.tv_tail_pay_status_desc);
        tv_tail_amount = view.findViewById(R.id.tv_tail_amount);

        // Called after every findViewById, so ll_container_store_entry is already non-null when
        // the listener is attached.
        initEvent();

        return view;
    }

    private void initEvent() {
        ll_container_store_entry.setOnClickListener(this);
    }

    @Override
    public void RefreshHolderView(YuShouOrderBean orderBean) {
        if (orderBean == null) {
            return;
        }

        tv_store_name.setText(orderBean.store_name);
        // Loads product_image with all four corners rounded by a radius of 6dp, converted to
        // pixels for the device density.
        ImageLoaderManager.getInstance().loadRoundRectImage(mContext, orderBean.product_image, iv_sku_img, SizeUtils.dp2px(6), 0, CornerType.ALL);
        tv_goods_name.setText(orderBean.product_name);

        String sku_data = orderBean.sku_data;

        tv_sku_spec.setText(sku_data);
        // Both branches set visibility explicitly: the spec line is hidden for a null or empty
        // sku_data and shown otherwise.
        tv_sku_spec.setVisibility(TextUtils.isEmpty(sku_data) ? View.GONE : View.VISIBLE);

        // formatPrice writes pro_price into the view first, and FontUtils.setPriceFont is then
        // applied to the same view.
        FormatUtils.formatPrice(tv_sku_price, orderBean.pro_price);
        FontUtils.setPriceFont(tv_sku_price);
        // The quantity is shown with an x prefix; for example, a pro_num of 2 gives x2.
        tv_sku_num.setText("x" + orderBean.pro_num);

        int status = orderBean.status;

        // Status picks the track look. Statuses 1 and 5 make everything gray. Status 2 turns the
        // deposit half (left circle, left line, middle dot) red and leaves the balance half gray.
        // Status 3 turns the whole track red. Any other value skips the switch, so the earlier
        // colors and labels stay.
        switch (status) {
            case 1:  //待支付定金
            // Closed orders share the unpaid-deposit look, so a closed order reads as deposit
            // awaiting payment with the balance not started.
            case 5://已关闭
                tv_deposit_pay_status_desc.setText("定金(等待买家付款)");
                tv_tail_pay_status_desc.setText("尾款(未开始)");

                iv_left_circle.setImageResource(R.drawable.icon_yushou_gray_circle);
                view_left_line.setBackgroundColor(Color.parseColor("#999999"));
                view_middle_dot.setBackgroundResource(R.drawable.shape_bg_circle_gray_999999);
                view_right_line.setBackgroundColor(Color.parseColor("#999999"));
                iv_right_circle.setImageResource(R.drawable.icon_yushou_gray_circle);

                tv_deposit_pay_status_desc.setTextColor(Color.parseColor("#999999"));
                tv_tail_pay_status_desc.setTextColor(Color.parseColor("#999999"));

                tv_deposit_amount.setTextColor(Color.parseColor("#999999"));
                tv_tail_amount.setTextColor(Color.parseColor("#999999"));
                break;
            case 2: //已付定金，尾款未开始
                tv_deposit_pay_status_desc.setText("定金(买家已付定金)");
                tv_tail_pay_status_desc.setText("尾款(未开始)");

                iv_left_circle.setImageResource(R.drawable.icon_yushou_red_circle);
                // #ff2b53 is the red used for completed parts of the track, and #999999 is the
                // gray used for pending parts.
                view_left_line.setBackgroundColor(Color.parseColor("#ff2b53"));
                view_middle_dot.setBackgroundResource(R.drawable.shape_bg_circle_red_ff2b53);
                view_right_line.setBackgroundColor(Color.parseColor("#999999"));
                iv_right_circle.setImageResource(R.drawable.icon_yushou_gray_circle);

                tv_deposit_pay_status_desc.setTextColor(Color.parseColor("#ff2b53"));
                tv_tail_pay_status_desc.setTextColor(Color.parseColor("#999999"));

                tv_deposit_amount.setTextColor(Color.parseColor("#ff2b53"));
                tv_tail_amount.setTextColor(Color.parseColor("#999999"));

                break;
            case 3: //已支付尾款
                tv_deposit_pay_status_desc.setText("定金(买家已付定金)");
                tv_tail_pay_status_desc.setText("尾款(买家已付尾款)");

                iv_left_circle.setImageResource(R.drawable.icon_yushou_red_circle);
                view_left_line.setBackgroundColor(Color.parseColor("#ff2b53"));
                view_middle_dot.setBackgroundResource(R.drawable.shape_bg_circle_red_ff2b53);
                view_right_line.setBackgroundColor(Color.parseColor("#ff2b53"));
                iv_right_circle.setImageResource(R.drawable.icon_yushou_red_circle);

                tv_deposit_pay_status_desc.setTextColor(Color.parseColor("#ff2b53"));
                tv_tail_pay_status_desc.setTextColor(Color.parseColor("#ff2b53"));

                tv_deposit_amount.setTextColor(Color.parseColor("#ff2b53"));
                tv_tail_amount.setTextColor(Color.parseColor("#ff2b53"));
                break;
        }

        // The deposit total is the per-item deposit multiplied by pro_num; for a deposit of 20 and
        // a pro_num of 2, the text is ¥ followed by formatDecimal(40).
        tv_deposit_amount.setText("¥" + FormatUtils.formatDecimal(orderBean.deposit * orderBean.pro_num));
        // The balance is pre_price times pro_num minus the deposit total. With a pre_price of 100,
        // a deposit of 20 and a pro_num of 2, that is 200 minus 40, so formatDecimal receives 160.
        // Both amounts are set after the switch, so they are shown for every status.
        tv_tail_amount.setText("¥" + FormatUtils.formatDecimal(orderBean.pre_price * orderBean.pro_num - orderBean.deposit * orderBean.pro_num));

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }
}
